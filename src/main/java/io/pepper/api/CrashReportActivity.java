/*
 * Shows a crash dialog anchored to the bottom of the screen. It lets the user email the crash text
 * or leave. onCreate reads the exception text from the launching intent, wires both buttons and
 * optionally sets an icon. The static emailAddress, emailSubject and crashIconResId are shared
 * across the process and are read here rather than taken from the intent. The exit button, the
 * email button and the Back key all end in ActivityHelper.exitActivity.
 */
package io.pepper.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import strings.StringBuilders;

import com.aresmob.scantranslator.R;

import crash.handler.core.ActivityHelper;

public class CrashReportActivity extends Activity {
    /**
     * Recipient of the crash email. When it or emailSubject is null or empty, sendCrashEmail
     * returns early and the email button only exits.
     */
    public static String emailAddress;
    /**
     * Drawable resource for the icon. It is applied only when above zero, so the default 0 keeps
     * whatever image the layout defines.
     */
    public static int crashIconResId;
    public static String emailSubject;
    public TextView messageView;
    public ImageView iconView;
    public Button emailButton;
    public Button exitButton;
    public String exceptionMessage;
    /**
     * Click exit button
     */
    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityHelper.exitActivity(CrashReportActivity.this);
        }
    };
    public View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exit runs straight after the chooser is started, so the chooser still appears while
            // this activity closes.
            sendCrashEmail(CrashReportActivity.this);
            ActivityHelper.exitActivity(CrashReportActivity.this);
        }
    };

    public CrashReportActivity() {
    }

    public static void sendCrashEmail(CrashReportActivity crashReportActivity) {
        if (TextUtils.isEmpty(emailAddress) ||
                TextUtils.isEmpty(emailSubject)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("plain/text");
        // Putting the recipient in a mailto: URI with ACTION_SENDTO limits the chooser to apps
        // that handle mailto links.
        intent.setData(Uri.parse(StringBuilders.newBuilder("mailto:").append(emailAddress).toString()));
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        // The body is attached only when there is exception text, so the email carries just the
        // subject when the extra was missing.
        if (!TextUtils.isEmpty(crashReportActivity.exceptionMessage)) {
            intent.putExtra(Intent.EXTRA_TEXT, crashReportActivity.exceptionMessage);
        }
        crashReportActivity.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This has to come before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_crash);
        setFinishOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Intent intent = getIntent();
        // This is null when the launching intent has no such extra.
        exceptionMessage = intent.getStringExtra("intent_key_exception");
        emailButton = (Button) findViewById(R.id.btn_crash_email);
        exitButton = (Button) findViewById(R.id.btn_crash_exit);
        emailButton.setOnClickListener(emailClickListener);
        exitButton.setOnClickListener(exitClickListener);
        messageView = (TextView) findViewById(R.id.text_message);
        messageView.setText(R.string.label_crash_message);
        iconView = (ImageView) findViewById(R.id.image_crash_icon);
        if (crashIconResId > 0) {
            iconView.setImageResource(crashIconResId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. The super call still runs afterwards, so the default Back
        // handling follows the exit.
        if (keyCode == 4) {
            ActivityHelper.exitActivity(this);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
