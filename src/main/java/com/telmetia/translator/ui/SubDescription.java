/*
 * Shows the subscription information page in a WebView, choosing one of three pages by system
 * locale: simplified Chinese (zh_CN), other Chinese variants, or English for any other language.
 * On creation it tints the framework status-bar background view with a gradient, if that view can
 * be found. The back button, the only registered click target, closes the screen.
 */
package com.telmetia.translator.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;

import translation.Translator;

public class SubDescription extends AppCompatActivity implements View.OnClickListener {
    public View statusBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_sub_description);
        if (this.statusBarView == null) {
            // The status bar view is looked up by the framework id name statusBarBackground. If it
            // isn't present the lookup returns no view and the tint is skipped.
            this.statusBarView = getWindow().findViewById(getResources().getIdentifier("statusBarBackground", "id", "android"));
        }
        View view = this.statusBarView;
        if (view != null) {
            view.setBackgroundResource(R.drawable.color_gradient_shape);
        }
        ImageView backBtn = (ImageView) findViewById(R.id.voice_btn_back);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.sub_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        String str = "https://vendor.example/ScanTranslator/html/subscription_info_cn.html";
        // Any zh locale whose string lacks zh_CN, such as zh_TW or zh_HK, is switched to the
        // second Chinese page.
        if (Translator.instance.systemLocale.getLanguage().equals("zh")) {
            if (!Translator.instance.systemLocale.toString().contains("zh_CN")) {
                str = "https://vendor.example/ScanTranslator/html/subscription_info_hk.html";
            }
            webView.loadUrl(str);
            return;
        }
        webView.loadUrl("https://vendor.example/ScanTranslator/html/subscription_info_en.html");
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
