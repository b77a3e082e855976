/*
 * Base fragment that shows translation results and reads the source or translated text aloud, with
 * subclasses supplying the layout, the current text and every UI hook. Results arrive through
 * either onTranslated overload. Each one normalizes the source language code, stores the result in
 * fields and in a TranslatedBean tagged on tagView, records it with the quota presenter, checks
 * favorites, saves history and then calls showTranslation. speak gets an audio file from
 * Translator.instance, copies it into a TTS cache file, remembers the path for that text in cache
 * and hands it to playFile. One MediaPlayer is shared by all playback; onPause stops it and
 * onDestroy releases it.
 */
package app.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.camera.CameraTranslator;
import app.dialog.SavingProgressDialog;
import app.ocr.quota.QuotaGate;
import app.ocr.quota.QuotaListener;
import app.ocr.quota.TranslationQuota;
import app.support.HttpLineFormatter;
import app.usage.FavorManager;
import app.usage.HistoryManager2;
import app.usage.ThrottleGate;
import app.util2.KeyboardWatcher;
import app.util2.SpeechUtils;

import dev.support.library.bean.TranslatedBean;
import dev.support.library.google.GoogleTranslator;

import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public abstract class SpeechFragment extends Fragment implements KeyboardWatcher.KeyboardListener, View.OnClickListener, GoogleTranslator.ResultListener, Translator.TranslationCallback, QuotaListener {
    public String sourceLanguage;
    public String translatedLanguage;
    public String translatedText;
    public View rootView;
    // 1 while the source text is spoken, 0 for the translation.
    public int currentSide = -1;
    /**
     * Read by playFile on API 23 and above, where values 0 to 100 map to playback rates 0.5 to
     * 2.0.
     */
    public int playbackSpeed = 50;
    /**
     * Maps a spoken text to the path of its audio file, so speaking the same text again replays
     * the file instead of requesting speech; an entry is used only while its file still exists.
     */
    public final HashMap<String, String> cache = new HashMap<>();
    /**
     * Single player shared by all playback; created lazily by playFile and set back to null after
     * release by stopPlayback and onDestroy.
     */
    public MediaPlayer player;
    /**
     * Set through attach; both onTranslated methods call recordTranslation on it, so it must be
     * attached before a result arrives.
     */
    public QuotaGate presenter;
    /**
     * Created once together with the root view; its tag holds the latest TranslatedBean.
     */
    public View tagView;

    public abstract int getLayoutRes();

    public abstract String getText();

    /**
     * Checked by the speech callbacks and by both onTranslated methods; while it returns true,
     * results are dropped.
     */
    public abstract boolean isStopped();

    /**
     * Called with (false, false) by onError2, and by onFailure with the rapid-tap check and true.
     */
    public abstract void updateUi(boolean disabled, boolean completed);

    public abstract void onPlayStarted(boolean source);

    public abstract void onPlaybackStopped();

    public abstract void showTranslation(String text, boolean favored);

    public abstract void initView(View root);

    public abstract void onSpeakError();

    @Override
    public final void attach(Object o) {
        // Throws ClassCastException unless the object is a QuotaGate.
        this.presenter = (QuotaGate) o;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root view and tagView are built only on the first call and are reused when the view
        // is recreated.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(getLayoutRes(), null);
            this.tagView = new View(requireContext());
        }
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        // A reused root may still be attached to the previous container, and returning it without
        // detaching would make adding it to the new container throw.
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        // initView and the quota start run on every call, including when the root is reused.
        initView(this.rootView);
        TranslationQuota.start(requireActivity(), this);
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        // Stops only while playing, then releases the player and nulls the field so no later call
        // reaches a released player.
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released here only if it was playing; an idle player stays until
        // onDestroy.
        stopPlayback();
    }

    public abstract void updateView();

    /**
     * Hides the soft keyboard using the decor view's window token; requireActivity throws if the
     * fragment is not attached.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Toggles playback for one side. A running playback is stopped first, and unless the same side
     * was tapped, the input is spoken in the language stored for that side. Empty input does
     * nothing beyond recording the side, and a locale Translator cannot speak leads to
     * onSpeakError.
     */
    public final void speak(String input, boolean isSource) {
        MediaPlayer mediaPlayer = this.player;
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        if (playing) {
            this.player.stop();
            onPlaybackStopped();
        }
        // Tapping the side that is already playing only stops it.
        if (!playing || ((this.currentSide != 1 || !isSource) && (this.currentSide != 0 || isSource))) {
            this.currentSide = isSource ? 1 : 0;
            if (!TextUtils.isEmpty(input)) {
                // The source side reads the user language under the source key and the other side
                // reads the locale under the target key; the Locale's string form is the code sent
                // to Translator.
                Locale language = LanguageHelper.toLocale(isSource ? HttpLineFormatter.getUserLanguage("key_translated_source_locale") : HttpLineFormatter.getLocaleLanguage("key_translated_target_locale"));
                String locale = language.toString();
                if (Translator.instance.isSpeakLanguage(locale)) {
                    String cachedFilePath = this.cache.get(input);
                    // A cached path is used only if its file still exists; otherwise speech is
                    // requested again and the entry is overwritten on success.
                    if (cachedFilePath != null) {
                        File cached = new File(cachedFilePath);
                        if (cached.exists()) {
                            playFile(cached, isSource);
                            return;
                        }
                    }
                    // The destination is created before the request so the callback can copy into
                    // it; a failed request deletes it.
                    SavingProgressDialog dialog = new SavingProgressDialog(requireActivity());
                    File destination = SpeechUtils.createTtsFile(requireContext(), locale);
                    dialog.show();
                    Translator.instance.speak(requireContext(), input, locale, new Translator.SpeakCallback() {
                        @Override
                        public final void onSpeakReady(File file) {
                            // Results that arrive after the screen has stopped dismiss the dialog
                            // and return before touching the player.
                            if (SpeechFragment.this.isStopped()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return;
                            }
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The text is cached and played only when the copy succeeds; after a
                            // failed copy the dialog is closed and nothing plays.
                            if (SpeechUtils.copyFile(file, destination)) {
                                SpeechFragment.this.cache.put(input, destination.getAbsolutePath());
                                SpeechFragment.this.playFile(destination, isSource);
                            }
                        }

                        @Override
                        public final void onSpeakFailed() {
                            if (SpeechFragment.this.isStopped()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return;
                            }
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Removes the destination so a failed request leaves no file in the
                            // TTS cache.
                            destination.delete();
                        }
                    }, CameraTranslator.getInstance().getMicrosoftTranslateKey());
                    return;
                }
                // Reached only when the locale is not speakable, because both the cached and the
                // fresh path return earlier.
                onSpeakError();
            }
        }
    }

    /**
     * Reuses the player after reset, loads the file synchronously with prepare, applies the speed,
     * starts and reports which side started; a load error calls onPlaybackStopped instead.
     */
    public final void playFile(File destination, boolean isSource) {
        if (this.player == null) {
            this.player = new MediaPlayer();
        }
        // reset returns a reused player to the idle state that setDataSource requires.
        this.player.reset();
        try {
            this.player.setDataSource(requireContext(), Uri.fromFile(destination));
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mediaPlayer) {
                    // On natural end the hooks are told first, then the player is stopped, so the
                    // next playFile can reset it.
                    SpeechFragment.this.onPlaybackStopped();
                    mediaPlayer.stop();
                }
            });
            this.player.prepare();
            // setPlaybackParams exists only from API 23, so older devices always play at normal
            // speed.
            if (Build.VERSION.SDK_INT >= 23) {
                // 50 is normal speed; lower values slow down, higher values speed up.
                float rate = 1.0f;
                // Example: 25 gives 0.25 + 0.5 = 0.75, and 0 gives 0.5.
                if (this.playbackSpeed < 50) {
                    rate = (float) ((this.playbackSpeed * 0.01d) + 0.5d);
                } else if (this.playbackSpeed > 50) {
                    // Example: 75 gives 0.5 + 1.0 = 1.5, and 100 gives 2.0.
                    rate = (float) (((this.playbackSpeed - 50) * 0.02d) + 1.0d);
                }
                this.player.setPlaybackParams(this.player.getPlaybackParams().setSpeed(rate));
            }
            this.player.start();
            onPlayStarted(isSource);
        } catch (IOException e) {
            onPlaybackStopped();
        }
    }

    /**
     * Does nothing unless playing; after stopping it releases the player, so the next playFile
     * creates a new one.
     */
    public final void stopPlayback() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.player.stop();
            this.player.release();
            this.player = null;
            onPlaybackStopped();
        }
    }

    @Override
    public final void onTranslated(TranslationLanguage fromLanguage, String sourceText, TranslationLanguage translatedLanguage, String translatedText) {
        String language;
        // Results are ignored when the screen has stopped, or when either the returned source text
        // or the current input is empty.
        if (isStopped() || TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(getText())) {
            return;
        }
        // Turns markup and entities in the result into plain text, for example "&amp;" into "&".
        String string = Html.fromHtml(translatedText).toString();
        this.translatedLanguage = translatedLanguage.locale.toString();
        this.translatedText = string;
        // An auto-detected source is stored as null; otherwise both Chinese variants are mapped
        // whether written with '-' or '_', for example "zh_chs" becomes "zh" and "zh-cht" becomes
        // "zh_TW".
        if (fromLanguage.isAuto) {
            language = null;
        } else {
            language = fromLanguage.locale.toString();
            if ("zh-chs".equals(language) || "zh_chs".equals(language)) {
                language = "zh";
            }
            if ("zh-cht".equals(language) || "zh_cht".equals(language)) {
                language = "zh_TW";
            }
        }
        // The fields are set before updateView so the subclass sees the new result.
        this.sourceLanguage = language;
        this.presenter.recordTranslation(sourceText);
        final TranslatedBean bean = new TranslatedBean();
        bean.sourceLanguage = this.sourceLanguage;
        bean.sourceText = sourceText;
        bean.translatedLanguage = translatedLanguage.locale.toString();
        bean.translatedText = string;
        // The bean replaces the previous result as tagView's tag.
        this.tagView.setTag(bean);
        // Favorite state is looked up by target language and source text, then passed to
        // showTranslation.
        boolean isFavored = FavorManager.isFavored(bean.translatedLanguage, bean.sourceText);
        String target = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
        Translator.instance.isSpeakLanguage(target);
        updateView();
        hideKeyboard();
        // History gets the normalized source code, which is null for auto-detect.
        HistoryManager2.saveHistory(bean.sourceLanguage, translatedLanguage.locale.toString(), sourceText, string);
        showTranslation(string, isFavored);
    }

    @Override
    public final void onTranslated(String fromCode, String sourceText, String toCode, String translatedText, boolean isAutoDetect) {
        String newSource;
        String newTarget;
        if (isStopped() || TextUtils.isEmpty(getText())) {
            return;
        }
        boolean autoDetect = isAutoDetect;
        newSource = fromCode;
        // Same mapping as the other overload: auto-detect gives null, "zh-chs" becomes "zh" and
        // "zh_cht" becomes "zh_TW".
        if (autoDetect) {
            newSource = null;
        } else if ("zh-chs".equals(fromCode) || "zh_chs".equals(fromCode)) {
            newSource = "zh";
        } else if ("zh-cht".equals(fromCode) || "zh_cht".equals(fromCode)) {
            newSource = "zh_TW";
        }
        newTarget = Html.fromHtml(translatedText).toString();
        this.translatedLanguage = toCode;
        this.translatedText = newTarget;
        this.sourceLanguage = newSource;
        this.presenter.recordTranslation(sourceText);
        final TranslatedBean bean = new TranslatedBean();
        bean.sourceLanguage = newSource;
        bean.sourceText = sourceText;
        bean.translatedLanguage = toCode;
        bean.translatedText = newTarget;
        this.tagView.setTag(bean);
        boolean isFavored = FavorManager.isFavored(bean.translatedLanguage, bean.sourceText);
        String target = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
        Translator.instance.isSpeakLanguage(target);
        updateView();
        hideKeyboard();
        HistoryManager2.saveHistory(newSource, toCode, sourceText, newTarget);
        showTranslation(newTarget, isFavored);
    }

    @Override
    public final void onError2() {
        // Both flags false: neither disabled nor completed.
        updateUi(false, false);
    }

    @Override
    public final void onFailure() {
        // The first flag is ThrottleGate's current rapid-tap result, and the second is always
        // true.
        updateUi(ThrottleGate.getInstance().isRapidTap(), true);
    }
}
