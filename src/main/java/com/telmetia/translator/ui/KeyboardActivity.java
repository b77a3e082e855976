/*
 * Runs a text translation screen. Text arrives by typing, from history extras or from clipboard
 * extras, and the translate button passes the trimmed text to the inherited translate method. The
 * onTranslateStart, onTranslateSuccess and onTranslateError callbacks then update the result view,
 * the progress bar and the favorite state. The keyboard show and hide callbacks resize both text
 * views and toggle the result controls through setBottomBarVisible, sharing keyboardVisible and
 * cachedKeyboardMaxHeight. The favorite button keeps its state in its view tag, where 1 means not
 * saved and 2 means saved; each successful translation sets it and each tap flips it.
 */
package com.telmetia.translator.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseApplication;
import app.ocr.quota.TranslationQuota;
import app.store.UsageLimitDialogFragment;
import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.translator.core.event.CloseEvent;
import app.translator.core.ocr.OcrDialog;
import app.translator.core.translate.ShowResultRunnable;
import app.usage.FavorManager;

import androidx.fragment.app.FragmentManager;

import base.support.common.activity.BaseActivity;

import com.aresmob.scantranslator.R;
import com.google.android.material.snackbar.Snackbar;
import com.telmetia.translator.AppContext;
import com.telmetia.translator.widget.AutoResizeEditText;
import com.telmetia.translator.widget.LanguageSelectView;

import dev.support.library.bean.TranslatedBean;

import translation.Translator;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

import logging.Log2;
import config.PageConfig;

import java.util.HashMap;

/**
 * Translation screen driven by the BaseActivity callbacks. The result controls show only while the
 * keyboard is hidden and a translation is present.
 */
public class KeyboardActivity extends BaseActivity implements View.OnClickListener, LanguageSelectView.TargetChangeListener
{
    /**
     * Used as the log tag for this screen's error-level logs.
     */
    public final String TAG = KeyboardActivity.class.getSimpleName();

    public Toolbar toolbar;
    public RelativeLayout backgroundContainer;
    public ImageView swapLanguageIcon;

    public RelativeLayout closeKeyboardContainer;

    /**
     * Kept so that onRequestPermissionsResult can forward permission results to the most recently
     * shown OCR dialog; stays null until the camera button is first tapped.
     */
    public OcrDialog cameraDialog;

    public ImageView closeKeyboardIcon;
    public ScrollView scrollView;
    public AutoResizeEditText sourceEditText;
    public AutoResizeEditText targetEditText;

    public ProgressBar progressBar;
    /**
     * Filled only by the favorite handler, from the current translation, just before the strings
     * are passed to FavorManager.
     */
    public String sourceText;
    public String translatedText;

    public ImageView cameraButton;
    public ImageView sourceDeleteButton;

    public TextView translateButton;
    public TextView fullScreenButton;
    public RelativeLayout sourceContainer;
    public LinearLayout bottomLayout;

    public LinearLayout bottomTabBar;
    public ImageView sourceSpeakButton;
    public ImageView targetSpeakButton;
    public ImageView translateSpeakButton;

    public TextView favoriteButton;

    {
        new HashMap<String, String>();
    }

    /**
     * Set from the history extras in initViews. The full-screen button falls back to it when no
     * full-screen text is available.
     */
    public String historyTarget;

    public LanguageSelectView languageSelectView;

    /**
     * -1 means not yet computed. onKeyboardShown computes the value once, on the first keyboard
     * show, and reuses it afterwards even if a later keyboard has a different height.
     */
    public int cachedKeyboardMaxHeight = -1;

    /**
     * Set true in onKeyboardShown and false in onKeyboardHidden. The close and home handlers check
     * it, so they only hide the keyboard while it is showing.
     */
    public boolean keyboardVisible = false;

    /**
     * Keeps the delete button in step with the source text. Empty text hides the delete button and
     * any visible progress bar, and non-empty text shows the delete button.
     */
    public TextWatcher sourceTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Uses toString so that an Editable holding no characters counts as empty.
            if (TextUtils.isEmpty(s.toString()))
            {
                // The progress bar is hidden before the early return below, so clearing the text
                // always hides it, even when the delete button is already invisible.
                if (progressBar.getVisibility() == View.VISIBLE)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Returns early when the button already has the wanted visibility, which skips a
                // redundant setVisibility on every keystroke.
                if (sourceDeleteButton.getVisibility() == View.INVISIBLE)
                    return;
                sourceDeleteButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (sourceDeleteButton.getVisibility() == View.VISIBLE)
                    return;

                sourceDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_keyboard;
    }

