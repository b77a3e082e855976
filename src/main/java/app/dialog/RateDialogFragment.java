/*
 * Rating dialog with five tappable stars, an emoji that follows the chosen score, an OK button and
 * an exit button. Tapping a star stores its zero-based index in rating and enables OK. OK sets
 * in_app_rate in preferences, then opens an e-mail chooser for low scores or the store page for
 * high ones, and dismisses. Exit dismisses the dialog and finishes the host activity. onStart
 * styles the window as a centered, dimmed, full-width panel.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialogFragment;

import com.aresmob.scantranslator.R;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefUtils;
import androidx.core.content.ContextCompat;

public class RateDialogFragment extends BaseDialogFragment {
  public ImageView customIcon;
  /**
   * Zero-based index of the last tapped star, from 0 to 4; only the OK handler reads it.
   */
  public int rating;
  public TextView starOkButton;
  public TextView exitButton;
  public ImageView star1, star2, star3, star4, star5;

  @Override
  public final int getLayoutId() {
    return R.layout.dialog_rate_view;
  }

  @Override
  public final void initView(View view) {

    this.customIcon = view.findViewById(R.id.iv_custom_icon);
    this.star1 = view.findViewById(R.id.iv_star_1);
    this.star2 = view.findViewById(R.id.iv_star_2);
    this.star3 = view.findViewById(R.id.iv_star_3);
    this.star4 = view.findViewById(R.id.iv_star_4);
    this.star5 = view.findViewById(R.id.iv_star_5);
    this.starOkButton = view.findViewById(R.id.star_ok_btn);
    this.exitButton = view.findViewById(R.id.exit_app);
    // OK stays disabled until a star is tapped, so rating always comes from a tap by the time OK
    // runs.
    this.starOkButton.setEnabled(false);
    List<View> arrayList = new ArrayList<>();
    arrayList.add(this.star1);
    arrayList.add(this.star2);
    arrayList.add(this.star3);
    arrayList.add(this.star4);
    arrayList.add(this.star5);
    // Only the fifth star pulses: it scales from 0.9 to 1.1 and back over 1000 ms, restarting
    // forever (a repeat count of -1 is INFINITE).
    PropertyValuesHolder ofFloat =
        PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.1f, 0.9f);
    PropertyValuesHolder ofFloat2 =
        PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.1f, 0.9f);
    ObjectAnimator ofPropertyValuesHolder =
        ObjectAnimator.ofPropertyValuesHolder(this.star5, ofFloat, ofFloat2);
    ofPropertyValuesHolder.setRepeatMode(ValueAnimator.RESTART);
    ofPropertyValuesHolder.setDuration(1000L);
    ofPropertyValuesHolder.setRepeatCount(-1);
    ofPropertyValuesHolder.start();
    for (int i = 0; i < arrayList.size(); i++) {
      // Copied into an effectively final local so that each listener keeps its own index rather
      // than the loop variable.
      final int ratingScore = i; // to pass index to OnclickListener
      ((View) arrayList.get(i)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          RateDialogFragment.this.starOkButton.setEnabled(true);
          // Stars up to and including the tapped one turn selected and the rest unselected;
          // tapping the third star (index 2) fills stars 0 to 2 and clears 3 and 4.
          for (int i2 = 0; i2 < arrayList.size(); i2++) {
            if (i2 <= ratingScore) {
              ((ImageView) arrayList.get(i2))
                  .setImageDrawable(ContextCompat.getDrawable(RateDialogFragment.this.activity,
                      R.drawable.dialog_5_star_select));
            } else {
              ((ImageView) arrayList.get(i2))
                  .setImageDrawable(ContextCompat.getDrawable(RateDialogFragment.this.activity,
                      R.drawable.dialog_5_star));
            }
          }
          // Emoji mapping: index 0 or 1 uses icon one, 2 uses icon four, and 3 or 4 uses icon
          // five.
          if (ratingScore < 2) {
            RateDialogFragment.this.customIcon
                .setImageDrawable(ContextCompat.getDrawable(RateDialogFragment.this.activity,
                    R.drawable.icon_emoji_one));
          } else if (ratingScore == 2) {
            RateDialogFragment.this.customIcon
                .setImageDrawable(ContextCompat.getDrawable(RateDialogFragment.this.activity,
                    R.drawable.icon_emoji_four));
          } else if (ratingScore == 3 || ratingScore == 4) {
            RateDialogFragment.this.customIcon
                .setImageDrawable((ContextCompat.getDrawable(RateDialogFragment.this.activity,
                    R.drawable.icon_emoji_five)));
          }
          RateDialogFragment.this.rating = ratingScore;
        }
      });
    }
    this.starOkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
          // Set before either branch runs, so the flag is stored even if no app handles the
          // intent.
          PrefUtils.put("in_app_rate", true);

          // Low ratings open an e-mail to support, high ratings open the store page
          if (RateDialogFragment.this.rating < 3) {
              // Reached for index 0, 1 or 2, so tapping the third star sends OK here.
              // requireActivity throws if the fragment is detached, whereas the store branch
              // silently skips when getActivity is null.
              Activity activity = RateDialogFragment.this.requireActivity();
              Intent intent = new Intent(Intent.ACTION_SENDTO);
              intent.setData(Uri.parse("mailto:"));
              intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
              intent.putExtra(Intent.EXTRA_SUBJECT, "");
              activity.startActivity(Intent.createChooser(intent, ""));
          } else {
              Context context = RateDialogFragment.this.getActivity();
              if (context != null) {
                  String packageName = context.getPackageName();
                  try {
                      // The first attempt pins the store app package. If starting it throws, the
                      // catch retries the same market URI without a package so any handler can
                      // open it, and a second failure is only printed.
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                      intent.setPackage("com.android.vending");
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      context.startActivity(intent);
                  } catch (Exception exp) {
                      try {
                          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          context.startActivity(intent);
                      } catch (Exception e2) {
                          e2.printStackTrace();
                      }
                  }
              }
          }


        RateDialogFragment.this.dismiss();
      }
    });
    this.exitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Activity activity = RateDialogFragment.this.getActivity();
        // instanceof also rejects null, so Exit does nothing when the fragment is detached or the
        // host is already finishing.
        boolean alive = activity instanceof Activity && !activity.isFinishing();
        if (alive) {
          RateDialogFragment.this.dismiss();
          RateDialogFragment.this.getActivity().finish();
        }
      }
    });
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Without a dialog there is no window to style.
    if (getDialog() == null) {
      return;
    }
    // Applied after super.onStart() has shown the dialog: gravity 17 is CENTER, width -1 matches
    // the screen, the background dims by about 40%, and ColorDrawable(0) removes the default
    // frame.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.gravity = 17;
    attributes.width = -1;
    attributes.dimAmount = 0.39999998f;
    window.setAttributes(attributes);
    window.setBackgroundDrawable(new ColorDrawable(0));
  }
}
