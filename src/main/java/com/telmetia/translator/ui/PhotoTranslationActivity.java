/*
 * Shows a photo in a crop view, lets the user run text recognition and translation on the cropped
 * region, and presents the recognized source text and its translation in two cards with copy,
 * share, speech and favorite actions. BaseTranslateActivity drives the screen through callbacks:
 * showRecognizing, showSourceText, showTranslating and showTranslation move the result panel from
 * loading to filled, and onClick sends button taps back into inherited calls such as runOcr,
 * translateSource and downloadAudio. The screen opens either from a cropped image URI or, when the
 * intent is flagged from_history, from a saved entry whose texts are shown at once. The first
 * translation of a new photo writes the cropped bitmap to disk and adds a history record, guarded
 * by historySaved. Two floating buttons can be dragged within the content container, whose size is
 * read on window focus, and a short tap on either counts as a click.
 */
package com.telmetia.translator.ui;

import app.support.HttpLineFormatter;

import toast.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;

import app.base.BaseTranslateActivity;
import app.dialog.LoadAdDialog;
import app.listeners.HideOnAnimationEndListener;
import app.store.UsageLimitDialogFragment;
import app.usage.FavorManager;
import app.util2.CameraUtils;
import app.util2.SpeechUtils;
import ads2.InterstitialAdManager;
import config.PageConfig;
import core.AppContextHolder;
import events.CloseCameraEvent;
import translation.LanguageHelper;
import translation.Translator;
import events.FreeUsageEvent;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.widget.LanguageSelectView;
import com.theartofdev.edmodo.cropper.CropImageView;

import dev.support.library.bean.TranslatedBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements LanguageSelectView.TargetChangeListener so that a language change reaches onChanged.
 * It is also the click listener for the result-card buttons and the horizontal button wired in
 * initViews.
 */
public class PhotoTranslationActivity extends BaseTranslateActivity implements LanguageSelectView.TargetChangeListener {

    /**
     * Root view that anchors most toasts. Its measured size sets the limits for dragging the
     * floating buttons.
     */
    public View contentContainer;
    public LanguageSelectView languageSelectView;
    public com.theartofdev.edmodo.cropper.CropImageView cropImageView;
    //源文字
    public CardView sourceCardView;
    public TextView sourceLanguageView;
    public LinearLayout sourceLayout;
    public EditText sourceEditText;
    public LinearLayout sourceToolbarLayout;
    public ImageView sourceCopyButton;
    public ImageView sourceShareButton;
    public ImageView sourceSpeechButton;
    public ProgressBar sourceProgressBar;
    //翻译结果
    public CardView targetCardView;
    public TextView targetLanguageView;
    public LinearLayout targetLayout;
    public TextView targetTextView;
    public LinearLayout targetToolbarLayout;
    public ImageView targetCopyButton;
    public ImageView targetShareButton;
    public ImageView targetSpeechButton;
    public ImageView favorButton;
    public ProgressBar targetProgressBar;
    public ScrollView resultScrollView;
    //翻译图片按钮
    public ImageView picTranslateButton;
    //下载翻译图片按钮
    public ImageView picDownloadButton;
    /**
     * Used as the drag animation duration, so each move jumps the button straight to its clamped
     * position instead of animating there.
     */
    public final static int ZERO = 0;
    // Drags the translate button inside the content container; a short tap counts as a click
    public final View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch fields are shared with downloadTouchListener. Each gesture sets them again
            // on ACTION_DOWN, so neither listener depends on values the other one left behind.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // The last point drives per-move deltas, and the down point is kept separately
                    // to measure total travel on ACTION_UP.
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The deltas are last minus current, so they are subtracted below. For
                    // example, last (100,200) and current (110,190) give dx = -10 and dy = 10,
                    // which moves the button 10 px right and 10 px up.
                    final float dx = lastTouchX - event.getRawX();
                    final float dy = lastTouchY - event.getRawY();
                    // Calculate the new position of the button
                    float newY = picTranslateButton.getY() - dy;
                    float newX = picTranslateButton.getX() - dx;
                    // Check if the new position is within the bounds of the screen
                    if (newY < 0) {
                        newY = 0; // Top of the screen
                    } else if (newY > screenHeight - picTranslateButton.getHeight()) {
                        newY = screenHeight - picTranslateButton.getHeight(); // Bottom of the screen
                    }

