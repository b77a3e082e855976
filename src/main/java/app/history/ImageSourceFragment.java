/*
 * Drives the main text translation screen. Source text comes from typing, dictation or a history
 * record, goes through the translate button into LanguageHelper, and returns through callbacks
 * such as showTranslation and updateUi, which fill the target field and reveal the result bar.
 * onClick handles every click and also launches the camera, live scan, TTS, gallery, PDF and
 * full-screen screens. The favourite toggle relies on two tags: a TranslatedBean on the target
 * field and an Integer on the favourite button, where 1 is unfavoured and 2 is favoured. The fab
 * row slides toward the screen centre while a result shows and slides back when cleared, and
 * fabStartX remembers its resting x.
 */
package app.history;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.aresmob.scantranslator.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telmetia.translator.realtime.RealtimeScanActivity;
import com.telmetia.translator.sound.SttActivity;
import com.telmetia.translator.ui.FullScreenActivity;
import com.telmetia.translator.ui.MainActivity;
import com.telmetia.translator.ui.PhotoCameraActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.TTSActivity;
import com.telmetia.translator.widget.LanguageSelectView;

import app.base.SpeechFragment;
import core.AppContextHolder;
import app.dialog.LoadAdDialog;
import toast.ToastUtils;
import config.PageConfig;
import app.support.AppUtils;
import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.usage.FavorManager;
import app.util2.CameraUtils;
import app.util2.KeyboardWatcher;
import app.util2.SpeechUtils;
import app.camera.CameraTranslator;
import app.store.UsageLimitDialogFragment;
import ads2.InterstitialAdManager;
import events.HistoryRecordEvent;
import events.PdfOpenEvent;
import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

import dev.support.library.bean.TranslatedBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

