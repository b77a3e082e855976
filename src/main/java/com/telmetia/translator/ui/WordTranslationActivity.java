/*
 * Runs the photo word-translation screen. The user marks a region on the photo in the erase view,
 * and each finished erase calls runOcr. getBitmap2 then crops that region from the fitted picture
 * so the base activity can recognise and translate it. The overridden hooks move the source and
 * target cards between spinner and result states, and the first finished translation of a fresh
 * photo is saved as a PNG and added to history. Opened with the from_history extra, the screen is
 * filled from the intent and saves nothing more. EventBus handlers, live between onCreate and
 * onDestroy, attach a banner and rerun recognition or translation on a FreeUsageEvent.
 */
package com.telmetia.translator.ui;

import toast.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import config.PageConfig;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.widget.LanguageSelectView;
import com.telmetia.translator.widget.erase.EraseView;

import app.base.BaseTranslateActivity;
import app.support.HttpLineFormatter;
import app.dialog.LoadAdDialog;
import app.usage.FavorManager;
import app.util2.SpeechUtils;
import app.store.UsageLimitDialogFragment;
import app.listeners.AnimationEndHider;
import ads2.InterstitialAdManager;
import translation.Translator;
import translation.LanguageHelper;
import events.CloseCameraEvent;
import imagefilter.FilterTransformation;
import logging.Log2;
import prefs.PrefUtils;
import adevents.AdLoadedEvent;
import events.FreeUsageEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dev.support.library.bean.TranslatedBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TargetChangeListener so the language selector can call onChanged back; most other
 * overrides are hooks the base translate activity calls.
 */
public class WordTranslationActivity extends BaseTranslateActivity implements LanguageSelectView.TargetChangeListener {

    public static final int DEFAULT_INDEX = 0;

    public CardView sourceCard;
    public TextView sourceLanguageText;
    public EditText sourceEditText;
    public LinearLayout sourceContainer, sourceToolbar;
    public ImageView sourceCopyButton, sourceShareButton, sourceSpeechButton;
    public ProgressBar sourceProgress;

    public CardView targetCard;
    public TextView targetLanguageText;
    public TextView targetText;
    public LinearLayout targetContainer, targetToolbar;
    public ImageView targetCopyButton, targetShareButton, targetSpeechButton;
    public ProgressBar targetProgress;

    public ImageView favorButton;

    public View contentContainer;
    public LanguageSelectView languageSelectView;
    public ImageView pictureView;
    public EraseView eraseView;
    public ScrollView picResultScroll;

    /**
     * Last region cropped by getBitmap2. showTranslation compresses it into the history PNG, so a
     * fresh session needs a crop before its first translation.
     */
    public Bitmap resultBitmap;

    /**
     * Loading dialog that covers the 500 ms before an interstitial; it is reused while still set
     * and cleared after dismissal.
     */
    public LoadAdDialog adDialog;

    public View guideText;


    // ✅ Ad showing logic
    public LinearLayout adContainer;
    /**
     * Banner view from the ad manager, kept so the load event can attach it.
     */
    public View adView;


