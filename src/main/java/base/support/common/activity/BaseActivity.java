/*
 * translate first checks the network and the text limit through the QuotaGate that attach sets, so
 * attach must run before the first call. It then either echoes the text when both languages match,
 * or requests Microsoft for pairs LanguageHelper can translate and Google otherwise. A successful
 * result reaches onTranslated, which normalizes the source code and records the result in
 * currentTranslation, the quota and the history before handing it to the subclass. speak
 * synthesizes each text once, caches the copied file, and plays it through one shared MediaPlayer,
 * which onPause stops and onDestroy releases.
 */
package base.support.common.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.camera.CameraTranslator;
import app.dialog.SavingProgressDialog;
import app.ocr.quota.QuotaGate;
import app.ocr.quota.QuotaListener;
import app.support.HttpLineFormatter;
import app.usage.FavorManager;
import app.usage.HistoryManager2;
import app.usage.ThrottleGate;
import app.util2.SpeechUtils;

import dev.support.library.bean.TranslatedBean;
import dev.support.library.google.GoogleTranslator;

import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The typed-text translation screens of the older versions: the activity form of SpeechFragment.
 * translate() runs the text through TranslationQuota's checks and Translator/LanguageHelper,
 * speak() plays a text in its language, and the outcome comes back through the callbacks below.
 * The language pair is the one of the main text screen.
 */