// main text translation screen: source/target text, speech input and playback,
// shortcuts to camera, live scan and TTS
public class ImageSourceFragment extends SpeechFragment
        implements LanguageSelectView.TargetChangeListener {

    /**
     * Target text of the last history record received in onEvent. The full-screen action falls
     * back to it when the inherited translatedLanguage or translatedText is null.
     */
    public String historyTarget;
    /**
     * Copies of the source and translated text read from a bean during a favourite toggle; they
     * stay set after the click.
     */
    public String savedSourceText;
    public String savedTranslatedText;
    public EditText sourceEdit;
    public EditText targetEdit;
    public FloatingActionButton fabTts;
    public FloatingActionButton fabLive;
    public FloatingActionButton fabCam;
    /**
     * Resting x of fabCam, recorded the first time results are shown. A value of 0 means it has
     * not been recorded yet, so setResultVisible(false) does nothing until then.
     */
    public float fabStartX;

    public ProgressBar progressBar;
    public LanguageSelectView languageSelectView;
    public ImageView sourceDeleteButton;
    public ImageView sourceSpeakButton;
    public ImageView targetSpeakButton;
    public TextView translateButton;
    public LinearLayout resultLayout;
    public LinearLayout bottomResultBar;
    public LinearLayout favoriteButton;
    public View scrollView;

    /**
     * Loading dialog shown during the 500 ms before an interstitial. It is created lazily and set
     * back to null after each show, so the next result builds a fresh one.
     */
    public LoadAdDialog adDialog;

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_main;
    }

    // show / hide the result controls and slide the fab buttons to match
    public final void setResultVisible(boolean visible) {
        sourceSpeakButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        targetSpeakButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        bottomResultBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The speak icons are refreshed on every reveal because the stored languages may have
        // changed since the last result. A language that isSpeakLanguage rejects gets the no-play
        // icon.
        if (visible) {
            // 根据源语言更新左侧按钮图标
            String fromLocale = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
            if (Translator.instance.isSpeakLanguage(fromLocale)) {
                sourceSpeakButton.setImageResource(R.drawable.icon_result_play);
            } else {
                sourceSpeakButton.setImageResource(R.drawable.icon_result_no_play);
            }
            // 根据目标语言更新右侧按钮图标
            String toLocale = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
            if (Translator.instance.isSpeakLanguage(toLocale)) {
                targetSpeakButton.setImageResource(R.drawable.icon_result_play);
            } else {
                targetSpeakButton.setImageResource(R.drawable.icon_result_no_play);
            }
        }

        // fabCam.getX() includes its current translation, so after a slide the difference to
        // fabStartX is negative. Example: a start of 100 slid to 460 gives -360, which
        // animateTranslationX plays as 360 to 0 over 500 ms, bringing all three fabs home.
        if (!visible) {
            if (fabStartX == 0 || fabCam.getX() == fabStartX) {
                return;
            }
            float translationX = fabStartX - fabCam.getX();
            animateTranslationX(fabTts, translationX);
            animateTranslationX(fabLive, translationX);
            animateTranslationX(fabCam, translationX);
            return;
        }
        // fabStartX is captured before any slide, so it holds the untranslated position.
        if (fabStartX == 0) {
            fabStartX = fabCam.getX();
        }
        // Centre x for fabCam. With a 1080 px screen and a 160 px fab, endX = 540 - 80 = 460, and
        // from a start of 100 the three fabs animate from 0 to 360 over 1000 ms. If fabCam already
        // sits at endX nothing animates, so repeated reveals don't restart the slide.
        float endX = CameraUtils.getScreenWidth(requireContext()) / 2f - (((float) fabCam.getWidth()) / 2);
        if (fabCam.getX() == endX) {
            return;
        }
        float translationX2 = endX - fabStartX;
        animateTranslationX(fabTts, translationX2);
        animateTranslationX(fabLive, translationX2);
        animateTranslationX(fabCam, translationX2);
    }

    /**
     * Used when the trimmed source is empty; the toast is anchored to the translate button.
     */
    public final void showNotTranslatable() {
        ToastUtils.show(translateButton, R.string.snack_not_translate);
    }

    /**
     * Animates the translationX property, not the absolute x. A negative offset is played as a
     * return, from its absolute value back to 0 in 500 ms. A positive offset runs from 0 out to
     * the offset in 1000 ms. The start value is assumed here rather than read from the view.
     */
    public final void animateTranslationX(View target, float translationX) {
        ObjectAnimator animation;
        long duration;
        if (translationX < 0.0f) {
            animation = ObjectAnimator.ofFloat(target, "translationX", Math.abs(translationX), 0.0f);
            duration = 500L;
        } else {
            animation = ObjectAnimator.ofFloat(target, "translationX", 0.0f, translationX);
            duration = 1000L;
        }
        animation.setDuration(duration);
        animation.start();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(View root) {
        // Loads the stored speech speed into the inherited playbackSpeed before any speak call can
        // use it.
        playbackSpeed = SpeechPreconditions.getSpeechSpeed();
        scrollView = root.findViewById(R.id.scroll_view);
        languageSelectView = root.findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);

        // 根据语言状态更新语言选择条中间按钮
        ImageView swapButton = languageSelectView.findViewById(R.id.icon_change_language_middle);
        // An empty stored source locale means auto-detect, which selects the swap icon variant.
        // The voice and translate actions treat an empty locale as auto-detect in the same way.
        String locale = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
        boolean autoDetect = TextUtils.isEmpty(locale);
        if (autoDetect) {
            // 自动检测
            swapButton.setImageResource(R.drawable.main_gnb_swap);
        } else {
            swapButton.setImageResource(R.drawable.icon_change);
        }

        sourceEdit = root.findViewById(R.id.source_edit_view);
        targetEdit = root.findViewById(R.id.target_text_view);
        // Both fields sit inside a scroll container. While a field can scroll its own text, the
        // parent is told not to intercept the drag, and that lock is lifted on ACTION_UP.
        // Returning false leaves the EditText's own touch handling, such as cursor placement and
        // selection, intact.
        sourceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if ((isTextScrollable(ImageSourceFragment.this, (EditText) sourceEdit))) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        targetEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if ((isTextScrollable(ImageSourceFragment.this, (EditText) targetEdit))) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }

        });
        // INVISIBLE keeps the bar's space reserved, so switching it to VISIBLE in showTranslating
        // does not move neighbouring views.
        progressBar = root.findViewById(R.id.progress_translate);
        progressBar.setVisibility(View.INVISIBLE);
        resultLayout = root.findViewById(R.id.ll);
        resultLayout.setVisibility(View.GONE);

        View keyboardPdf = root.findViewById(R.id.keyboard_pdf);
        keyboardPdf.setOnClickListener(this);
        View keyboardAlbum = root.findViewById(R.id.keyboard_album);
        keyboardAlbum.setOnClickListener(this);
        View keyboardVoice = root.findViewById(R.id.keyboard_voice);
        keyboardVoice.setOnClickListener(this);

        fabCam = root.findViewById(R.id.fab_cam);
        fabCam.setOnClickListener(this);
        fabLive = root.findViewById(R.id.fab_live);
        fabLive.setOnClickListener(this);
        fabTts = root.findViewById(R.id.fab_tts);
        fabTts.setOnClickListener(this);

        sourceDeleteButton = root.findViewById(R.id.btn_source_text_delete);
        sourceDeleteButton.setClickable(true);
        sourceDeleteButton.setOnClickListener(this);
        // The delete button starts hidden; sourceTextWatcher shows it once the source has text.
        sourceDeleteButton.setVisibility(View.INVISIBLE);
        sourceSpeakButton = root.findViewById(R.id.btn_source_speak);
        sourceSpeakButton.setClickable(true);
        sourceSpeakButton.setOnClickListener(this);
        sourceSpeakButton.setVisibility(View.GONE);

        // 根据源语言初始化播放图标
        String fromInit = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
        if (Translator.instance.isSpeakLanguage(fromInit)) {
            sourceSpeakButton.setImageResource(R.drawable.icon_result_play);
        } else {
            sourceSpeakButton.setImageResource(R.drawable.icon_result_no_play);
        }
        targetSpeakButton = root.findViewById(R.id.btn_target_speak);
        targetSpeakButton.setClickable(true);
        targetSpeakButton.setOnClickListener(this);
        translateButton = root.findViewById(R.id.btn_translate);
        translateButton.setOnClickListener(this);

        LinearLayout translateHorizontal = root.findViewById(R.id.ll_keyboard_translate_horizontal);
        translateHorizontal.setOnClickListener(this);
        bottomResultBar = root.findViewById(R.id.bottom_result_tab_bar);
        bottomResultBar.setVisibility(View.GONE);
        root.findViewById(R.id.ll_keyboard_translate_copy).setOnClickListener(this);
        root.findViewById(R.id.ll_keyboard_translate_share).setOnClickListener(this);
        favoriteButton = root.findViewById(R.id.ll_keyboard_translate_favorite);
        // The favourite state lives in this tag as an Integer: 1 for unfavoured, 2 for favoured.
        // onClick casts the tag straight to Integer, so every write has to keep that type.
        favoriteButton.setTag(1);
        favoriteButton.setClickable(true);
        favoriteButton.setOnClickListener(this);
        sourceEdit.addTextChangedListener(sourceTextWatcher);

        // The watcher gets this fragment as its listener; no reference to the watcher is kept
        // here.
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(requireActivity());
        keyboardWatcher.mKeyboardListener = this;

        // The Activity Result API requires registration before the fragment is started. This
        // launcher serves gallery picks on API 30 and above, and CropResultHandler receives the
        // result.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CropResultHandler(this));
    }

    /**
     * Keeps the delete button in step with whether the source is empty. When the text is erased
     * mid-translation, it also hides a visible progress bar. The visibility checks skip
     * setVisibility calls that would change nothing.
     */
    public final TextWatcher sourceTextWatcher = new TextWatcher() {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (sourceDeleteButton.getVisibility() == View.INVISIBLE) {
                    return;
                }
                sourceDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                if (sourceDeleteButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                sourceDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. EventBus throws if the same subscriber registers
        // twice, so these two calls have to stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requests, because it writes to views. It
     * restores a history record and builds a TranslatedBean from the current language settings.
     * That bean becomes the target field's tag so a later favourite toggle can read it. The
     * favourite icon is then set from FavorManager, keyed by target language and source text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryRecordEvent event) {
        BaseBundle bundle = event.extras;
        if (bundle != null) {
            String query = bundle.getString("extra_history_source");
            historyTarget = bundle.getString("extra_history_target");
            sourceEdit.setText(query);
            // The cursor goes to the end of each field; a null source text puts it at 0.
            sourceEdit.setSelection(query != null ? query.length() : 0);
            targetEdit.setText(historyTarget);
            targetEdit.setSelection(historyTarget.length());
            sourceDeleteButton.setVisibility(View.VISIBLE);
            TranslatedBean favor = new TranslatedBean();
            favor.sourceLanguage = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
            favor.sourceText = query;
            favor.translatedLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
            favor.translatedText = historyTarget;
            targetEdit.setTag(favor);
            // Refreshes the language bar so it shows the locales the bean was built from.
            languageSelectView.updateLanguages();

            setResultVisible(true);
            if (FavorManager.isFavored(favor.translatedLanguage, favor.sourceText)) {
                favoriteButton.setTag(2);
                ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collected);
            } else {
                favoriteButton.setTag(1);
                ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collect);
            }
        }
    }

    /**
     * EasyPermissions calls this method again once request code 1900 is granted, through the
     * forwarding in onRequestPermissionsResult, so the camera opens without a second tap.
     */
    @AfterPermissionGranted(1900)
    private void startCamera() {
        String[] perms = {"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(requireContext(), perms)) {
            Intent intent = new Intent(requireActivity(), PhotoCameraActivity.class);
            startActivity(intent);
        } else {
            String rationale = getString(R.string.permission_camera_rationale);
            // Request code 1900 matches the annotation on this method.
            EasyPermissions.requestPermissions(this, rationale, 1900, perms);
        }
    }

    @Override
    public final void onClick(View v) {
        EditText editText;
        switch (v.getId()) {
            case R.id.fab_cam:
                startCamera();
                return;
            case R.id.fab_live:
                startActivity(new Intent(getActivity(), RealtimeScanActivity.class));
                return;
            case R.id.fab_tts:
                startActivity(new Intent(getActivity(), TTSActivity.class));
                return;
            case R.id.ll_keyboard_translate_copy:
                // Copy and share act only on non-empty target text; otherwise they return
                // silently.
                String text = targetEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                    ToastUtils.show(scrollView, R.string.toast_translation_copy_ok);
                    return;
                }
                return;
            case R.id.ll_keyboard_translate_share:
                editText = targetEdit;
                String shareText = editText.getText().toString();
                if (!TextUtils.isEmpty(shareText)) {
                    PageConfig.shareText(requireActivity(), shareText);
                    return;
                }
                return;

            case R.id.keyboard_voice:
                MainActivity.pendingPdfPick = false;
                // 根据源语言判定是否支持语音识别
                String sttFrom = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                // Voice input is allowed with auto-detect (an empty locale) or with a locale that
                // isSpeechLanguage accepts; auto-detect falls back to the system locale. The label
                // joins language and country. For example, a locale for English in the United
                // States gives "English (United States)" on an English-language device.
                if (TextUtils.isEmpty(sttFrom) || Translator.instance.isSpeechLanguage(sttFrom)) {
                    String firstLang = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                    Locale sttLocale;
                    if (!TextUtils.isEmpty(firstLang)) {
                        sttLocale = LanguageHelper.toLocale(firstLang);
                    } else {
                        sttLocale = Translator.instance.systemLocale; // 自动检测时使用系统语言
                    }
                    String displayLanguage;
                    displayLanguage = sttLocale.getDisplayLanguage();
                    if (!TextUtils.isEmpty(sttLocale.getDisplayCountry())) {
                        displayLanguage = (displayLanguage + " (") + sttLocale.getDisplayCountry() + ")";
                    }

                    if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
                        Context context = getContext();
                        String language = sttLocale.toString();
                        Intent intent = new Intent(context, SttActivity.class);
                        intent.putExtra("language", language);
                        intent.putExtra("display_language", displayLanguage);
                        // The recognised text comes back in onActivityResult under request code
                        // 1002.
                        startActivityForResult(intent, 1002);
                    } else {
                        SpeechUtils.showSpeechUnavailableDialog(requireContext());
                    }
                } else {
                    Snackbar.make(scrollView, getResources().getString(R.string.snack_not_support_stt), Snackbar.LENGTH_SHORT).show();
                }
                return;

            case R.id.ll_keyboard_translate_favorite:
                // Tag 1 means the result is not yet a favourite, so this branch adds it and flips
                // the tag to 2. The else branch removes it and flips the tag back to 1.
                if ((Integer) favoriteButton.getTag() == 1) {
                    ToastUtils.show(translateButton, R.string.snack_favor_success);
                    favoriteButton.setTag(2);
                    ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collected);
                    // For adding, the inherited tagView's bean is preferred, and the bean that
                    // onEvent left on targetEdit is used only when it is null. An empty stored
                    // source locale (auto-detect) is replaced by the inherited sourceLanguage.
                    TranslatedBean bean = (TranslatedBean) tagView.getTag();
                    if (bean != null) {
                        savedSourceText = bean.sourceText;
                        savedTranslatedText = bean.translatedText;
                        FavorManager.addFavor(
                                !HttpLineFormatter.getUserLanguage("key_translated_source_locale").isEmpty() ?
                                        HttpLineFormatter.getUserLanguage("key_translated_source_locale") : sourceLanguage,
                                HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"),
                                savedSourceText, savedTranslatedText);
                    } else {
                        TranslatedBean favor = (TranslatedBean) targetEdit.getTag();
                        FavorManager.addFavor(favor.sourceLanguage, favor.translatedLanguage, favor.sourceText, favor.translatedText);
                    }
                } else {
                    ToastUtils.show(translateButton, R.string.snack_favor_cancel);
                    favoriteButton.setTag(1);
                    ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collect);
                    // Removal checks in the opposite order: the targetEdit bean first, then
                    // tagView's. It removes by the stored target locale when falling back.
                    TranslatedBean favor = (TranslatedBean) targetEdit.getTag();
                    if (favor != null) {
                        FavorManager.removeFavor(favor.translatedLanguage, favor.sourceText, favor.translatedText);
                    } else {
                        favor = (TranslatedBean) tagView.getTag();
                        savedSourceText = favor.sourceText;
                        savedTranslatedText = favor.translatedText;
                        FavorManager.removeFavor(HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"), savedSourceText, savedTranslatedText);
                    }
                }
                return;


            case R.id.keyboard_album:
                AppUtils.sStreaming = true;
                MainActivity.pendingPdfPick = false;
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setType("image/*");
                // From API 30 the registered launcher handles the pick. Below that, the intent is
                // started for request code 2023 only if some activity resolves it, so without a
                // gallery app the tap does nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    pickImageLauncher.launch(intentFromGallery);
                    return;
                }
                List<ResolveInfo> activities = AppContextHolder.instance.context.getPackageManager()
                        .queryIntentActivities(intentFromGallery, PackageManager.MATCH_DEFAULT_ONLY);
                if (activities != null && activities.size() > 0) {
                    startActivityForResult(intentFromGallery, 2023);
                }
                return;

            case R.id.keyboard_pdf:
                // The PDF flow is requested by posting a PdfOpenEvent on the bus; nothing is
                // launched from here.
                AppUtils.sInitialized = true;
                EventBus.getDefault().post(new PdfOpenEvent());
                return;

            case R.id.btn_source_text_delete:
                // Clearing the source also triggers sourceTextWatcher, which hides the delete
                // button. setResultVisible(false) then hides the result controls and slides the
                // fabs back.
                sourceEdit.setText("");
                targetEdit.setText("");
                setResultVisible(false);
                return;
            case R.id.btn_source_speak:
                editText = sourceEdit;
                String speakText = editText.getText().toString();
                // true marks the source side and false the target side, matching the isSourceTts
                // flag onPlayStarted uses to pick which button shows pause.
                speak(speakText, true);
                return;

            case R.id.btn_target_speak:
                editText = targetEdit;
                String speakText2 = editText.getText().toString();
                speak(speakText2, false);
                return;


            case R.id.btn_translate:
                String originText0 = sourceEdit.getText().toString().trim();
                // Stops any speech that is playing and resets the icons before a new result
                // replaces the text.
                if (player != null && player.isPlaying()) {
                    player.stop();
                    onPlaybackStopped();
                }
                // Offline nothing is translated, but the keyboard is still hidden. Blocked text
                // gets the limit dialog from the quota gate.
                if (presenter.checkNetwork()) {
                    if (TextUtils.isEmpty(originText0) || TextUtils.isEmpty(originText0.trim())) {
                        showNotTranslatable();
                    } else if (!presenter.checkTextLimit(originText0)) {
                        showTranslating();
                        String originFrom = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                        String originTo = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
                        // When source and target locales are the same, no request is made and the
                        // input is passed to onTranslated as its own translation. For example,
                        // "hello" with both locales stored alike yields "hello". An empty (auto)
                        // source never equals a set target, so it always goes on to a request.
                        if (originFrom.equals(originTo)) {
                            onTranslated(originFrom, originText0, originTo, originText0, false);
                        } else {
                            TranslationLanguage fromLang = new TranslationLanguage();
                            // An empty source locale becomes an auto-detect TranslationLanguage
                            // with no locale set.
                            if (TextUtils.isEmpty(originFrom)) {
                                fromLang.isAuto = true;
                            } else {
                                fromLang.isAuto = false;
                                fromLang.locale = LanguageHelper.toLocale(originFrom);
                            }
                            TranslationLanguage toLang = new TranslationLanguage();
                            toLang.isAuto = false;
                            toLang.locale = LanguageHelper.toLocale(originTo);
                            // canTranslate picks the engine. Pairs it accepts use the Microsoft
                            // route with its key, and all others use the Google route with its key
                            // and headers. Both report back to this fragment.
                            if (LanguageHelper.instance.canTranslate(fromLang, toLang)) {
                                LanguageHelper.instance.translateWithMicrosoft(
                                        requireContext(),
                                        originText0,
                                        fromLang,
                                        toLang,
                                        this,
                                        CameraTranslator.getInstance().getMicrosoftTranslateKey());
                            } else {
                                LanguageHelper.instance.translateWithGoogle(
                                        originText0,
                                        fromLang.getTag(),
                                        toLang.getTag(),
                                        this,
                                        CameraTranslator.getInstance().getGoogleTranslateKey(),
                                        CameraTranslator.getInstance().getHeaders());
                            }
                        }
                    }
                }
                // The keyboard is hidden on every path, including offline and empty input.
                hideKeyboard();
                return;


            case R.id.ll_keyboard_translate_horizontal:
                // Prefers the inherited translatedLanguage and translatedText. If either is null,
                // the history target is shown with the stored target locale instead. With no
                // history either, the click returns without stopping playback.
                String text2Display = translatedLanguage;
                String text2Speak = translatedText;
                if (text2Display == null || text2Speak == null) {
                    if (historyTarget == null) {
                        return;
                    }
                    Intent intent2 = new Intent(requireActivity(), FullScreenActivity.class);
                    intent2.putExtra("language", HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
                    intent2.putExtra("text", historyTarget);
                    startActivity(intent2);
                } else {
                    Intent intent = new Intent(requireActivity(), FullScreenActivity.class);
                    intent.putExtra("language", text2Display);
                    intent.putExtra("text", text2Speak);
                    startActivity(intent);
                }
                stopPlayback();
                return;

            default:
                return;
        }
    }

    @Override
    public final void onDailyLimitReached() {
        // Both limit dialogs go into the child fragment manager under the same tag. They differ
        // only in the argument to newInstance: 1 here and 0 in onTextTooLong.
        UsageLimitDialogFragment dialog = UsageLimitDialogFragment.newInstance(1);
        getChildFragmentManager().beginTransaction().add(dialog, "tag_tag").commit();
    }

    @Override
    public final void onTextTooLong() {
        UsageLimitDialogFragment dialog = UsageLimitDialogFragment.newInstance(0);
        getChildFragmentManager().beginTransaction().add(dialog, "tag_tag").commit();
    }

    @Override
    public final void onChanged() {
        // Re-runs the whole translate click, including the playback stop and quota checks, but
        // only when the trimmed source has text.
        String text = sourceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        onClick(translateButton);
    }

    @Override
    public final void onVipOcrExhausted() {
    }

    @Override
    public final void onFreeOcrExhausted() {
    }


    /**
     * Switches to the pause icon only on the side that started playing; onPlaybackStopped restores
     * both.
     */
    @Override
    public final void onPlayStarted(boolean isSourceTts) {
        // 根据 tts 类型更新图标
        if (isSourceTts) {
            sourceSpeakButton.setImageResource(R.drawable.icon_result_pause);
        } else {
            targetSpeakButton.setImageResource(R.drawable.icon_result_pause);
        }
    }

    @Override
    public final void onPlaybackStopped() {
        // 根据源语言更新左侧按钮图标
        String fromStop = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
        // Applies the same speak-icon rules that setResultVisible uses when showing results.
        if (Translator.instance.isSpeakLanguage(fromStop)) {
            sourceSpeakButton.setImageResource(R.drawable.icon_result_play);
        } else {
            sourceSpeakButton.setImageResource(R.drawable.icon_result_no_play);
        }
        // 根据目标语言更新右侧按钮图标
        String toStop = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
        if (Translator.instance.isSpeakLanguage(toStop)) {
            targetSpeakButton.setImageResource(R.drawable.icon_result_play);
        } else {
            // 不可用 保持禁用播放的图标
            targetSpeakButton.setImageResource(R.drawable.icon_result_no_play);
        }
    }

    @Override
    public final void onSpeakError() {
        ToastUtils.show(scrollView, R.string.label_speak_not_available);
    }

    // retry the translation, or tell the user why it failed
    @Override
    public final void updateUi(boolean retry, boolean strictLimit) {
        // Progress is cleared on both paths, and with retry the whole translate click is repeated.
        // Otherwise the source length picks the toast. In strict mode, lengths below 916 get the
        // generic failure message and longer ones the length message. Otherwise, the length
        // message needs 1744 or more. Example: 1000 characters gives the length message in strict
        // mode and the generic one otherwise. An empty source shows no toast.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (retry) {
            onClick(translateButton);
        } else {
            Toast toast;
            if (strictLimit && sourceEdit != null && !TextUtils.isEmpty(sourceEdit.getText())) {
                if (sourceEdit.getText().length() < 916) {
                    toast = Toast.makeText(requireActivity(),
                            getResources().getString(R.string.conversation_translation_failed), Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(requireActivity(),
                            getResources().getString(R.string.translation_char_max_description_2), Toast.LENGTH_SHORT);
                }
            } else {
                if (sourceEdit == null || TextUtils.isEmpty(sourceEdit.getText())) {
                    return;
                }
                if (sourceEdit.getText().length() >= 1744) {
                    toast = Toast.makeText(requireActivity(),
                            getResources().getString(R.string.translation_char_max_description_2), Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(requireActivity(),
                            getResources().getString(R.string.conversation_translation_failed), Toast.LENGTH_SHORT);
                }
            }
            toast.show();
        }
    }

    // 收到翻译结果 更新ui
    @Override
    public final void showTranslation(String translated, boolean isFavor) {
        // The caller's favourite flag sets the tag and icon before the text is shown, so the
        // result bar appears already in the right state.
        if (isFavor) {
            favoriteButton.setTag(2);
            ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collected);
        } else {
            favoriteButton.setTag(1);
            ((ImageView) favoriteButton.findViewById(R.id.iv_result_favor)).setImageResource(R.drawable.icon_kb_collect);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // An empty translation leaves targetEdit as it is, which after showTranslating is blank;
        // the result bar is shown either way.
        if (!TextUtils.isEmpty(translated)) {
            targetEdit.setText(translated);
        }
        setResultVisible(true);
        // When an interstitial is ready, the loading dialog covers a 500 ms delay on a Handler
        // bound to the current thread's looper. After the delay the ad is shown and the dialog
        // dismissed; the null check covers a dialog that has already been cleared.
        if (InterstitialAdManager.getInstance().isAdReady("KEY_AD_INTERSTITIAL_UNIT1")) {
            if (adDialog == null) {
                adDialog = new LoadAdDialog(requireActivity());
            }
            adDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_UNIT1");
                    if (adDialog != null) {
                        adDialog.dismiss();
                    }
                    adDialog = null;
                }
            }, 500);
        }
    }

    /**
     * Blanks the old result and shows progress. A success arrives through showTranslation and a
     * failure through updateUi, and both hide the bar again.
     */
    public final void showTranslating() {
        targetEdit.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final String getText() {
        return sourceEdit.getText().toString();
    }

    @Override
    public final void updateView() {
    }

    @Override
    public final boolean isStopped() {
        // Returns true when the host activity is gone, destroyed or finishing, or when the
        // fragment is being removed, is detached or is not added. Callers can skip view updates in
        // those states.
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || isRemoving() || isDetached() || !isAdded()) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the field's text is taller than its visible area, which is the view height
     * minus compound top and bottom padding. Example: a layout of 600, a view of 400 and paddings
     * of 20 and 20 give 360 visible and a difference of 240, so any scroll from 0 up returns true.
     * A layout of 200 gives -160, and at scroll 0 both tests fail, so the result is false. A null
     * layout returns false, and the fragment argument is only null-checked.
     */
    public static boolean isTextScrollable(ImageSourceFragment textTranslationFragment, EditText editText) {
        Objects.requireNonNull(textTranslationFragment);
        int input = editText.getScrollY();
        Layout alignment = editText.getLayout();
        if (alignment != null) {
            int totalPadding = (editText.getHeight() - editText.getCompoundPaddingTop()) - editText.getCompoundPaddingBottom();
            return ((editText.getLayout().getHeight() - totalPadding) != 0) && (input > 0 || input < ((editText.getLayout().getHeight() - totalPadding) - 1));
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Hides the soft keyboard using the fragment view's window token; skipped when there is no
        // view.
        if (getView() != null) {
            View view = getView();
            InputMethodManager inputManager = (InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three request codes are handled: 2023 from the gallery pick below API 30, 1002 from
        // SttActivity and 1000 from the fallback recognizer. Any other code is ignored.
        if (requestCode != 1000) {
            if (requestCode != 1002) {
                if (requestCode != 2023) {
                    return;
                }
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // A picked image goes straight to PhotoTranslationActivity, with its URI as the
                // source extra.
                Intent intent2 = new Intent();
                intent2.setClass(getContext(), PhotoTranslationActivity.class);
                intent2.putExtra("CROP_IMAGE_EXTRA_SOURCE", uri);
                startActivity(intent2);
                return;
            }
            // SttActivity can return a cancel that carries the start_android_tts flag. That
            // restarts recognition under request code 1000, whose result comes back as a list.
            if (data != null && resultCode == Activity.RESULT_CANCELED) {
                if (data.getBooleanExtra("start_android_tts", false)) {
                    SpeechUtils.startSpeechRecognition(this, 1000, true, false);
                }
                return;
            }
            if (data == null || resultCode != Activity.RESULT_OK) {
                return;
            }
            // SttActivity returns a single string under the standard results key, unlike the list
            // that the recognizer returns for request code 1000.
            String text = data.getStringExtra("android.speech.extra.RESULTS");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            sourceEdit.setText(text);
            // performClick sends the recognised text through the normal translate path, including
            // the quota checks.
            translateButton.performClick();
            return;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the first hypothesis, the recognizer's top-ranked one, is used. An empty list or a
        // blank first entry leaves the source unchanged.
        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
        if (results == null || results.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(results.get(0))) {
            return;
        }
        sourceEdit.setText(results.get(0));
        translateButton.performClick();
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted method once
        // the camera permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Launcher for gallery picks on API 30 and above. It is assigned in initView, so the album
     * click depends on initView having run.
     */
    public ActivityResultLauncher<Intent> pickImageLauncher;
}