    @Override
    public void initViews()
    {
        // The clipboard path registers the watcher before setting its text
        boolean addWatcher = true;
        // speedConfig is an inherited field; it is loaded here before any view is set up.
        this.speedConfig = SpeechPreconditions.getSpeechSpeed();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.text_ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        backgroundContainer = findViewById(R.id.container_background);

        languageSelectView = findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);
        swapLanguageIcon = languageSelectView.findViewById(R.id.icon_change_language_middle);
        // Chooses the swap icon from the stored source locale: an empty value gives main_gnb_swap,
        // and any other value gives icon_change.
        swapLanguageIcon.setImageResource(TextUtils.isEmpty(HttpLineFormatter.getUserLanguage("key_translated_source_locale")) ?
                R.drawable.main_gnb_swap : R.drawable.icon_change);

        scrollView = findViewById(R.id.scroll_view);
        sourceEditText = findViewById(R.id.source_edit_view);
        targetEditText = findViewById(R.id.target_text_view);

        progressBar = findViewById(R.id.progress_translate);
        // The progress bar and the result controls start hidden. They appear only once a
        // translation starts or a result exists.
        progressBar.setVisibility(View.INVISIBLE);
        bottomLayout = findViewById(R.id.ll);
        bottomLayout.setVisibility(View.GONE);
        cameraButton = findViewById(R.id.keyboard_camera);
        cameraButton.setOnClickListener(this);
        // The custom insertion and selection callbacks are only installed on Android M and newer,
        // because setCustomInsertionActionModeCallback does not exist before API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            sourceEditText.setCustomInsertionActionModeCallback(actionModeCallback);
            sourceEditText.setCustomSelectionActionModeCallback(actionModeCallback);
        }

        closeKeyboardContainer = findViewById(R.id.container_close_keyboard);
        closeKeyboardContainer.setVisibility(View.GONE);
        closeKeyboardIcon = findViewById(R.id.icon_close_keyboard);
        closeKeyboardIcon.setClickable(true);
        closeKeyboardIcon.setOnClickListener(this);
        sourceDeleteButton = findViewById(R.id.btn_source_text_delete);
        sourceDeleteButton.setClickable(true);
        sourceDeleteButton.setOnClickListener(this);
        sourceDeleteButton.setVisibility(View.INVISIBLE);
        sourceSpeakButton = findViewById(R.id.btn_source_speak);
        sourceSpeakButton.setClickable(true);
        sourceSpeakButton.setOnClickListener(this);
        sourceSpeakButton.setVisibility(View.GONE);
        // The source speak icon is chosen up front from whether the translator can speak the
        // stored source language. The button itself stays GONE until setBottomBarVisible(true)
        // runs.
        sourceSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_locale")) ?
                R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        targetSpeakButton = findViewById(R.id.btn_target_speak);
        targetSpeakButton.setClickable(true);
        targetSpeakButton.setOnClickListener(this);
        translateButton = findViewById(R.id.btn_translate);
        translateButton.setOnClickListener(this);
        fullScreenButton = findViewById(R.id.btn_keyboard_translate_horizontal);
        fullScreenButton.setOnClickListener(this);
        sourceContainer = findViewById(R.id.container_source_text);

        bottomTabBar = findViewById(R.id.bottom_translation_tab_bar);
        bottomTabBar.setVisibility(View.GONE);
        TextView copyButton = findViewById(R.id.btn_keyboard_translate_copy);
        copyButton.setOnClickListener(this);
        TextView shareButton = findViewById(R.id.btn_keyboard_translate_share);
        shareButton.setOnClickListener(this);
        translateSpeakButton = findViewById(R.id.btn_keyboard_translate_speak);
        translateSpeakButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.btn_keyboard_translate_favorite);
        // Tag 1 marks the not-saved state. The favorite handler casts this tag to Integer, so the
        // tag must always hold an Integer.
        favoriteButton.setTag(1);
        favoriteButton.setClickable(true);
        favoriteButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            String historySource = bundle.getString("extra_history_source");
            this.historyTarget = bundle.getString("extra_history_target");

            // Both history strings must be non-empty to restore a past result. If either one is
            // empty, the code checks the clipboard extra instead.
            if (!TextUtils.isEmpty(historySource) && !TextUtils.isEmpty(this.historyTarget))
            {
                // A restored result is shown with the keyboard hidden, so the result controls are
                // visible straight away.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                setBottomBarVisible(true);
                sourceEditText.setText(historySource);
                sourceEditText.setSelection(historySource.length());
                targetEditText.setText(this.historyTarget);

                sourceDeleteButton.setVisibility(View.VISIBLE);
                // The bean built from the history extras is stored as the target view's tag. The
                // favorite handler falls back to this tag when getCurrentTranslation returns null.
                TranslatedBean translatedBean = new TranslatedBean();
                translatedBean.sourceLanguage = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                translatedBean.sourceText = historySource;
                translatedBean.translatedLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
                translatedBean.translatedText = this.historyTarget;
                targetEditText.setTag(translatedBean);
                // post queues the runnable on the UI thread, so it runs only after initViews has
                // returned.
                targetEditText.post(new ShowResultRunnable(this));
            }
            else
            {
                String clipContent = bundle.getString("extra_clipboard_content");
                if (!TextUtils.isEmpty(clipContent))
                {
                    // Clearing the flag prevents the same watcher from being registered twice at
                    // the end of initViews.
                    addWatcher = false;
                    sourceEditText.addTextChangedListener(sourceTextWatcher);
                    sourceEditText.setText(clipContent);
                    sourceEditText.setSelection(clipContent.length());
                }
            }
        }

        if (addWatcher)
            sourceEditText.addTextChangedListener(sourceTextWatcher);

        // Called last, after all views and listeners have been set up.
        TranslationQuota.start(this, this);
    }

    /**
     * One shared instance serves as both the insertion and the selection callback of the source
     * view.
     */
    public SelectionActionModeCallback actionModeCallback = new SelectionActionModeCallback();

    @Override
    public void onKeyboardShown(int keyboardHeight)
    {
        Log2.debugObject("onKeyboardShow:" + keyboardHeight);
        // The result controls are hidden while the keyboard covers the screen, and
        // onKeyboardHidden shows them again.
        setBottomBarVisible(false);
        Log.d("11", "onKeyboardShow");
        closeKeyboardContainer.setVisibility(View.VISIBLE);
        // Caps the source box at a fixed height so the target box gets the remaining space above
        // the keyboard.
        sourceEditText.setMaxHeight(
                (int) getResources().getDimension(R.dimen.keyboard_source_text_height));

        // If the reflection below fails, the value stays -1, and subtracting it makes the computed
        // height one pixel larger.
        int statusBarHeight = -1;
        if (cachedKeyboardMaxHeight == -1)
        {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            Context applicationContext = getApplicationContext();
            // Status bar height read from the internal dimen resource
            try
            {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                // The reflected field holds a resource id. It is turned into a string, parsed back
                // to an int, and then resolved to pixels.
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusBarHeight = applicationContext.getResources().getDimensionPixelSize(resId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Only the padding term is subtracted as a float, so the whole expression is cast to
            // int at the end. Example: screen 2000, keyboard 800, status bar 60, toolbar 150,
            // close row 100, source box 200 and padding 30 give 660 pixels for the target box.
            cachedKeyboardMaxHeight = (int) (screenHeight - keyboardHeight - statusBarHeight
                    - toolbar.getHeight()
                    - (int) getResources().getDimension(R.dimen.keyboard_close_height)
                    - (int) getResources().getDimension(R.dimen.keyboard_source_text_height)
                    - getResources().getDimension(R.dimen.keyboard_default_padding));
        }

        targetEditText.setMaxHeight(cachedKeyboardMaxHeight);
        keyboardVisible = true;
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight)
    {
        closeKeyboardContainer.setVisibility(View.GONE);
        // Integer.MAX_VALUE removes the caps set in onKeyboardShown, so both boxes can grow again.
        sourceEditText.setMaxHeight(Integer.MAX_VALUE);
        targetEditText.setMaxHeight(Integer.MAX_VALUE);
        // The result controls come back only when there is translated text. An empty target leaves
        // them hidden.
        if (!TextUtils.isEmpty(targetEditText.getText().toString()))
        {
            setBottomBarVisible(true);
        }
        keyboardVisible = false;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back posts a CloseEvent and resets the text and translating state before the screen closes.
     */
    @Override
    public void onBackPressed()
    {
        Log.e(TAG, "onBackPressed");
        // The event is posted before the texts are cleared and before the screen closes.
        EventBus.getDefault().post(new CloseEvent());
        sourceEditText.setText("");
        targetEditText.setText("");
        languageSelectView.translating = false;
        super.onBackPressed();
    }

    @Override
    public void handleClick(int viewId)
    {
        // Receives the id of the clicked view; ids not listed here are ignored.
        switch (viewId)
        {
            case R.id.btn_translate:
                // The text is trimmed, so text made only of spaces reaches translate as an empty
                // string.
                String sourceText = sourceEditText.getText().toString().trim();
                translate(sourceText);
                Log.e(TAG, "字符限制:" + sourceText.length());

                break;
            case R.id.btn_source_text_delete:
                // Clearing the source text triggers the watcher, which hides the delete button and
                // the progress bar.
                sourceEditText.setText("");
                targetEditText.setText("");
                setBottomBarVisible(false);
                break;
            case R.id.btn_keyboard_translate_copy:
                String copyData = targetEditText.getText().toString();
                // An empty result is not copied and shows no toast.
                if (!TextUtils.isEmpty(copyData))
                {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(copyData);
                    ToastUtils.show(backgroundContainer, R.string.toast_translation_copy_ok);
                }
                break;
            case R.id.btn_source_speak:
                speak(sourceEditText.getText().toString(), true);
                break;
            case R.id.btn_target_speak:
                speak(targetEditText.getText().toString(), false);
                break;
            case R.id.btn_keyboard_translate_favorite:
                // Tag 1 adds a favorite and switches the icon to collected. Any other value
                // removes the favorite and switches the icon back. Each branch stores the opposite
                // tag first, so repeated taps alternate.
                int tag = (Integer) favoriteButton.getTag();
                if (tag == 1)
                {
                    Snackbar.make(translateButton, R.string.snack_favor_success, Snackbar.LENGTH_SHORT).show();
                    favoriteButton.setTag(2);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_kb_collected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(drawable, null, null, null);
                    // The current translation is preferred. The tag bean from initViews is used
                    // only when getCurrentTranslation returns null.
                    TranslatedBean bean = (TranslatedBean) getCurrentTranslation();
                    if (bean != null)
                    {
                        this.sourceText = bean.sourceText;
                        this.translatedText = bean.translatedText;
                        String sourceLanguage;
                        // An empty stored source locale is replaced by the inherited
                        // defaultSourceLanguage before saving. The target locale is always read
                        // from storage.
                        if (HttpLineFormatter.getUserLanguage("key_translated_source_locale").isEmpty())
                        {
                            sourceLanguage = this.defaultSourceLanguage;
                        }
                        else
                        {
                            sourceLanguage = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                        }
                        Log.d("22", "source:" + sourceLanguage);
                        FavorManager.addFavor(sourceLanguage, HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"), this.sourceText, this.translatedText);
                    }
                    else
                    {
                        // This fallback reads every field from the tag bean, including its
                        // languages, instead of the stored locales.
                        TranslatedBean bean1 = (TranslatedBean) targetEditText.getTag();
                        FavorManager.addFavor(bean1.sourceLanguage, bean1.translatedLanguage, bean1.sourceText, bean1.translatedText);
                    }
                }
                else
                {
                    Snackbar.make(translateButton, R.string.snack_favor_cancel, Snackbar.LENGTH_SHORT).show();
                    favoriteButton.setTag(1);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_kb_collect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(drawable, null, null, null);
                    // Removal checks the two sources in the same order as saving: the current
                    // translation first, then the tag bean.
                    TranslatedBean tb = (TranslatedBean) getCurrentTranslation();
                    if (tb != null)
                    {
                        this.sourceText = tb.sourceText;
                        this.translatedText = tb.translatedText;
                        // Removal passes only the target language and the two texts; no source
                        // language is given.
                        FavorManager.removeFavor(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"), this.sourceText,
                                this.translatedText);
                    }
                    else
                    {
                        TranslatedBean bean = (TranslatedBean) targetEditText.getTag();
                        FavorManager.removeFavor(bean.translatedLanguage, bean.sourceText,
                                bean.translatedText);
                    }
                }
                break;
            case R.id.btn_keyboard_translate_horizontal:
                // The full-screen text and language come from inherited fields. Both must be
                // non-null before they are used.
                String language = fullScreenLanguage;
                String text = fullScreenText;

                if (language != null && text != null)
                {
                    Intent intent = new Intent(this, FullScreenActivity.class);
                    intent.putExtra("language", language);
                    intent.putExtra("text", text);
                    startActivity(intent);
                }
                else if (this.historyTarget != null)
                {
                    Intent intent = new Intent(this, FullScreenActivity.class);
                    intent.putExtra("language", HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
                    intent.putExtra("text", historyTarget);
                    startActivity(intent);
                }
                else
                {
                    // Returns without calling resetAfterFullScreen when there is nothing to show.
                    return;
                }

                resetAfterFullScreen();
                break;
            case R.id.btn_keyboard_translate_share:
                String str = targetEditText.getText().toString();
                if (!TextUtils.isEmpty(str))
                {
                    PageConfig.shareText(this, str);
                }
                break;
            case R.id.icon_close_keyboard:
                // With an empty source box, this button hides the keyboard and also leaves the
                // screen. With text present, it only hides the keyboard.
                if (TextUtils.isEmpty(sourceEditText.getText().toString()))
                {
                    if (keyboardVisible)
                    {
                        hideKeyboard(sourceEditText);
                    }
                    onBackPressed();
                }
                else
                {
                    if (keyboardVisible)
                    {
                        hideKeyboard(sourceEditText);
                    }
                }
                break;
            case R.id.keyboard_camera:
                // Each tap creates a new dialog with is_main set to false and replaces the
                // previously stored one.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_main", false);
                OcrDialog ocrDialog = new OcrDialog();
                ocrDialog.setArguments(bundle);
                this.cameraDialog = ocrDialog;
                ocrDialog.show(getSupportFragmentManager(), "ocr_dialog");
                break;
            default:
                break;
        }
    }

    @Override
    public String getSourceText()
    {
        // Trimmed the same way as the translate button's text, so both give the same string.
        return sourceEditText.getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home hides the keyboard when it is showing, then runs the same back path as the
            // navigation icon.
            case android.R.id.home:
                if (keyboardVisible)
                {
                    hideKeyboard(sourceEditText);
                }
                onBackPressed();
                break;
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded only when a camera dialog has been created since the screen
        // opened.
        OcrDialog ocrDialog = this.cameraDialog;
        if (ocrDialog != null)
        {
            ocrDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onTranslateStart()
    {
        // The old result is cleared at the start. If the translation then succeeds with an empty
        // string, the target box stays empty.
        targetEditText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        languageSelectView.translating = true;
    }

    @Override
    public void onTranslateSuccess(String translatedString, boolean isFavorite)
    {
        // Logs the translated string at error level under TAG.
        Log.e(TAG, "translated_text:" + translatedString);
        languageSelectView.translating = false;
        Drawable drawable;
        // The favorite tag and icon are reset from isFavorite on each success, so the next tap
        // acts on the state of the new result.
        if (isFavorite)
        {
            this.favoriteButton.setTag(2);
            drawable = getResources().getDrawable(R.drawable.icon_kb_collected);
        }
        else
        {
            this.favoriteButton.setTag(1);
            drawable = getResources().getDrawable(R.drawable.icon_kb_collect);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.favoriteButton.setCompoundDrawables(drawable, null, null, null);
        if (progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // An empty result leaves the box as onTranslateStart left it, but the result controls are
        // shown anyway below.
        if (!TextUtils.isEmpty(translatedString))
        {
            targetEditText.setText(translatedString);
        }
        setBottomBarVisible(true);

        // For users who are not VIP, an ad shows whenever the count is a multiple of 3 before the
        // increment. Counts 0, 3 and 6 show one, while 1, 2, 4 and 5 do not. The count rises for
        // VIP users too.
        if (!BaseApplication.instance.isVip() && (AppContext.translateCount % 3 == 0))
        {
            AppContext.showInterstitialAd();
        }
        AppContext.translateCount++;
    }

    @Override
    public void setSpeakingState(boolean forInput)
    {
        (forInput ? sourceSpeakButton : targetSpeakButton).setImageResource(R.drawable.icon_result_pause);
    }

    @Override
    public void updateSpeakIcons()
    {
        // Both icons are chosen again from whether the translator can speak the stored source and
        // target locales.
        sourceSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_locale")) ?
                R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        targetSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale")) ?
                R.drawable.icon_result_play : R.drawable.icon_result_no_play);
    }

    @Override
    public void onPlaybackChanged(boolean forInput)
    {

    }

    @Override
    public void onTranslateError(boolean isLanguagePack, boolean useNetwork)
    {
        languageSelectView.translating = false;
        if (progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A language-pack error runs the click handling for the translate button again instead of
        // showing a message.
        if (isLanguagePack)
        {
            onClick(translateButton);
        }
        else
        {
            String message = "";
            // With the network, text below 916 characters shows the failure message and longer
            // text shows the length message. For example, 500 characters gives failure and 1000
            // gives the length message.
            if (useNetwork && sourceEditText != null && !TextUtils.isEmpty(sourceEditText.getText()))
            {
                if (sourceEditText.getText().length() < 916)
                    message = getResources().getString(R.string.conversation_translation_failed);
                else
                    message = getResources().getString(R.string.translation_char_max_description_2);
            }
            else
            {
                // Without the network the cutoff is 1744. For example, 2000 characters gives the
                // length message, 500 gives failure, and an empty box returns with no toast.
                if (sourceEditText != null && !TextUtils.isEmpty(sourceEditText.getText()))
                {
                    if (sourceEditText.getText().length() >= 1744)
                        message = getResources().getString(R.string.translation_char_max_description_2);
                    else
                        message = getResources().getString(R.string.conversation_translation_failed);
                }
                else
                    return;
            }

            ToastUtils.show(this, message);
        }
    }

    /**
     * Shows or hides all five result views together, so they never get out of step. The camera
     * button is hidden along with them.
     */
    public final void setBottomBarVisible(boolean visible)
    {
        this.sourceSpeakButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.targetSpeakButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.bottomTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.cameraButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // On show, the target speak icon is refreshed from the stored target locale, because that
        // locale may have changed since it was last set.
        if (visible)
        {
            Log.e(this.TAG, "showBottomBar");
            this.targetSpeakButton.setImageResource(Translator.instance.isSpeakLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale")) ?
                    R.drawable.icon_result_play : R.drawable.icon_result_no_play);
        }
    }

    @Override
    public void onDialogDismissed()
    {

    }

    /**
     * Runs the translate button's click handling, so the current source text is translated again.
     */
    @Override
    public void onChanged()
    {
        onClick(translateButton);
    }

    @Override
    public void showCharMaxDialog(boolean isChar)
    {
        // isChar chooses dialog variant 0 under one tag, and otherwise variant 1 under another.
        // The tag lookup means a dialog is never added a second time while it is still present.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (isChar)
        {
            // This tag must match the tag passed to add below.
            if (supportFragmentManager.findFragmentByTag("TranslateSingerCharMaxFragment") == null)
            {
                supportFragmentManager.beginTransaction().add(UsageLimitDialogFragment.newInstance(0), "TranslateSingerCharMaxFragment").commit();
            }
            getResources().getString(R.string.title_characters_exceed_limit);
        }
        else
        {
            getResources().getString(R.string.translation_max);
            if (supportFragmentManager.findFragmentByTag("TranslateMaxFragment") == null)
            {
                supportFragmentManager.beginTransaction().add(UsageLimitDialogFragment.newInstance(1), "TranslateMaxFragment").commit();
            }
        }
    }

    @Override
    public void showNotTranslatedSnack()
    {
        // The snackbar is anchored to the translate button, as the favorite messages are.
        Snackbar make = Snackbar.make(translateButton, R.string.snack_not_translate, Snackbar.LENGTH_SHORT);
        make.show();
    }

    @Override
    public void showSpeechUnavailable()
    {
        ToastUtils.show(backgroundContainer, R.string.label_speak_not_available);}

    /**
     * Installed on the source box on API 23 and newer.
     */
    public class SelectionActionModeCallback implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Returning true lets the action mode start, so the selection and insertion menus
            // still appear.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            try
            {
                switch (item.getItemId())
                {
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
            }
            // Returning false leaves every item unhandled here, so the system carries out its own
            // action for it.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
        }
    }
}