                    if (newX < 0) {
                        newX = 0; // Left of the screen
                    } else if (newX > screenWidth - picTranslateButton.getWidth()) {
                        newX = screenWidth - picTranslateButton.getWidth(); // Right of the screen
                    }
                    // Create an ObjectAnimator to smoothly move the button
                    @SuppressLint("ObjectAnimatorBinding")

                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(picTranslateButton, "y", picTranslateButton.getY(), newY);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(picTranslateButton, "x", picTranslateButton.getX(), newX);
                    // The x and y properties animate together from the current position. The ZERO
                    // duration makes the jump instant.
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.setDuration(ZERO); // You can adjust the duration for smoother animation
                    animatorSet.start();
                    // The last point is updated only after the move, so the next ACTION_MOVE delta
                    // is measured from this event rather than from the gesture start.
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getRawX();
                    upY = event.getRawY();

                    // Straight-line distance from down to up. For example, down (100,200) and up
                    // (103,204) give sqrt(9+16) = 5 px, which counts as a tap only if the 5 dp
                    // slop from CameraUtils.dpToPx comes to more than 5 px.
                    float deltaX = upX - downX;
                    float deltaY = upY - downY;

                    double dDistance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

                    final float nTouchSlop = CameraUtils.dpToPx(AppContextHolder.instance.context, 5.0F);
                    if (dDistance < nTouchSlop) {
                        // The tap is passed straight to onClick because picTranslateButton has no
                        // click listener of its own. Returning false leaves the event unconsumed.
                        onClick(picTranslateButton);
                    }
                    break;
                }
            }
            return false;
        }
    };
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Drag limits in pixels. Despite the names, they come from contentContainer's size, not the
     * screen's.
     */
    public int screenHeight;
    public int screenWidth;
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    // Drags the download button inside the content container; a short tap counts as a click
    public final View.OnTouchListener downloadTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Same clamped drag and tap-distance logic as cardTouchListener, applied to
                    // picDownloadButton.
                    final float dx = lastTouchX - event.getRawX();
                    final float dy = lastTouchY - event.getRawY();
                    // Calculate the new position of the button
                    float newY = picDownloadButton.getY() - dy;
                    float newX = picDownloadButton.getX() - dx;
                    // Check if the new position is within the bounds of the screen
                    if (newY < 0) {
                        newY = 0; // Top of the screen
                    } else if (newY > screenHeight - picDownloadButton.getHeight()) {
                        newY = screenHeight - picDownloadButton.getHeight(); // Bottom of the screen
                    }

                    if (newX < 0) {
                        newX = 0; // Left of the screen
                    } else if (newX > screenWidth - picDownloadButton.getWidth()) {
                        newX = screenWidth - picDownloadButton.getWidth(); // Right of the screen
                    }
                    // Create an ObjectAnimator to smoothly move the button
                    @SuppressLint("ObjectAnimatorBinding")

                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(picDownloadButton, "y", picDownloadButton.getY(), newY);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(picDownloadButton, "x", picDownloadButton.getX(), newX);
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.setDuration(ZERO); // You can adjust the duration for smoother animation
                    animatorSet.start();
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getRawX();
                    upY = event.getRawY();

                    float deltaX = upX - downX;
                    float deltaY = upY - downY;

                    double dDistance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

                    final float nTouchSlop = CameraUtils.dpToPx(AppContextHolder.instance.context, 5.0F);
                    if (dDistance < nTouchSlop) {
                        // A tap runs the download case of onClick, which checks isSaving and
                        // storage permission before saving.
                        onClick(picDownloadButton);
                    }
                    break;
                }
            }
            return false;
        }
    };
    /**
     * Created only when an interstitial is ready and set back to null after the delayed ad show.
     * An instance that already exists is reused.
     */
    public LoadAdDialog adDialog;
    /**
     * Set once a history entry has been written for this screen, so later translations add no more
     * entries. It is set in advance when the screen opens from history.
     */
    public boolean historySaved;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_translation;
    }

    @android.annotation.SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // The action bar hides its title and up arrow. Navigation goes through the separate back
        // button, which reaches onBackAction via onBackPressed.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentContainer = findViewById(R.id.content_container);
        languageSelectView = (LanguageSelectView) findViewById(R.id.language_select_view);
        // Language changes come back through onChanged.
        languageSelectView.setCallback(this);
        resultScrollView = findViewById(R.id.scroll_pic_result);
        // The result panel and both progress bars start hidden. showRecognizing, showTranslating
        // and setupListeners reveal them.
        resultScrollView.setVisibility(View.GONE);
        sourceCardView = (CardView) findViewById(R.id.card_source);
        sourceLanguageView = (TextView) findViewById(R.id.tv_source_language);
        sourceLayout = findViewById(R.id.ll_source);
        sourceEditText = findViewById(R.id.et_source);
        sourceToolbarLayout = findViewById(R.id.ll_source_toolbar);
        sourceCopyButton = findViewById(R.id.btn_result_source_copy);
        sourceShareButton = findViewById(R.id.btn_result_source_share);
        sourceSpeechButton = findViewById(R.id.btn_result_source_speech);
        sourceCopyButton.setOnClickListener(this);
        sourceShareButton.setOnClickListener(this);
        sourceSpeechButton.setOnClickListener(this);
        sourceProgressBar = (ProgressBar) findViewById(R.id.pb_source);
        sourceProgressBar.setVisibility(View.GONE);

        targetCardView = (CardView) findViewById(R.id.card_target);
        targetLanguageView = (TextView) findViewById(R.id.tv_target_language);
        targetLayout = findViewById(R.id.ll_target);
        targetTextView = findViewById(R.id.et_target);
        targetToolbarLayout = findViewById(R.id.ll_target_toolbar);
        targetCopyButton = findViewById(R.id.btn_result_target_copy);
        targetShareButton = findViewById(R.id.btn_result_target_share);
        targetSpeechButton = findViewById(R.id.btn_result_target_speech);
        favorButton = findViewById(R.id.btn_result_target_favor);
        // Favor state lives in the view tag: 1 means not favored and 2 means favored. onClick
        // toggles it, showTranslating resets it and setupListeners loads it from FavorManager.
        favorButton.setTag(1);
        favorButton.setOnClickListener(this);
        targetCopyButton.setOnClickListener(this);
        targetShareButton.setOnClickListener(this);
        targetSpeechButton.setOnClickListener(this);
        targetProgressBar = (ProgressBar) findViewById(R.id.pb_target);
        targetProgressBar.setVisibility(View.GONE);


        picTranslateButton = findViewById(R.id.btn_pic_translate);
        picTranslateButton.setClickable(true);
        // The translate button gets only a touch listener. Taps reach onClick through
        // cardTouchListener's slop check.
        picTranslateButton.setOnTouchListener(cardTouchListener);

        picDownloadButton = findViewById(R.id.btn_pic_download);
        picDownloadButton.setOnTouchListener(downloadTouchListener);
        picDownloadButton.setClickable(true);
        // The download button starts hidden, and onSnapshotSaved hides it again after each save.
        picDownloadButton.setVisibility(View.GONE);
        cropImageView = findViewById(R.id.iv_crop);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        View picTranslateHorizontal = findViewById(R.id.btn_pic_translate_horizontal);
        picTranslateHorizontal.setOnClickListener(this);
    }

    @Override
    public void showRecognizing() {
        // Fades the result panel in over 300 ms and shows the source card with its spinner.
        // updateSpeechIcons(false) hides the target card until a translation arrives.
        resultScrollView.setVisibility(View.VISIBLE);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultScrollView, "alpha", 0f, 1f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        sourceCardView.setVisibility(View.VISIBLE);
        sourceProgressBar.setVisibility(View.VISIBLE);
        sourceLayout.setVisibility(View.GONE);
        sourceToolbarLayout.setVisibility(View.GONE);
        updateSpeechIcons(false);
    }

    @Override
    public void setupListeners() {
        final Intent intent = getIntent();
        // The assignment inside the condition stores the from_history flag in allowEmptyImage, and
        // the same value picks the branch.
        if (allowEmptyImage = intent.getBooleanExtra("from_history", false)) {
            // historySaved is set first so that the showTranslation call below does not store the
            // saved entry a second time.
            historySaved = true;
            final String sourceLanguage = intent.getStringExtra("source_language");
            targetLanguage = intent.getStringExtra("target_language");
            final String sourceText = intent.getStringExtra("source_text");
            sourceEditText.setText(sourceText);
            sourceEditText.setSelection(sourceEditText.getText().length());
            final String targetText = intent.getStringExtra("target_text");
            // The target card is filled directly from the saved texts, with no recognition or
            // translation request.
            showTranslation(sourceLanguage, targetLanguage, sourceText, targetText);
            translatedText = targetText;
            resultScrollView.setVisibility(View.VISIBLE);
            picTranslateButton.setVisibility(View.GONE);
            // Favor state is looked up by target language and source text, and both the icon and
            // the tag are set to match.
            final boolean isPreviousFavored = FavorManager.isFavored(targetLanguage, sourceText);
            favorButton.setImageResource(isPreviousFavored ? R.drawable.icon_result_collected : R.drawable.icon_result_collect);
            favorButton.setTag(isPreviousFavored ? 2 : 1);
            final String photoPath = intent.getStringExtra("photo_path");
            // photo_path must be present, because a null path makes new File throw
            // NullPointerException.
            imageUri = Uri.fromFile(new File(photoPath));
        } else {
            // For a fresh photo, the image arrives as a Uri extra under CROP_IMAGE_EXTRA_SOURCE.
            imageUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        }
        // Both branches end by loading imageUri into the crop view asynchronously.
        cropImageView.setImageUriAsync(imageUri);
    }

    @Override
    public Bitmap getBitmap2() {
        // When results are already on screen, the current source text (which may have been edited)
        // is translated again and null is returned instead of a bitmap. Otherwise the current crop
        // region is returned.
        if (resultScrollView.getVisibility() == View.VISIBLE) {
            final Editable sourceText = sourceEditText.getText();
            final String sourceLanguage = (String) getSourceTag();
            if (null != sourceText && !TextUtils.isEmpty(sourceText.toString())) {
                translateSource(sourceLanguage, sourceText.toString());
            }
            return null;
        } else {
            final Bitmap result = cropImageView.getCroppedImage();
            return result;
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_back: {
                onBackAction();
                break;
            }
            case R.id.btn_pic_translate: {
                // The button path passes true to runOcr. The FreeUsageEvent path passes false.
                runOcr(true);
                break;
            }
            case R.id.btn_pic_download: {
                // Taps are ignored while a save is already in progress.
                if (isSaving) return;
                boolean performSave = true;
                // Without write-storage permission, the request is made with code 10 and this tap
                // does not save.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 10);
                    performSave = false;
                }
                if (performSave) saveSnapshot();
                break;
            }
            case R.id.btn_pic_translate_horizontal: {
                final String targetLanguage = this.targetLanguage;
                final String translatedText = this.translatedText;
                // The full-screen view needs both a target language and a translated text. If
                // either is null, the tap does nothing.
                if (null != targetLanguage && null != translatedText) {
                    final Intent intent = new Intent(this, FullScreenActivity.class);
                    intent.putExtra("language", targetLanguage);
                    intent.putExtra("text", translatedText);
                    startActivity(intent);
                    // Playback is stopped and reset when handing the text to FullScreenActivity.
                    stopAndResetPlayer();
                }
                break;
            }
            case R.id.btn_result_source_copy: {
                final Editable text = sourceEditText.getText();
                final ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                ToastUtils.show(contentContainer, R.string.toast_original_copy_ok);
                break;
            }
            case R.id.btn_result_source_share: {
                final Editable text = sourceEditText.getText();
                PageConfig.shareText(this, text.toString());
                break;
            }
            case R.id.btn_result_source_speech: {
                // Tapping either speech button stops any audio that is playing and sets both icons
                // back to play. That tap ends there and does not start new speech.
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
                    targetSpeechButton.setImageResource(R.drawable.icon_result_play);
                    return;
                }
                final String originText = sourceEditText.getText().toString();
                if (TextUtils.isEmpty(originText)) {
                    return;
                }
                // Source speech uses the source tag's language, while target speech uses the shown
                // translation's language, falling back to the OCR target language preference.
                final String languageCode = LanguageHelper.toLocale((String) getSourceTag()).toString();
                if (!Translator.instance.isSpeakLanguage(languageCode)) {
                    ToastUtils.show(contentContainer, R.string.label_speak_not_available);
                    return;
                }
                // downloadedPaths caches audio file paths by text. A cached file that still exists
                // is played, and if playback fails the file is deleted and the audio is fetched
                // again into a new TTS file.
                final String cacheAudioPath = downloadedPaths.get(originText);
                if (null != cacheAudioPath) {
                    final File cacheAudioFile = new File(cacheAudioPath);
                    if (cacheAudioFile.exists()) {
                        playAudioFile(false, cacheAudioFile, new PlaybackErrorCallback() {
                            @Override
                            public void onPlaybackError() {
                                cacheAudioFile.delete();
                                final File audioFile = SpeechUtils.createTtsFile(PhotoTranslationActivity.this, languageCode);
                                downloadAudio(false, originText, languageCode, audioFile);
                            }
                        });
                        return;
                    }
                }
                // With no usable cached file, a fresh TTS file is created and downloaded. The
                // false flag marks source-side audio, matching setPlaying and onPlaybackStarted.
                final File audioFile = SpeechUtils.createTtsFile(this, languageCode);
                downloadAudio(false, originText, languageCode, audioFile);
                break;
            }
            case R.id.btn_result_target_copy: {
                final CharSequence translation = targetTextView.getText();
                final ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(translation);
                ToastUtils.show(contentContainer, R.string.toast_translation_copy_ok);
                break;
            }
            case R.id.btn_result_target_favor: {
                // Tag 1 means not yet favored, so the tap adds a favorite. The icon and tag flip
                // before the bean is checked, so they change even when getTargetTag returns null.
                final int tag = (Integer) favorButton.getTag();
                if (tag == 1) {
                    ToastUtils.show(picTranslateButton, R.string.snack_favor_success);
                    favorButton.setImageResource(R.drawable.icon_result_collected);
                    favorButton.setTag(2);
                    final TranslatedBean bean = (TranslatedBean) getTargetTag();
                    if (null != bean) {
                        FavorManager.addFavor(bean.sourceLanguage, bean.translatedLanguage, bean.sourceText, bean.translatedText);
                    }
                } else {
                    ToastUtils.show(picTranslateButton, R.string.snack_favor_cancel);
                    favorButton.setImageResource(R.drawable.icon_result_collect);
                    favorButton.setTag(1);
                    final TranslatedBean bean = (TranslatedBean) getTargetTag();
                    if (null != bean) {
                        // Removal is keyed by translated language and both texts. The source
                        // language is not passed.
                        FavorManager.removeFavor(bean.translatedLanguage, bean.sourceText, bean.translatedText);
                    }
                }
                break;
            }
            case R.id.btn_result_target_share: {
                final CharSequence translation = targetTextView.getText();
                PageConfig.shareText(this, translation.toString());
                break;
            }
            case R.id.btn_result_target_speech: {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
                    targetSpeechButton.setImageResource(R.drawable.icon_result_play);
                    return;
                }
                final String translatedText = targetTextView.getText().toString();
                if (TextUtils.isEmpty(translatedText)) {
                    return;
                }
                // When no translation language has been set, the saved OCR target language
                // preference is used instead.
                final String targetLanguage = null != this.targetLanguage ? this.targetLanguage : HttpLineFormatter.getLocaleLanguage("key_translated_target_ocr");
                final String languageCode = LanguageHelper.toLocale(targetLanguage).toString();
                if (!Translator.instance.isSpeakLanguage(languageCode)) {
                    ToastUtils.show(contentContainer, R.string.label_speak_not_available);
                    return;
                }
                final String cacheAudioPath = downloadedPaths.get(translatedText);
                if (null != cacheAudioPath) {
                    final File cacheAudioFile = new File(cacheAudioPath);
                    if (cacheAudioFile.exists()) {
                        // The true flag marks translated-side audio. Cache lookup and the retry on
                        // failure work as in the source case.
                        playAudioFile(true, cacheAudioFile, new PlaybackErrorCallback() {
                            @Override
                            public void onPlaybackError() {
                                cacheAudioFile.delete();
                                final File audioFile = SpeechUtils.createTtsFile(PhotoTranslationActivity.this, languageCode);
                                downloadAudio(true, translatedText, languageCode, audioFile);
                            }
                        });
                        return;
                    }
                }
                final File audioFile = SpeechUtils.createTtsFile(this, languageCode);
                downloadAudio(true, translatedText, languageCode, audioFile);
                break;
            }
        }
    }

    public void onBackAction() {
        // Playback stops and CloseCameraEvent is posted on every back action, even when only the
        // result panel is being closed.
        stopPlayback();
        EventBus.getDefault().post(new CloseCameraEvent());
        if (null != languageSelectView) {
            Objects.requireNonNull(languageSelectView);
        }
        // Back first closes a visible result panel: both texts are cleared and the panel fades out
        // over 300 ms before it is hidden. Only when the panel is already hidden does the activity
        // itself go back.
        if (resultScrollView.getVisibility() == View.VISIBLE) {
            sourceEditText.setText("");
            targetTextView.setText("");
            animateFadeOut(resultScrollView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resultScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            PhotoTranslationActivity.super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, whether or not it is the home item.
        if (item.getItemId() == android.R.id.home) {
            onBackAction();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent is delivered only while the
        // activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The crop view's image is released before unregistering and destroying the activity.
        cropImageView.clearImage();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FreeUsageEvent event) {
        // Delivered on the main thread. With no source text yet, recognition runs again with
        // false; otherwise the current text is translated again with the source tag's language.
        final String currentText = sourceEditText.getText().toString();
        if (TextUtils.isEmpty(currentText)) {
            runOcr(false);
        } else {
            translateSource((String) getSourceTag(), currentText);
        }
    }

    @Override
    public void onSnapshotSaved(String filename) {
        // The saved file name is appended directly after the localized label.
        ToastUtils.show(contentContainer, getString(R.string.label_saved_to_album) + filename);
        if (null != picDownloadButton) {
            picDownloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The container size is read once the window has focus, when layout has been measured.
            // Both drag listeners clamp against these values.
            screenHeight = contentContainer.getHeight();
            screenWidth = contentContainer.getWidth();
        }
    }

    @Override
    public void showLoading() {
        // Fades out the result panel with HideOnAnimationEndListener attached to the animation's
        // end, then shows the OCR vision error toast.
        animateFadeOut(resultScrollView, new HideOnAnimationEndListener(this));
        ToastUtils.show(contentContainer, R.string.toast_ocr_vision_error);
    }

    @Override
    public void showSourceLabel(String sourceLanguage) {
        sourceLanguageView.setText(sourceLanguage);
    }

    @Override
    public void showTargetLabel(String targetLanguage) {
        targetLanguageView.setText(targetLanguage);
    }

    @Override
    public void setPlaying(boolean translated) {
        // The translated flag picks the target speech button. Otherwise the source one is used.
        final ImageView imageView = translated ? targetSpeechButton : sourceSpeechButton;
        imageView.setImageResource(R.drawable.icon_result_play);
    }

    @Override
    public void onPlaybackStarted(boolean translated) {
        final ImageView imageView = translated ? targetSpeechButton : sourceSpeechButton;
        imageView.setImageResource(R.drawable.icon_result_pause);
    }

    @Override
    public void setTranslating(boolean shouldTranslate) {
        // Hides the target card and shows the translate error toast. When shouldTranslate is true,
        // it also repeats the translate button's click, which calls runOcr(true).
        updateSpeechIcons(false);
        ToastUtils.show(contentContainer, R.string.toast_ocr_translate_error);
        if (shouldTranslate) {
            onClick(picTranslateButton);
        }
    }

    @Override
    public void showSourceText(String sourceText) {
        sourceEditText.setText(sourceText);
        // Puts the cursor at the end of the recognized text so it can be edited further.
        sourceEditText.setSelection(sourceEditText.getText().length());
        sourceProgressBar.setVisibility(View.GONE);
        sourceLayout.setVisibility(View.VISIBLE);
        sourceToolbarLayout.setVisibility(View.VISIBLE);
        // When the interstitial unit is ready, a loading dialog appears. 500 ms later, on this
        // thread's looper, the ad is shown, the dialog is dismissed and the reference is dropped.
        if (InterstitialAdManager.getInstance().isAdReady("KEY_AD_INTERSTITIAL_UNIT2")) {
            if (null == adDialog) {
                adDialog = new LoadAdDialog(this);
            }
            adDialog.show();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_UNIT2");
                    if (null != adDialog) {
                        adDialog.dismiss();
                    }
                    adDialog = null;
                }
            }, 500);
        }
    }

    @Override
    public void showTranslating() {
        updateSpeechIcons(true);
        targetProgressBar.setVisibility(View.VISIBLE);
        targetLayout.setVisibility(View.GONE);
        targetToolbarLayout.setVisibility(View.GONE);

        // A new translation starts unfavored, so the tag and icon are reset to 1 and the empty
        // icon.
        favorButton.setTag(1);
        favorButton.setImageResource(R.drawable.icon_result_collect);
    }

    @Override
    public void showTranslation(String sourceLanguage, String targetLanguage, String sourceText, String translatedText) {

        targetTextView.setText(translatedText);
        // Shows the target card and refreshes both speech icons before revealing the text and
        // toolbar.
        updateSpeechIcons(true);
        targetProgressBar.setVisibility(View.GONE);
        targetLayout.setVisibility(View.VISIBLE);
        targetToolbarLayout.setVisibility(View.VISIBLE);
        final Locale locale = LanguageHelper.toLocale(targetLanguage);
        // This is an identity comparison, so the country is added only when
        // LanguageHelper.toLocale returns the Locale.TRADITIONAL_CHINESE constant itself. In an
        // English default locale that gives "Chinese(Taiwan):"; other languages get labels like
        // "English:".
        if (locale == Locale.TRADITIONAL_CHINESE) {
            targetLanguageView.setText(String.format("%s:", locale.getDisplayLanguage() + "(" + locale.getDisplayCountry() + ")"));
        } else {
            targetLanguageView.setText(String.format("%s:", locale.getDisplayLanguage()));
        }
        // Runs once per screen. Later translations of edited text or a changed language do not add
        // entries.
        if (!historySaved) {
            historySaved = true;
            final String picturePath = SpeechUtils.getPictureDir(this);
            final Bitmap bitmap = cropImageView.getCroppedImage();
            // The file is named by the current time in milliseconds, so each saved picture gets
            // its own file.
            final File tmpFile = new File(picturePath, System.currentTimeMillis() + ".png");
            // Store the cropped picture so the history entry can show it
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(tmpFile);
                // PNG is lossless, so compress ignores the quality value 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The history record is added even if opening the file failed, and it still points at
            // tmpFile's path.
            HistoryManager.addAsync(sourceText, translatedText, "", tmpFile.getAbsolutePath(), "", 1001, sourceLanguage, targetLanguage);
        }
    }

    /**
     * Shows or hides the target card. When showing it, each speech icon is set to play or no-play
     * according to whether Translator can speak that language. The source side uses the raw source
     * tag, and the target side uses the stored OCR target preference, not the targetLanguage
     * field.
     */
    public void updateSpeechIcons(final boolean inclusive) {
        targetCardView.setVisibility(inclusive ? View.VISIBLE : View.GONE);
        if (inclusive) {
            final String previousSourceLanguage = (String) getSourceTag();
            if (Translator.instance.isSpeakLanguage(previousSourceLanguage)) {
                sourceSpeechButton.setImageResource(R.drawable.icon_result_play);
            } else {
                sourceSpeechButton.setImageResource(R.drawable.icon_result_no_play);
            }
            final String previousTargetLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_ocr");
            if (Translator.instance.isSpeakLanguage(previousTargetLanguage)) {
                targetSpeechButton.setImageResource(R.drawable.icon_result_play);
            } else {
                targetSpeechButton.setImageResource(R.drawable.icon_result_no_play);
            }
        }
    }

    public void animateFadeOut(final View view, AnimatorListenerAdapter listener) {
        // Fades alpha from 1 to 0 over 300 ms. The view stays laid out at zero alpha unless the
        // caller's listener hides it at the end.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator.addListener(listener);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    @Override
    public void onTextTooLong() {
        // Each usage-limit callback shows UsageLimitDialogFragment with its own variant number and
        // fragment tag.
        UsageLimitDialogFragment.newInstance(0).show(getSupportFragmentManager(), "tag1");
    }

    @Override
    public void onDailyLimitReached() {
        UsageLimitDialogFragment.newInstance(1).show(getSupportFragmentManager(), "tag2");

    }

    @Override
    public void onChanged() {
        // Called when LanguageSelectView reports a target change. Empty source text means nothing
        // has been recognized yet, so nothing is translated.
        final Editable editable = sourceEditText.getText();
        final String sourceText = editable.toString();
        if (TextUtils.isEmpty(sourceText)) return;
        translateSource((String) getSourceTag(), sourceText);
    }

    @Override
    public void onVipOcrExhausted() {
        // Both OCR-exhaustion callbacks show the same dialog variant under the same tag.
        UsageLimitDialogFragment.newInstance(2).show(getSupportFragmentManager(), "tag3");
    }

    @Override
    public void onFreeOcrExhausted() {
        UsageLimitDialogFragment.newInstance(2).show(getSupportFragmentManager(), "tag3");
    }
}