    /**
     * True once this screen has a history entry, either at once for history sessions or after the
     * first save, so retranslations add no duplicate entries.
     */
    public boolean historySaved;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_word_translation;
    }

    /**
     * Binds every view; copy, share, speech, favourite and full-screen buttons all route to
     * onClick on this activity.
     */
    @Override
    public final void initViews() {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        guideText = findViewById(R.id.guide_text);
        guideText.setVisibility(View.GONE);
        // Runs after the view is attached. The guide fades in only when the stored last-shown time
        // is not today, and that time is stamped first, so it appears at most once per calendar
        // day. Example: last shown yesterday, the first open today shows it and stores now, and a
        // second open today leaves it GONE.
        guideText.post(() -> {
            long lastTime = PrefUtils.getLong("key_last_partial_guide_time");
            boolean isToday = DateUtils.isToday(lastTime);
            if (!isToday) {
                PrefUtils.put("key_last_partial_guide_time", System.currentTimeMillis());
            }
            if (!isToday) {
                guideText.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(guideText, "alpha", 0, 1);
                animator.setDuration(500);
                animator.start();
            }
        });

        contentContainer = findViewById(R.id.content_container);
        languageSelectView = findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);

        picResultScroll = findViewById(R.id.scroll_pic_result);
        picResultScroll.setVisibility(View.GONE);

        sourceCard = findViewById(R.id.card_source);
        sourceLanguageText = findViewById(R.id.tv_source_language);
        sourceContainer = findViewById(R.id.ll_source);
        sourceEditText = findViewById(R.id.et_source);
        sourceToolbar = findViewById(R.id.ll_source_toolbar);
        sourceCopyButton = findViewById(R.id.btn_result_source_copy);
        sourceShareButton = findViewById(R.id.btn_result_source_share);
        sourceSpeechButton = findViewById(R.id.btn_result_source_speech);
        sourceCopyButton.setOnClickListener(this);
        sourceShareButton.setOnClickListener(this);
        sourceSpeechButton.setOnClickListener(this);
        sourceProgress = findViewById(R.id.pb_source);
        sourceProgress.setVisibility(View.GONE);

        targetCard = findViewById(R.id.card_target);
        targetLanguageText = findViewById(R.id.tv_target_language);
        targetContainer = findViewById(R.id.ll_target);
        targetText = findViewById(R.id.et_target);
        targetToolbar = findViewById(R.id.ll_target_toolbar);
        targetCopyButton = findViewById(R.id.btn_result_target_copy);
        targetShareButton = findViewById(R.id.btn_result_target_share);
        targetSpeechButton = findViewById(R.id.btn_result_target_speech);
        favorButton = findViewById(R.id.btn_result_target_favor);
        favorButton.setTag(1); // 1表示未点赞，2表示点赞
        favorButton.setOnClickListener(this);
        targetCopyButton.setOnClickListener(this);
        targetShareButton.setOnClickListener(this);
        targetSpeechButton.setOnClickListener(this);
        targetProgress = findViewById(R.id.pb_target);
        targetProgress.setVisibility(View.GONE);

        ImageView picTranslateHorizontalButton = findViewById(R.id.btn_pic_translate_horizontal);
        picTranslateHorizontalButton.setOnClickListener(this);

        pictureView = findViewById(R.id.iv_image);
        eraseView = findViewById(R.id.iv_erase);
        // Each finished erase gesture restarts recognition through runOcr(true) on the newly
        // marked area.
        eraseView.setOnEraseListener(new EraseView.OnEraseListener() {
            @Override
            public void onEraseEnd() {
                runOcr(true);
            }
        });

        // Gives the erase overlay the picture's laid-out size so erase bounds share the picture
        // view's coordinates, which getBitmap2 relies on. The listener removes itself, so only the
        // first layout pass is copied.
        pictureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams eraseParams = eraseView.getLayoutParams();
                eraseParams.width = pictureView.getWidth();
                eraseParams.height = pictureView.getHeight();
                eraseView.setLayoutParams(eraseParams);
                pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });


        // The banner view is fetched here, or again on its load event if none was ready, and
        // attached to the container only when that event arrives.
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_place_holder);
            Object adView = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
            if (adView != null) {
                this.adView = (View) adView;
            }
        }
    }

    /**
     * Loads the photo and, for history sessions, the stored texts and favourite state, filling the
     * base-class fields allowEmptyImage and imageUri.
     */
    @Override
    public final void setupListeners() {
        Intent intent = getIntent();
        allowEmptyImage = intent.getBooleanExtra("from_history", false);
        if (allowEmptyImage) {

            // This photo already has a history entry, so showTranslation must not save another.
            historySaved = true;

            String sourceLanguage = intent.getStringExtra("source_language");
            String targetLanguage = intent.getStringExtra("target_language");
            this.targetLanguage = targetLanguage;
            String sourceText = intent.getStringExtra("source_text");
            sourceEditText.setText(sourceText);
            sourceEditText.setSelection(sourceEditText.getText().length());
            String targetText = intent.getStringExtra("target_text");

            // showTranslation also fills the target card and label; translatedText is set
            // afterwards so the full-screen button has text to show.
            showTranslation(sourceLanguage, targetLanguage, sourceText, targetText);
            translatedText = targetText;

            picResultScroll.setVisibility(View.VISIBLE);

            // Favourite state is looked up by target language and source text; tag 2 marks it
            // favoured, matching the toggle in onClick.
            boolean favored = FavorManager.isFavored(targetLanguage, sourceText);
            favorButton.setImageResource(favored ? R.drawable.icon_result_collected : R.drawable.icon_result_collect);
            favorButton.setTag(favored ? 2 : 1);

            String imageName = intent.getStringExtra("photo_path");

            // photo_path must be present, since new File(null) throws NullPointerException.
            imageUri = Uri.fromFile(new File(imageName));
            pictureView.setImageURI(imageUri);
            eraseView.setImageURI(imageUri);
            Glide.with(this).load(imageUri)
                    .apply(RequestOptions.bitmapTransform(new FilterTransformation(-0.3f)))
                    .into(eraseView);
        } else {
            // In a fresh session the cropped photo arrives as a Uri. The picture view is loaded
            // but INVISIBLE, which keeps its layout size, so the user sees and marks only the
            // filtered copy in the erase view while getBitmap2 still reads the picture view's
            // bitmap and size.
            imageUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
            Glide.with(this).load(imageUri).into(pictureView);
            pictureView.setVisibility(View.INVISIBLE);
            Glide.with(this).load(imageUri)
                    .apply(RequestOptions.bitmapTransform(new FilterTransformation(-0.3f)))
                    .into(eraseView);
        }
    }

    @Override
    public final void showSourceLabel(String languageName) {
        sourceLanguageText.setText(languageName);
    }

    @Override
    public final void showTargetLabel(String languageName) {
        targetLanguageText.setText(languageName);
    }

    /**
     * Fades the result panel out, handing the end of the animation to AnimationEndHider, and shows
     * the recognition error toast.
     */
    @Override
    public final void showLoading() {
        fadeOut(picResultScroll, new AnimationEndHider(this));
        ToastUtils.show(contentContainer, R.string.toast_ocr_vision_error);
    }

    /**
     * Hides the target card, shows the translation error toast and, when the flag is true, starts
     * recognition again.
     */
    @Override
    public final void setTranslating(boolean dismissPopup) {
        updateSpeechIcons(false);
        ToastUtils.show(contentContainer, R.string.toast_ocr_translate_error);
        if (dismissPopup) {
            runOcr(true);
        }
    }

    /**
     * Fades the result panel in from alpha 0, undoing what fadeOut left, and puts the source card
     * into its spinner state while the target card is hidden.
     */
    @Override
    public final void showRecognizing() {
        View scroll = picResultScroll;
        scroll.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scroll, "alpha", 0, 1);
        animator.setDuration(300);
        animator.start();
        sourceCard.setVisibility(View.VISIBLE);
        sourceProgress.setVisibility(View.VISIBLE);
        sourceContainer.setVisibility(View.GONE);
        sourceToolbar.setVisibility(View.GONE);
        updateSpeechIcons(false);
    }

    /**
     * Puts the recognised text in place with the cursor at its end and shows its toolbar. If the
     * interstitial is ready, a loading dialog covers the 500 ms before showAd, after which the
     * dialog is dismissed and released.
     */
    @Override
    public final void showSourceText(String text) {
        sourceEditText.setText(text);
        sourceEditText.setSelection(sourceEditText.getText().length());
        sourceProgress.setVisibility(View.GONE);
        sourceContainer.setVisibility(View.VISIBLE);
        sourceToolbar.setVisibility(View.VISIBLE);
        if (InterstitialAdManager.getInstance().isAdReady("KEY_AD_INTERSTITIAL_UNIT3")) {
            if (adDialog == null) {
                adDialog = new LoadAdDialog(WordTranslationActivity.this);
            }
            adDialog.show();
            new Handler().postDelayed(() -> {
                InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_UNIT3");
                if (adDialog != null) {
                    adDialog.dismiss();
                }
                adDialog = null;
            }, 500);
        }
    }

    /**
     * Shows the target card with a spinner and resets the favourite button to tag 1 with its plain
     * icon, since the coming result has not been favoured.
     */
    @Override
    public final void showTranslating() {
        updateSpeechIcons(true);
        targetProgress.setVisibility(View.VISIBLE);
        targetContainer.setVisibility(View.GONE);
        targetToolbar.setVisibility(View.GONE);
        favorButton.setTag(1);
        favorButton.setImageResource(R.drawable.icon_result_collect);
    }

    /**
     * Shows the result and relabels the target card; on the first call of a fresh session it also
     * saves the crop and records history.
     */
    @Override
    public final void showTranslation(String sourceLanguage, String targetLanguage, String originalText, String translatedText) {
        targetText.setText(translatedText);
        updateSpeechIcons(true);
        targetProgress.setVisibility(View.GONE);
        targetContainer.setVisibility(View.VISIBLE);
        targetToolbar.setVisibility(View.VISIBLE);

        String labelText;
        Locale locale = LanguageHelper.toLocale(targetLanguage);
        // This is an identity comparison, so only the exact TRADITIONAL_CHINESE constant gets its
        // country appended, e.g. "Chinese(Taiwan):" in an English locale, which sets it apart from
        // plain "Chinese:".
        if (locale == Locale.TRADITIONAL_CHINESE) {
            labelText = locale.getDisplayLanguage() + "(" + locale.getDisplayCountry() + ")";
        } else {
            labelText = locale.getDisplayLanguage();
        }
        targetLanguageText.setText(String.format("%s:", labelText));


        if (!historySaved) {
            historySaved = true;

            // The file is named by the current time in milliseconds inside the picture directory.
            final String destDir = SpeechUtils.getPictureDir(this);
            Bitmap bitmap = resultBitmap;
            File file = new File(destDir, System.currentTimeMillis() + ".png");
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect. resultBitmap must be
                // non-null here, which a crop in getBitmap2 provides.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The history row points at the saved PNG. If opening the file failed, the stack trace
            // is printed and the row is still added with that path.
            HistoryManager.addAsync(originalText, translatedText, "", file.getAbsolutePath(), "", 1001, sourceLanguage, targetLanguage);
        }

    }

    /**
     * With false this only hides the target card. With true it also sets each speech icon to play
     * or no-play by whether the translator can speak that language, taking the source from the
     * selector tag and the target from the preference under key_translated_target_ocr.
     */
    public final void updateSpeechIcons(boolean mayEnable) {
        targetCard.setVisibility(mayEnable ? View.VISIBLE : View.GONE);
        if (mayEnable) {
            String sourceLanguage = (String) getSourceTag();
            if (Translator.instance.isSpeakLanguage(sourceLanguage)) {
                sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
            } else {
                sourceSpeechButton.setImageResource(R.drawable.icon_result_no_play);
            }

            String targetLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_ocr");


            if (Translator.instance.isSpeakLanguage(targetLanguage)) {
                targetSpeechButton.setImageResource(R.drawable.icon_result_play);
            } else {
                targetSpeechButton.setImageResource(R.drawable.icon_result_no_play);
            }
        }
    }

    /**
     * The flag picks the button, true for target and false for source, the same convention as the
     * first argument of playAudioFile and downloadAudio in onClick; this resets that button to the
     * play icon.
     */
    @Override
    public final void setPlaying(boolean target) {
        if (target) {
            targetSpeechButton.setImageResource(R.drawable.icon_result_play);
        } else {
            sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
        }
    }

    /**
     * Switches the chosen button to the pause icon once playback begins, using the same
     * true-for-target flag.
     */
    @Override
    public final void onPlaybackStarted(boolean target) {
        if (target) {
            targetSpeechButton.setImageResource(R.drawable.icon_result_pause);
        } else {
            sourceSpeechButton.setImageResource(R.drawable.icon_result_pause);
        }
    }

    /**
     * Returns the region to recognise, or null when results are already shown. In that case the
     * current source text is retranslated instead, and nothing happens if that text is empty.
     */
    @Override
    public final Bitmap getBitmap2() {

        if (picResultScroll.getVisibility() == View.VISIBLE) {
            CharSequence text = sourceEditText.getText();
            String language = (String) getSourceTag();
            if (text != null && !TextUtils.isEmpty(text.toString())) {
                translateSource(language, text.toString());
            }
            return null;
        }

        // Erase bounds are in view pixels and the output size rounds up, e.g. a 100.2 x 40.0 box
        // gives a 101 x 40 bitmap.
        RectF rectF = eraseView.getEraseBounds();
        Bitmap croppedBitmap = Bitmap.createBitmap((int) Math.ceil(rectF.width()),
                (int) Math.ceil(rectF.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);

        // Requires a BitmapDrawable in the picture view, otherwise the cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) pictureView.getDrawable()).getBitmap();

        int width = pictureView.getWidth();
        int height = pictureView.getHeight();
        // The picture is taken as fitted inside the view with its aspect ratio kept and centred on
        // the short axis; first try the full view width and compute the height that gives.
        float scaleHeight = 1.0F * bitmap.getHeight() * width / bitmap.getWidth();
        Bitmap scaledBitmap;
        float translateX = rectF.left;
        float translateY = rectF.top;
        // Example: a 1000 x 500 bitmap in a 500 x 800 view scales to 500 x 250, leaving (800 -
        // 250) / 2 = 275 px above it, so a box with top 300 maps to row 25 of the scaled image. A
        // box starting in the empty band clamps to 0.
        if (scaleHeight <= height) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width),
                    Math.round(scaleHeight), true);
            if (scaledBitmap.getHeight() < height) {
                translateY = rectF.top - (height - scaledBitmap.getHeight()) / 2.0F;
                if (translateY < 0) {
                    translateY = 0;
                }
            }
        } else {
            // The image is too tall at full width, so fit the height instead. Example: a 500 x
            // 1000 bitmap in a 500 x 800 view scales to 400 x 800, with (500 - 400) / 2 = 50 px of
            // band subtracted from the box's left edge.
            float scaleWidth = 1.0F * bitmap.getWidth() * height / bitmap.getHeight();
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaleWidth),
                    Math.round(height), true);
            if (scaledBitmap.getWidth() < width) {
                translateX = rectF.left - (width - scaledBitmap.getWidth()) / 2.0F;
                if (translateX < 0) {
                    translateX = 0;
                }
            }
        }

        // Negative offsets shift the scaled picture so the box's top-left lands at the canvas
        // origin. Pixels outside the canvas are clipped, and parts of the box beyond the image
        // stay transparent.
        canvas.drawBitmap(scaledBitmap, -translateX, -translateY, null);
        resultBitmap = croppedBitmap;
        return croppedBitmap;
    }

    /**
     * Called back by the language selector; retranslates the source text with the current source
     * tag and does nothing while the text is empty.
     */
    @Override
    public final void onChanged() {
        String text = sourceEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        translateSource((String) getSourceTag(), text);
    }

    /**
     * Animates alpha from 1 to 0 over 300 ms. The view stays laid out at alpha 0, so the listener
     * has to hide it, and a later fade-in must start from 0.
     */
    public final void fadeOut(View view, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.addListener(listener);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The copy branches and the unspeakable-language case fall through to the final toast with
     * strRes set. Every other branch returns early, which keeps strRes definitely assigned where
     * it is read.
     */
    @Override
    public void onClick(View v) {
        CharSequence text;
        int strRes;
        View tipsLayer = contentContainer;
        final int id = v.getId();
        if (id == R.id.btn_back) {
            handleBack();
            return;
        } else if (id == R.id.btn_pic_translate_horizontal) {
            String languageTag = targetLanguage;
            String language = translatedText;
            if (languageTag != null && language != null) {
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("language", languageTag);
                intent.putExtra("text", language);
                startActivity(intent);
                stopAndResetPlayer();
            }
            return;
        } else if (id == R.id.btn_result_source_copy) {
            text = sourceEditText.getText();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
            strRes = R.string.toast_original_copy_ok;

        } else if (id == R.id.btn_result_source_share) {
            text = sourceEditText.getText();
            PageConfig.shareText(this, text.toString());
            return;
        } else if (id == R.id.btn_result_source_speech) {
            // Stopping comes first: a tap on either speech button while anything plays only stops
            // it and returns, whichever side was playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                // Update both source and target icons when stopping playback
                sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
                targetSpeechButton.setImageResource(R.drawable.icon_result_play);
                return;
            }
            String audioText = sourceEditText.getText().toString();
            if (TextUtils.isEmpty(audioText)) {
                return;
            }
            String tag = (String) getSourceTag();
            // Speech support is checked on the locale string built from the tag, not on the raw
            // tag.
            final String languageTag = LanguageHelper.toLocale(tag).toString();
            if (!Translator.instance.isSpeakLanguage(languageTag)) {
                tipsLayer = contentContainer;
                strRes = R.string.label_speak_not_available;
            } else {
                final String input = audioText;
                // downloadedPaths caches speech files by text. A cached file that still exists is
                // replayed, and if playback fails it is deleted and a fresh file downloaded;
                // without one, a new TTS file is downloaded.
                final String filePath = downloadedPaths.get(input);
                if (filePath != null) {
                    final File audioFile = new File(filePath);
                    if (audioFile.exists()) {
                        playAudioFile(false, audioFile, new PlaybackErrorCallback() {

                            @Override
                            public void onPlaybackError() {
                                audioFile.delete();
                                File saveFile = SpeechUtils.createTtsFile(WordTranslationActivity.this, languageTag);
                                downloadAudio(false, input, languageTag, saveFile);
                            }
                        });
                        return;
                    }
                }
                File saveFile = SpeechUtils.createTtsFile(this, languageTag);
                downloadAudio(false, audioText, languageTag, saveFile);
                return;
            }
        } else if (id == R.id.btn_result_target_favor) {
            // Toggles between tag 1 and tag 2 with the matching icon and toast. The favourite
            // store changes only when the target tag is non-null, so the icon can flip without a
            // stored entry.
            int tag = (Integer) favorButton.getTag();
            if (tag == 1) {
                ToastUtils.show(contentContainer, R.string.snack_favor_success);
                favorButton.setImageResource(R.drawable.icon_result_collected);
                favorButton.setTag(2);
                TranslatedBean translatedBean = (TranslatedBean) getTargetTag();
                if (translatedBean != null) {
                    FavorManager.addFavor(translatedBean.sourceLanguage, translatedBean.translatedLanguage, translatedBean.sourceText, translatedBean.translatedText);
                }
            } else {
                ToastUtils.show(contentContainer, R.string.snack_favor_cancel);
                favorButton.setImageResource(R.drawable.icon_result_collect);
                favorButton.setTag(1);
                TranslatedBean translatedBean = (TranslatedBean) getTargetTag();
                if (translatedBean != null) {
                    FavorManager.removeFavor(translatedBean.translatedLanguage, translatedBean.sourceText, translatedBean.translatedText);
                }
            }
            return;
        } else if (id == R.id.btn_result_target_copy) {
            text = targetText.getText();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
            strRes = R.string.toast_translation_copy_ok;

        } else if (id == R.id.btn_result_target_share) {
            text = targetText.getText();
            PageConfig.shareText(this, text.toString());
            return;
        } else if (id == R.id.btn_result_target_speech) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                // Update both source and target icons when stopping playback
                sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
                targetSpeechButton.setImageResource(R.drawable.icon_result_play);
                return;
            }
            String audioText = targetText.getText().toString();
            if (TextUtils.isEmpty(audioText)) {
                return;
            }
            // The target language comes from the stored preference, the same value
            // updateSpeechIcons uses for the target icon.
            String tag = HttpLineFormatter.getLocaleLanguage("key_translated_target_ocr");
            final String languageTag = LanguageHelper.toLocale(tag).toString();
            if (!Translator.instance.isSpeakLanguage(languageTag)) {
                tipsLayer = contentContainer;
                strRes = R.string.label_speak_not_available;
            } else {
                final String input = audioText;
                final String filePath = downloadedPaths.get(input);
                if (filePath != null) {
                    final File audioFile = new File(filePath);
                    if (audioFile.exists()) {
                        playAudioFile(true, audioFile, new PlaybackErrorCallback() {

                            @Override
                            public void onPlaybackError() {
                                audioFile.delete();
                                File saveFile = SpeechUtils.createTtsFile(WordTranslationActivity.this, languageTag);
                                downloadAudio(true, input, languageTag, saveFile);
                            }
                        });
                        return;
                    }
                }
                File saveFile = SpeechUtils.createTtsFile(this, languageTag);
                downloadAudio(true, audioText, languageTag, saveFile);
                return;
            }
        } else {
            return;
        }

        // tipsLayer is contentContainer on every path that reaches here.
        ToastUtils.show(tipsLayer, strRes);
    }

    /**
     * Shows the saved-to-album label followed directly by the path.
     */
    @Override
    public final void onSnapshotSaved(String path) {
        String snackText = getString(R.string.label_saved_to_album) + path;
        ToastUtils.show(contentContainer, snackText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        // Only the banner key used in initViews is handled; other ad load events are ignored.
        if (!"KEY_AD_BANNER_4".equals(event.key)) {
            return;
        }
        Log2.error("广告加载成功");
        //设置广告
        if (adView == null) {
            Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_4");
            if (bannerObj != null) {
                adView = (View) bannerObj;
            }
        }
        if (adView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the banner is detached from any earlier container before it is added.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adContainer.addView(adView, params);
            adView.setVisibility(View.VISIBLE);
            // The banner slides up from its own height, once measured.
            final View banner = adView;
            banner.post(() -> {
                ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(), 0);
                animator.setDuration(1300);
                animator.start();
            });
        }
    }

    /**
     * With no source text yet, recognition reruns through runOcr(false); otherwise the existing
     * text is translated again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FreeUsageEvent event) {
        String text = sourceEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            runOcr(false);
            return;
        }
        translateSource((String) getSourceTag(), text);
    }

    /**
     * The limit dialogs differ only by the type passed to newInstance and the fragment tag.
     */
    @Override
    public final void onDailyLimitReached() {
        UsageLimitDialogFragment.newInstance(1).show(getSupportFragmentManager(), "tag2");
    }

    @Override
    public final void onTextTooLong() {
        UsageLimitDialogFragment.newInstance(0).show(getSupportFragmentManager(), "tag1");
    }


    /**
     * Stops speech and posts CloseCameraEvent first. If results are showing, both texts are
     * cleared and the panel fades out while the screen stays, so only a back press with the panel
     * gone finishes through super.onBackPressed.
     */
    public final void handleBack() {
        stopPlayback();
        EventBus.getDefault().post(new CloseCameraEvent());
        if (languageSelectView != null) {
            Objects.requireNonNull(languageSelectView);
        }
        if (picResultScroll.getVisibility() == View.VISIBLE) {
            sourceEditText.setText("");
            targetText.setText("");
            fadeOut(picResultScroll, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    picResultScroll.setVisibility(View.GONE);
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        handleBack();
    }

    /**
     * Returns true for every item, consuming it, though only the home item runs the back handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching the activity while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onVipOcrExhausted() {
        UsageLimitDialogFragment.newInstance(2).show(getSupportFragmentManager(), "tag3");
    }

    /**
     * Shows the same type 2 dialog under tag3 as onVipOcrExhausted.
     */
    @Override
    public final void onFreeOcrExhausted() {
        UsageLimitDialogFragment.newInstance(2).show(getSupportFragmentManager(), "tag3");
    }
}
