/*
 * Runs the voice-and-text translation screen: the base activity drives translation and playback
 * and calls back into the hooks here (start, success, error, speaking state), which update the two
 * text panes, progress bar, speak icons and favourite button. initViews must run first, since
 * every other method uses the views it binds. The screen may open with a history pair, clipboard
 * text or nothing, taken from the intent extras. Speech recognition and camera capture come back
 * through onActivityResult. The favourite button's tag and the target field's tag are shared state
 * read by handleClick and onTranslateSuccess.
 */
package com.telmetia.translator.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aresmob.scantranslator.R;
import com.google.android.material.snackbar.Snackbar;
import com.telmetia.translator.AppContext;
import com.telmetia.translator.widget.AutoResizeEditText;
import com.telmetia.translator.widget.LanguageSelectView;

import app.base.BaseApplication;
import app.camera.CameraTranslator;
import app.ocr.quota.TranslationQuota;
import app.store.UsageLimitDialogFragment;
import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.translate.core.ui.HistoryResultRunnable;
import app.translate.core.util.AppUtils;
import app.translator.core.event.CloseEvent;
import app.translator.core.ocr.OcrDialog;
import app.usage.FavorManager;
import app.util2.SpeechUtils;

import base.support.common.activity.BaseActivity;

import dev.support.library.service.LocalConfigs;

import dev.support.library.bean.TranslatedBean;

import org.greenrobot.eventbus.EventBus;

import prefs.PrefUtils;
import toast.ToastUtils;
import translation.Translator;