public abstract class BaseActivity extends base.BaseActivity
        implements Translator.TranslationCallback, GoogleTranslator.ResultListener, QuotaListener {
    /** Playback speed, 50 being normal. */
    public int speedConfig = 50;
    /** Source language of the last result (null when it was detected). */
    public String defaultSourceLanguage;
    /** Language and text of the last result, for the full-screen view. */
    public String fullScreenLanguage;
    public String fullScreenText;
    /**
     * The last accepted result, returned by getCurrentTranslation. It is null until the first
     * result arrives.
     */
    public TranslatedBean currentTranslation;
    /**
     * Set only through attach. translate calls it before anything else.
     */
    public QuotaGate presenter;
    /**
     * Created lazily by playFile and reused for every clip. stopPlayback and onDestroy release it
     * and set it back to null.
     */
    public MediaPlayer player;
    /** 1 while the source is spoken, 0 for the translation. */
    public int currentSide = -1;
    /** Spoken text to its copied audio file. */
    public final HashMap<String, String> cache = new HashMap<>();

    /**
     * Read when a result arrives; an empty value makes onTranslated drop that result.
     */
    public abstract String getSourceText();

    public abstract void onKeyboardShown(int keyboardHeight);

    public abstract void onKeyboardHidden(int keyboardHeight);

    public abstract void onTranslateStart();

    public abstract void onTranslateSuccess(String translatedString, boolean isFavorite);

    public abstract void setSpeakingState(boolean forInput);

    public abstract void updateSpeakIcons();

    public abstract void onPlaybackChanged(boolean forInput);

    /** retry: translate again; useNetwork: the request itself failed. */
    public abstract void onTranslateError(boolean retry, boolean useNetwork);

    public abstract void onDialogDismissed();

    public abstract void showCharMaxDialog(boolean isChar);

    public abstract void showNotTranslatedSnack();

    public abstract void showSpeechUnavailable();

    public final Object getCurrentTranslation() {
        return currentTranslation;
    }

    /**
     * Only the view's window token is used, so any view attached to the window works. translate
     * and onTranslated pass the decor view.
     */
    public final void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The full-screen view opened: playback stops. */
    public final void resetAfterFullScreen() {
        stopPlayback();
    }

    public final void translate(String text) {
        // A playing clip is stopped first, so a new request never overlaps audio of the previous
        // result.
        if (player != null && player.isPlaying()) {
            player.stop();
            updateSpeakIcons();
        }
        // Offline nothing is translated; blocked text gets the limit dialog from the quota gate.
        if (presenter.checkNetwork()) {
            // Whitespace-only text counts as empty and gets the snack instead of a request.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                showNotTranslatedSnack();
            } else if (!presenter.checkTextLimit(text)) {
                onTranslateStart();
                String from = HttpLineFormatter.getUserLanguage("key_translated_source_locale");
                String to = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
                // With the same language on both sides, the input comes back as its own result
                // without a request and is not marked as detected.
                if (from.equals(to)) {
                    onTranslated(from, text, to, text, false);
                } else {
                    TranslationLanguage fromLang = new TranslationLanguage();
                    // An empty source means auto-detect.
                    fromLang.isAuto = TextUtils.isEmpty(from);
                    if (!fromLang.isAuto) {
                        fromLang.locale = LanguageHelper.toLocale(from);
                    }
                    TranslationLanguage toLang = new TranslationLanguage();
                    toLang.locale = LanguageHelper.toLocale(to);
                    // Pairs LanguageHelper accepts go to Microsoft with its key. Any other pair
                    // goes to Google as language tags, with the key and headers.
                    if (LanguageHelper.instance.canTranslate(fromLang, toLang)) {
                        LanguageHelper.instance.translateWithMicrosoft(this, text, fromLang, toLang, this,
                                CameraTranslator.getInstance().getMicrosoftTranslateKey());
                    } else {
                        LanguageHelper.instance.translateWithGoogle(text, fromLang.getTag(), toLang.getTag(), this,
                                CameraTranslator.getInstance().getGoogleTranslateKey(), CameraTranslator.getInstance().getHeaders());
                    }
                }
            }
        }
        // Runs on every path, offline and empty input included.
        hideKeyboard(getWindow().getDecorView());
    }

    @Override
    public final void onTranslated(TranslationLanguage from, String sourceText, TranslationLanguage to, String result) {
        // Turns the language objects into string codes: an auto-detected source becomes null, and
        // the detected flag is passed on.
        onTranslated(from.isAuto ? null : from.locale.toString(), sourceText, to.locale.toString(), result, from.isAuto);
    }

    @Override
    public final void onTranslated(String fromCode, String sourceText, String toCode, String result, boolean isAutoDetect) {
        // Results for a closing screen or cleared input are dropped.
        if (isFinishing() || TextUtils.isEmpty(getSourceText())) {
            return;
        }
        // The Chinese script codes are mapped to the app's own: zh-chs or zh_chs becomes zh,
        // zh-cht or zh_cht becomes zh_TW. Any other code passes unchanged.
        String source = fromCode;
        if (isAutoDetect) {
            source = null;
        } else if ("zh-chs".equals(fromCode) || "zh_chs".equals(fromCode)) {
            source = "zh";
        } else if ("zh-cht".equals(fromCode) || "zh_cht".equals(fromCode)) {
            source = "zh_TW";
        }
        // fromHtml turns markup and entities in the result into plain text, e.g. &amp; into &.
        String text = Html.fromHtml(result).toString();
        fullScreenLanguage = toCode;
        fullScreenText = text;
        defaultSourceLanguage = source;
        // The source text is counted against the quota only once a result has been accepted.
        presenter.recordTranslation(sourceText);
        TranslatedBean bean = new TranslatedBean();
        bean.sourceLanguage = source;
        bean.sourceText = sourceText;
        bean.translatedLanguage = toCode;
        bean.translatedText = text;
        currentTranslation = bean;
        hideKeyboard(getWindow().getDecorView());
        // History gets the normalized source code, so a detected language is stored as null.
        HistoryManager2.saveHistory(source, toCode, sourceText, text);
        // The favourite lookup uses the target code and the source text, the same pair
        // HistoryResultRunnable and ShowResultRunnable check.
        onTranslateSuccess(text, FavorManager.isFavored(toCode, sourceText));
    }

    @Override
    public final void onError2() {
        // An error from the translator asks for no retry and is not treated as a network failure.
        onTranslateError(false, false);
    }

    @Override
    public final void onFailure() {
        // A failed request asks for a retry only when ThrottleGate reports a rapid tap.
        onTranslateError(ThrottleGate.getInstance().isRapidTap(), true);
    }

    public final void speak(final String input, final boolean isSource) {
        // Must be read before stopping, because the same-side check below depends on whether
        // something was playing.
        boolean playing = player != null && player.isPlaying();
        if (playing) {
            player.stop();
            updateSpeakIcons();
        }
        // Tapping the side that is playing only stops it.
        if ((playing && currentSide == (isSource ? 1 : 0)) || TextUtils.isEmpty(input)) {
            return;
        }
        // Recorded before synthesis, so a later tap on the same side while its clip plays only
        // stops it.
        currentSide = isSource ? 1 : 0;
        // The voice follows the stored source or target language of the main text screen, not the
        // language of the last result.
        String locale = LanguageHelper.toLocale(isSource ? HttpLineFormatter.getUserLanguage("key_translated_source_locale")
                : HttpLineFormatter.getLocaleLanguage("key_translated_target_locale")).toString();
        if (!Translator.instance.isSpeakLanguage(locale)) {
            showSpeechUnavailable();
            return;
        }
        // A cached path is reused only while its file still exists. Otherwise the text is
        // synthesized again and the entry is replaced.
        String cached = cache.get(input);
        if (cached != null && new File(cached).exists()) {
            playFile(new File(cached), isSource);
            return;
        }
        // The progress dialog stays up until one of the synthesis callbacks answers.
        final SavingProgressDialog dialog = new SavingProgressDialog(this);
        final File destination = SpeechUtils.createTtsFile(this, locale);
        dialog.show();
        Translator.instance.speak(this, input, locale, new Translator.SpeakCallback() {
            @Override
            public void onSpeakReady(File file) {
                // Once the screen is finishing, the callback does nothing.
                if (isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // The synthesized file is copied to the destination made for this locale. Only a
                // successful copy is cached and played; otherwise nothing plays.
                if (SpeechUtils.copyFile(file, destination)) {
                    cache.put(input, destination.getAbsolutePath());
                    playFile(destination, isSource);
                }
            }

            @Override
            public void onSpeakFailed() {
                if (isFinishing()) {
                    return;
                }
                dialog.dismiss();
                // Removes the destination file that was created before the request.
                destination.delete();
            }
        }, CameraTranslator.getInstance().getMicrosoftTranslateKey());
    }

    public final void playFile(File file, boolean isSource) {
        if (player == null) {
            player = new MediaPlayer();
        }
        // reset returns the reused player to its idle state, so a new data source can be set after
        // any earlier clip.
        player.reset();
        try {
            player.setDataSource(this, Uri.fromFile(file));
            // When a clip ends, the icons are reset and the player stopped, so isPlaying is false
            // for the next speak or translate.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    updateSpeakIcons();
                    mediaPlayer.stop();
                }
            });
            // prepare is synchronous, so the clip is ready before the speed is applied and
            // playback starts.
            player.prepare();
            // Playback speed needs API 23; older devices always play at normal speed.
            if (Build.VERSION.SDK_INT >= 23) {
                // 50 is normal speed: 0 gives 0.5, 75 gives 1.5.
                float rate = speedConfig < 50 ? (float) (speedConfig * 0.01d + 0.5d)
                        : speedConfig > 50 ? (float) ((speedConfig - 50) * 0.02d + 1.0d) : 1.0f;
                // At the top of the range, 100 gives (100 - 50) * 0.02 + 1 = 2.0. Below normal, 25
                // gives 25 * 0.01 + 0.5 = 0.75.
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(rate));
            }
            player.start();
            setSpeakingState(isSource);
        } catch (IOException e) {
            // A file that cannot be set or prepared leaves nothing playing and the icons reset.
            updateSpeakIcons();
        }
    }

    /**
     * Releases the player only while it is playing. A player that is already stopped is kept for
     * playFile to reuse.
     */
    public final void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
            updateSpeakIcons();
        }
    }

    @Override
    public final void attach(Object gate) {
        // The gate passes itself in as a plain object; anything other than a QuotaGate fails here
        // with a ClassCastException.
        presenter = (QuotaGate) gate;
    }

    @Override
    public final void onDailyLimitReached() {
        // The daily limit shows the char-max dialog with isChar false, and an overlong text shows
        // it with true.
        showCharMaxDialog(false);
    }

    @Override
    public final void onTextTooLong() {
        showCharMaxDialog(true);
    }

    @Override
    public final void onVipOcrExhausted() {
    }

    @Override
    public final void onFreeOcrExhausted() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases a clip that is playing.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // Releases the player even when it is stopped, which stopPlayback leaves alone.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
