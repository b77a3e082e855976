/*
 * A screen with a toolbar and a WebView. newIntent packs a title and a URL as intent extras, and
 * onCreate reads both back: the title goes on the toolbar and the URL is loaded into the WebView.
 */
package io.candy.api.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aresmob.scantranslator.R;

/**
 * Shows one web page (privacy policy, unsubscribe help) under a toolbar with the given title.
 */
public class WebActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * The extra keys used here must match the two that onCreate reads; onCreate reads no other
     * input.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
