/*
 * Settings screen whose rows rate the app in the store, share a store link, email support and, on
 * API 23 and above, open a speech-speed dialog. onCreate attaches every row to this activity as
 * its click listener, and onClick dispatches on the view id.
 */
package com.telmetia.translator.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.dialog.SpeedDialogFragment;

import config.PageConfig;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ImageView settingBack = findViewById(R.id.setting_btn_back);
        TextView settingRate = findViewById(R.id.setting_tv_rate);
        TextView settingShare = findViewById(R.id.setting_tv_share);
        TextView settingSpeech = findViewById(R.id.setting_tv_speech);
        TextView settingSupport = findViewById(R.id.setting_tv_support);

        settingBack.setClickable(true);
        settingRate.setClickable(true);
        settingShare.setClickable(true);
        settingSupport.setClickable(true);

        settingBack.setOnClickListener(SettingActivity.this);
        settingRate.setOnClickListener(SettingActivity.this);
        settingShare.setOnClickListener(SettingActivity.this);
        settingSupport.setOnClickListener(SettingActivity.this);

        // The speech row is shown and clickable only from API 23. Below that it is GONE, so its
        // onClick case cannot run there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingSpeech.setVisibility(View.VISIBLE);
            settingSpeech.setClickable(true);
            settingSpeech.setOnClickListener(SettingActivity.this);
        } else {
            settingSpeech.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_back:
                onBackPressed();
                break;
            case R.id.setting_tv_rate:
                String packageName = getPackageName();
                // The market: URI is tried first. startActivity throws ActivityNotFoundException
                // when no app handles that scheme, and the broad catch then opens the https page
                // for the same package.
                try {
                    String url = "market://details?id=" + packageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                } catch (Exception e) {
                    // No market app installed, fall back to the store web page
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                            ".com/store/apps/details?id=" + packageName));
                    startActivity(intent);
                }
                break;
            case R.id.setting_tv_share: {
                // The shared text is the localized share string followed by a store link built
                // from this app's package name.
                PageConfig.shareText(this, getString(R.string.share) + " https://play.google" +
                        ".com/store/apps/details?id=" + getPackageName());
                break;
            }
            case R.id.setting_tv_support: {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
                // The subject carries the app name and device model in the form "[name][model] For
                // Support". The chooser lets the user pick which mail app handles the SENDTO
                // intent.
                mail.putExtra(Intent.EXTRA_SUBJECT,
                        "[" + getString(R.string.app_name) + "][" + Build.MODEL + "] "
                                + "For Support");
                startActivity(Intent.createChooser(mail, "Support"));
                break;
            }
            case R.id.setting_tv_speech:
                SpeedDialogFragment speedDialogFragment = new SpeedDialogFragment();
                speedDialogFragment.show(getSupportFragmentManager(), "speed");
                // Making the dialog non-cancelable means back presses and outside taps do not
                // dismiss it; it can only be closed through its own controls.
                speedDialogFragment.setCancelable(false);
                break;

        }
    }
}
