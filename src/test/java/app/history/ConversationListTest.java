/*
 * Robolectric tests of ConversationFragment2, MainActivity's tab 2, against one conversation named
 * Trip that is saved through ConversationManager before the app launches. savedConversationInTab2
 * opens the tab and waits for the list to load. One test taps the row and checks that tab 1's
 * ConversationFragment receives both messages. The other confirms deletion and checks that both
 * the list and the stored conversations are empty.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;
import com.telmetia.translator.manager.ConversationManager;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;

/** Tab 2 of MainActivity: saved conversations listed, one loaded into tab 1, all deleted. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private ActivityController<MainActivity> launched;
    private MainActivity main;
    private ConversationFragment2 list;

    /**
     * Each message runs from English to Spanish and is marked as said by the source side.
     */
    private static ChatMessage message(String source, String target) {
        ChatMessage message = new ChatMessage();
        message.setSourceText(source);
        message.setTargetText(target);
        message.setSourceLanguage("en");
        message.setTargetLanguage("es");
        message.setSource(true);
        return message;
    }

    @After
    public void close() {
        launched.destroy();
    }

    @Before
    public void savedConversationInTab2() {
        // as tab 1 saves a conversation under a name
        ConversationManager.save(Arrays.asList(message("hello", "hola"), message("thank you", "gracias")), "Trip");
        launched = AppStartTest.launch();
        main = launched.get();
        main.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each fragment "f" plus its item id, so "f2" is tab 2's
        // fragment.
        list = (ConversationFragment2) main.getSupportFragmentManager().findFragmentByTag("f2");
        // The list fills on a worker thread before its result reaches the main thread: wait for both.
        StandIn.idleUntil(() -> list.messages.size() == 1 && main.deleteView.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void listedRowLoadsIntoTab1() {
        RecyclerView rows = list.conversationList;
        // Measuring and laying out the list at 1000 by 1000 pixels binds its rows, so the first
        // child exists to be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        View row = rows.getChildAt(0);
        assertEquals("Trip", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The total counts the two messages saved in the setup.
        assertEquals("Total: 2", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.VISIBLE, main.deleteView.getVisibility());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row switches the pager to tab 1.
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        ConversationFragment chat = (ConversationFragment) main.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(2, chat.messages.size());
        assertEquals("gracias", ((ChatMessage) chat.messages.get(1)).getTargetText());
    }

    @Test
    public void deleteEmptiesTheList() {
        main.deleteView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the delete dialog; the idle lets the deletion finish before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.messages.isEmpty());
        // Deleting clears the stored conversations, not just the list on screen.
        assertTrue(ConversationManager.get().isEmpty());
    }
}