import config.PageConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeakActivity extends BaseActivity
        implements View.OnClickListener, LanguageSelectView.TargetChangeListener {
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public ImageView sourceDeleteButton;
    public ImageView sourceSpeakButton;
    public ImageView targetSpeakButton;
    public ImageView favoriteButton;
    public ImageView speakButton;
    public AutoResizeEditText sourceEditText;
    public AutoResizeEditText targetEditText;
    public ImageView swapLanguageIcon;
    public LanguageSelectView languageSelectView;
    public RelativeLayout targetContainer;
    public RelativeLayout backgroundContainer;
    public ScrollView scrollView;
    public SelectionActionModeCallback selectionCallback = new SelectionActionModeCallback();
    public OcrDialog ocrDialog;
    public String historyTargetText;
    /**
     * Lets a source or target field scroll its own text inside the outer ScrollView. The handler
     * returns false in every case, so the field still gets the event and does its own scrolling.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // A touch is only claimed when it lands on one of the two fields and that field's text
            // overflows. Any other view, or a field whose text fits, leaves the parent free to
            // scroll.
            if (v.getId() != R.id.source_edit_view || !SpeakActivity.isTextScrollable(SpeakActivity.this, (EditText) SpeakActivity.this.sourceEditText)) {
                if (v.getId() != R.id.target_text_view || !SpeakActivity.isTextScrollable(SpeakActivity.this, (EditText) SpeakActivity.this.targetEditText)) {
                    return false;
                }
            }
            // Stops the parent ScrollView from taking over the gesture. Action 1 is
            // MotionEvent.ACTION_UP, so the hold is released when the finger lifts and the page
            // can scroll normally again.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (ev.getAction() == 1) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };
    public String lastSourceText;
    public String lastTargetText;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public SpeakActivity() {
        // Allocated but never stored.
        new HashMap<>();
    }

    /**
     * Reports whether an EditText has more text than fits, using the scroll offset and the height
     * of the text that overflows.
     */
    public static boolean isTextScrollable(SpeakActivity speakActivity, EditText editText) {
        if (speakActivity == null) {
            throw null;
        }
        int offset = editText.getScrollY();
        // Range is how many pixels the laid-out text exceeds the visible area, which is the view
        // height minus the top and bottom compound padding. Example: text 300, view 200, paddings
        // 10 and 10 gives 300 - 180 = 120.
        int range = editText.getLayout().getHeight() - (((editText.getHeight() - editText.getCompoundPaddingTop()) - editText.getCompoundPaddingBottom()));
        // With range 120 and offset 0, the test 0 >= 119 fails, so the method returns true. Text
        // shorter than the view gives a negative range, and then an offset of 0 passes both tests
        // and returns false. A one-pixel overflow (range 1) at offset 0 also counts as not
        // scrollable.
        if (range == 0 || (offset <= 0 && offset >= range - 1)) {
            return false;
        }
        return true;
    }

    @Override
    public String getSourceText() {
        return this.sourceEditText.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_speak;
    }

    @Override
    public void initViews() {
        // Reads the speech speed before any view is bound, so the value is ready when playback is
        // first asked for.
        this.speedConfig = SpeechPreconditions.getSpeechSpeed();
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationIcon(R.drawable.text_ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeakActivity.this.onBackPressed();
            }
        });
        this.backgroundContainer = (RelativeLayout) findViewById(R.id.container_background);
        // Stays true unless clipboard text is loaded, because that path attaches the text watcher
        // itself before filling the field. The check at the end then keeps the watcher from being
        // added a second time.
        boolean isSource = true;
        this.languageSelectView = (LanguageSelectView) findViewById(R.id.language_select_view);
        this.languageSelectView.setCallback(this);
        this.swapLanguageIcon = (ImageView) this.languageSelectView.findViewById(R.id.icon_change_language_middle);
        // The swap icon changes with whether a source locale has been stored.
        if (TextUtils.isEmpty(HttpLineFormatter.getUserLanguage("key_translated_source_locale"))) {
            this.swapLanguageIcon.setImageResource(R.drawable.main_gnb_swap);
        } else {
            this.swapLanguageIcon.setImageResource(R.drawable.icon_change);
        }
        this.scrollView = (ScrollView) findViewById(R.id.scroll_view);
        this.sourceEditText = (AutoResizeEditText) findViewById(R.id.source_edit_view);
        this.targetEditText = (AutoResizeEditText) findViewById(R.id.target_text_view);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_translate);
        // Visibility 4 is View.INVISIBLE: the spinner and the target container keep their layout
        // space but stay hidden until a translation starts or succeeds.
        this.progressBar.setVisibility(4);
        this.sourceEditText.setOnTouchListener(this.touchListener);
        this.targetEditText.setOnTouchListener(this.touchListener);
        this.targetContainer = (RelativeLayout) findViewById(R.id.container_target_text);
        this.targetContainer.setVisibility(4);
        this.speakButton = (ImageView) findViewById(R.id.speak_btn);
        this.speakButton.setClickable(true);
        this.speakButton.setOnClickListener(this);
        // Custom insertion action-mode callbacks exist only from API 23, so older devices keep the
        // default text selection menus.
        if (Build.VERSION.SDK_INT >= 23) {
            this.sourceEditText.setCustomInsertionActionModeCallback(this.selectionCallback);
            this.sourceEditText.setCustomSelectionActionModeCallback(this.selectionCallback);
        }
        this.sourceDeleteButton = (ImageView) findViewById(R.id.btn_source_text_delete);
        this.sourceDeleteButton.setClickable(true);
        this.sourceDeleteButton.setOnClickListener(this);
        this.sourceDeleteButton.setVisibility(4);
        this.sourceSpeakButton = (ImageView) findViewById(R.id.btn_source_speak);
        this.sourceSpeakButton.setClickable(true);
        this.sourceSpeakButton.setOnClickListener(this);
        // Visibility 8 is View.GONE. The source speak button takes no space until
        // onTranslateSuccess makes it visible.
        this.sourceSpeakButton.setVisibility(8);
        // The play icon shows only when the source language supports speech output. Otherwise the
        // no-play icon is shown.
        this.sourceSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_locale")) ? R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        this.targetSpeakButton = (ImageView) findViewById(R.id.btn_target_speak);
        this.targetSpeakButton.setClickable(true);
        this.targetSpeakButton.setOnClickListener(this);
        ImageView cameraButton = (ImageView) findViewById(R.id.camera_btn);
        cameraButton.setClickable(true);
        cameraButton.setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_keyboard_translate_copy)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_keyboard_translate_share)).setOnClickListener(this);
        this.favoriteButton = (ImageView) findViewById(R.id.btn_keyboard_translate_favorite);
        // Favourite state lives in the tag: 1 means not saved (collect icon), 2 means saved
        // (collected icon). handleClick and onTranslateSuccess toggle between exactly these two
        // values.
        this.favoriteButton.setTag(1);
        this.favoriteButton.setClickable(true);
        this.favoriteButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String history = bundle.getString("extra_history_source");
            this.historyTargetText = bundle.getString("extra_history_target");
            // The history path is taken only when both the source and target extras are non-empty.
            // If either is missing, the clipboard extra is tried instead.
            if (TextUtils.isEmpty(history) || TextUtils.isEmpty(this.historyTargetText)) {
                String clipboard = bundle.getString("extra_clipboard_content");
                if (!TextUtils.isEmpty(clipboard)) {
                    // The watcher is attached before setText, so loading the clipboard text counts
                    // as a text change.
                    this.sourceEditText.addTextChangedListener(this.textWatcher);
                    this.sourceEditText.setText(clipboard);
                    this.sourceEditText.setSelection(clipboard.length());
                    isSource = false;
                }
            } else {
                this.sourceEditText.setText(history);
                this.sourceEditText.setSelection(history.length());
                this.targetEditText.setText(this.historyTargetText);
                this.targetEditText.setSelection(this.historyTargetText.length());
                TranslatedBean translatedBean = new TranslatedBean();
                translatedBean.sourceLanguage = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                translatedBean.sourceText = history;
                translatedBean.translatedLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
                translatedBean.translatedText = this.historyTargetText;
                // The tag holds the history pair. handleClick uses it when adding or removing a
                // favourite without a fresh translation result.
                this.targetEditText.setTag(translatedBean);
                // Posting defers HistoryResultRunnable until the target field has been laid out,
                // after the history text and tag are in place.
                this.targetEditText.post(new HistoryResultRunnable(this));
            }
        }
        if (isSource) {
            this.sourceEditText.addTextChangedListener(this.textWatcher);
        }
        // Quota tracking starts last, once all views exist, and gets this activity in both roles.
        TranslationQuota.start(this, this);
    }

    @Override
    public void showNotTranslatedSnack() {
        Snackbar.make(this.favoriteButton, R.string.snack_not_translate, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showSpeechUnavailable() {
        ToastUtils.show(this.backgroundContainer, R.string.label_speak_not_available);
    }

    @Override
    public void onTranslateError(boolean canceled, boolean exception) {
        // The progress bar is null-checked here but not in onTranslateStart.
        this.languageSelectView.translating = false;
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setVisibility(4);
        }
    }

    @Override
    public void onTranslateStart() {
        this.targetEditText.setText("");
        this.progressBar.setVisibility(0);
        this.languageSelectView.translating = true;
    }

    @Override
    public void onTranslateSuccess(String sourceWord, boolean isTranslationResult) {
        this.languageSelectView.translating = false;
        this.targetContainer.setVisibility(0);
        // A true isTranslationResult shows the result as already saved (tag 2). False resets the
        // button to the unsaved state (tag 1).
        if (isTranslationResult) {
            this.favoriteButton.setTag(2);
            this.favoriteButton.setImageResource(R.drawable.icon_kb_collected);
        } else {
            this.favoriteButton.setTag(1);
            this.favoriteButton.setImageResource(R.drawable.icon_kb_collect);
        }
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setVisibility(4);
        }
        // An empty result leaves the target field as it is, which keeps the text preloaded from
        // history.
        if (!TextUtils.isEmpty(sourceWord)) {
            this.targetEditText.setText(sourceWord);
        }
        this.sourceSpeakButton.setVisibility(0);
        this.targetSpeakButton.setVisibility(0);
        this.targetSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale")) ? R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        // For non-VIP users, the ad check runs on every third translation, when the counter is 0,
        // 3, 6 and so on. At count 4, for example, 4 % 3 is 1, so the check is skipped.
        if (!BaseApplication.instance.isVip() && AppContext.translateCount % 3 == 0) {
            boolean showAd = false;
            LocalConfigs remoteConfig = CameraTranslator.getInstance().localConfigs;
            // With no remote config, the ad is allowed. With one, getIsOpenRemoveAd must equal 1.
            if (remoteConfig != null) {
                Log.e("LocalConfigs", remoteConfig.getIsOpenRemoveAd() + "@@");
                if (remoteConfig.getIsOpenRemoveAd().intValue() == 1) {
                    showAd = true;
                }
            } else {
                showAd = true;
            }
            if (showAd && !PrefUtils.getBoolean("remove_ad")) {
                AppContext.showInterstitialAd();
                // The counter goes up by exactly one on each success, both here before the early
                // return and at the end.
                AppContext.translateCount++;
                return;
            }
        }
        // Reached when no ad was shown. When the remove_ad flag is set, the current time is stored
        // as remove_ad_day.
        if (PrefUtils.getBoolean("remove_ad")) {
            PrefUtils.put("remove_ad_day", System.currentTimeMillis());
        }
        AppContext.translateCount++;
    }

    @Override
    public void setSpeakingState(boolean isSpeaker) {
        (isSpeaker ? this.sourceSpeakButton : this.targetSpeakButton).setImageResource(R.drawable.icon_result_pause);
    }

    @Override
    public void updateSpeakIcons() {
        this.sourceSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_locale")) ? R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        this.targetSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale")) ? R.drawable.icon_result_play : R.drawable.icon_result_no_play);
    }

    @Override
    public void onPlaybackChanged(boolean isLoading) {
    }

    @Override
    public void onKeyboardShown(int code) {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onChanged() {
        String input = this.sourceEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            translate(input);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> list;
        super.onActivityResult(requestCode, resultCode, data);
        // 33333 is the request code passed to startSpeechRecognition in handleClick. 55555 with
        // RESULT_OK (-1) means the capture file is opened in PhotoTranslationActivity.
        if (requestCode != 33333) {
            if (requestCode == 55555 && resultCode == RESULT_OK) {
                Uri uri = Uri.fromFile(AppUtils.getCaptureFile(this));
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoTranslationActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", uri);
                    startActivity(intent);
                }
            }
        } else if (data != null && resultCode == RESULT_OK && (list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)) != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
            Bundle extras = new Bundle();
            extras.putString("extra_clipboard_content", list.get(0));
            Log.d("22", list.get(0));
            String result = list.get(0);
            this.sourceEditText.setText(result);
            translate(result);
        }
    }

    @Override
    public void onBackPressed() {
        // The close event is posted before the fields are cleared, then the screen closes.
        EventBus.getDefault().post(new CloseEvent());
        this.sourceEditText.setText("");
        this.targetEditText.setText("");
        // The busy flag is cleared so a translation still in flight doesn't leave the language
        // view locked.
        this.languageSelectView.translating = false;
        super.onBackPressed();
    }

    @Override
    public void handleClick(int id) {
        switch (id) {
            case R.id.btn_keyboard_translate_copy:
                String text = this.targetEditText.getText().toString();
                // Copy and share do nothing when the target field is empty.
                if (!TextUtils.isEmpty(text)) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                    ToastUtils.show(this.backgroundContainer, R.string.toast_translation_copy_ok);
                    return;
                }
                return;
            case R.id.btn_keyboard_translate_favorite:
                // A tag of 1 means the pair isn't saved yet, so the click adds a favourite. Any
                // other value removes it.
                if ((Integer) this.favoriteButton.getTag() == 1) {
                    Snackbar.make(this.favoriteButton, R.string.snack_favor_success, Snackbar.LENGTH_SHORT).show();
                    this.favoriteButton.setTag(2);
                    this.favoriteButton.setImageResource(R.drawable.icon_kb_collected);
                    // A live translation from the base activity comes first. The history bean on
                    // the target field's tag is used only when there is none.
                    TranslatedBean translatedBean = (TranslatedBean) getCurrentTranslation();
                    if (translatedBean != null) {
                        this.lastSourceText = translatedBean.sourceText;
                        this.lastTargetText = translatedBean.translatedText;
                        // An empty stored source locale falls back to the base activity's default
                        // source language, so the favourite always records a source language.
                        String source = HttpLineFormatter.getUserLanguage("key_translated_source_locale").isEmpty() ? this.defaultSourceLanguage : HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                        Log.d("22", "source:" + source);
                        FavorManager.addFavor(source, HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"), this.lastSourceText, this.lastTargetText);
                        return;
                    }
                    TranslatedBean translatedBean2 = (TranslatedBean) this.targetEditText.getTag();
                    FavorManager.addFavor(translatedBean2.sourceLanguage, translatedBean2.translatedLanguage, translatedBean2.sourceText, translatedBean2.translatedText);
                    return;
                }
                Snackbar.make(this.favoriteButton, R.string.snack_favor_cancel, Snackbar.LENGTH_SHORT).show();
                this.favoriteButton.setTag(1);
                this.favoriteButton.setImageResource(R.drawable.icon_kb_collect);
                TranslatedBean translatedBean3 = (TranslatedBean) this.targetEditText.getTag();
                // The history bean is removed only when no live translation exists. Otherwise the
                // live translation's texts are used, with the stored target locale.
                if (translatedBean3 != null && getCurrentTranslation() == null) {
                    FavorManager.removeFavor(translatedBean3.translatedLanguage, translatedBean3.sourceText, translatedBean3.translatedText);
                    return;
                }
                TranslatedBean translatedBean4 = (TranslatedBean) getCurrentTranslation();
                this.lastSourceText = translatedBean4.sourceText;
                this.lastTargetText = translatedBean4.translatedText;
                FavorManager.removeFavor(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"), this.lastSourceText, this.lastTargetText);
                return;
            case R.id.btn_keyboard_translate_share:
                String copyText = this.targetEditText.getText().toString();
                if (!TextUtils.isEmpty(copyText)) {
                    PageConfig.shareText(this, copyText);
                    return;
                }
                return;
            default:
                switch (id) {
                    case R.id.btn_source_speak:
                        speak(this.sourceEditText.getText().toString(), true);
                        return;
                    case R.id.btn_target_speak:
                        speak(this.targetEditText.getText().toString(), false);
                        return;
                    case R.id.camera_btn:
                        Bundle args = new Bundle();
                        args.putBoolean("is_main", false);
                        // The dialog is kept in a field so onRequestPermissionsResult can pass
                        // permission results to it.
                        this.ocrDialog = new OcrDialog();
                        this.ocrDialog.setArguments(args);
                        this.ocrDialog.show(getSupportFragmentManager(), "ocr_dialog");
                        return;
                    case R.id.speak_btn:
                        // Recognition starts only for a supported source language.
                        // Playback stops before the recognizer is launched with request code 33333.
                        if (Translator.instance.isSpeechLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_locale"))) {
                            stopPlayback();
                            SpeechUtils.startSpeechRecognition(this, 33333, true, false);
                            return;
                        }
                        Snackbar.make(this.toolbar, getResources().getString(R.string.snack_not_support_stt), Snackbar.LENGTH_SHORT).show();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes back. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission requests made while the OCR dialog is showing report back to this activity,
        // so they are forwarded. Before the camera button is first used the field is null and
        // forwarding is skipped.
        OcrDialog ocrDialogFragment = this.ocrDialog;
        if (ocrDialogFragment != null) {
            ocrDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onKeyboardHidden(int progressValue) {
    }

    @Override
    public void showCharMaxDialog(boolean isCharMax) {
        String tag;
        Fragment fragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Each kind of limit dialog has its own tag. An existing fragment with that tag means the
        // dialog is already showing, so a second one is never stacked. Argument 0 is for the
        // character limit and 1 for the other limit.
        if (isCharMax) {
            tag = "TranslateSingerCharMaxFragment";
            if (supportFragmentManager.findFragmentByTag("TranslateSingerCharMaxFragment") != null) {
                return;
            }
            fragment = UsageLimitDialogFragment.newInstance(0);
        } else {
            tag = "TranslateMaxFragment";
            if (supportFragmentManager.findFragmentByTag("TranslateMaxFragment") != null) {
                return;
            }
            fragment = UsageLimitDialogFragment.newInstance(1);
        }
        supportFragmentManager.beginTransaction().add(fragment, tag).commit();
    }

    /**
     * Used for both selection and insertion on the source field. Returning true from create and
     * prepare lets the system's own action mode appear unchanged. Returning false for item clicks
     * leaves each click to the default handling.
     */
    public class SelectionActionModeCallback implements ActionMode.Callback {
        public SelectionActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                item.getItemId();
                return false;
            } catch (Exception e2) {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
