/*
 * Mediator strategy that gives tabs at positions 0 to 4 the item_tab custom layout, sets its icon
 * to a selector drawable and sets its label to a string, in the order home, conversation, saved
 * chat, history, favorite. Any other position leaves the tab unchanged. Every branch repeats the
 * same steps: inflate the layout, find the icon and the label, fill them in. The stored activity
 * is never read here.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telmetia.translator.ui.MainActivity;

/**
 * Sets the icon and the title of each tab of MainActivity by its position.
 */
public final class MainTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Positions are zero-based and follow the mediator's page order, so a new page needs its
        // own branch here or its tab gets no custom view.
        if (position == 0) {
            // Passing a layout ID inflates that layout into the tab, so getCustomView below
            // returns the new view.
            tab.setCustomView(R.layout.item_tab);

            View customTab = tab.getCustomView();
            if (customTab != null) {
                ImageView imageView = customTab.findViewById(R.id.ivTabIcon);
                // If the icon view is missing, only the icon is skipped; the label lookup still
                // runs.
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.translate_tab_selector);
                }
            }
            if (customTab != null) {
                TextView txt = customTab.findViewById(R.id.tvTab);
                // The label is set with no null check, so item_tab must contain a tvTab view.
                txt.setText(R.string.home);
            } else {
                return;
            }

        } else if (position == 1) {
            // Same steps as position 0, with the conversation icon and label.
            tab.setCustomView(R.layout.item_tab);
            View customTab = tab.getCustomView();
            if (customTab != null) {
                ImageView imageView = customTab.findViewById(R.id.ivTabIcon);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.conversation_tab_selector);
                }
            }
            if (customTab != null) {
                TextView txt = customTab.findViewById(R.id.tvTab);
                txt.setText(R.string.conversation);
            } else {
                return;
            }
        } else if (position == 2) {
            // Same steps as position 0, with the saved chat icon and label.
            tab.setCustomView(R.layout.item_tab);
            View customTab = tab.getCustomView();
            if (customTab != null) {
                ImageView imageView = customTab.findViewById(R.id.ivTabIcon);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.saved_chat_tab_selector);
                }
            }
            if (customTab != null) {
                TextView txt = customTab.findViewById(R.id.tvTab);
                txt.setText(R.string.saved_chat);
            } else {
                return;
            }
        } else if (position == 3) {
            // Same steps as position 0, with the history icon and label.
            tab.setCustomView(R.layout.item_tab);
            View customTab = tab.getCustomView();
            if (customTab != null) {
                ImageView imageView = customTab.findViewById(R.id.ivTabIcon);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.history_tab_selector);
                }
            }
            if (customTab != null) {
                TextView txt = customTab.findViewById(R.id.tvTab);
                txt.setText(R.string.history);
            } else {
                return;
            }

        } else if (position == 4) {
            // Same steps as position 0, with the favorite icon and label.
            tab.setCustomView(R.layout.item_tab);
            View customTab = tab.getCustomView();
            if (customTab != null) {
                ImageView imageView = customTab.findViewById(R.id.ivTabIcon);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.favorite_tab_selector);
                }
            }
            if (customTab != null) {
                TextView txt = customTab.findViewById(R.id.tvTab);
                txt.setText(R.string.favorite);
            } else {
                return;
            }

        }


    }

    public MainTabConfigurator(MainActivity activity) {
        this.activity = activity;
    }
}
