/*
 * Takes an image, runs cloud OCR on it, shows the recognised text under a language label, then
 * translates it while recording history and quota use. Subclasses supply the layout, the bitmap
 * and every display hook. Control runs from runOcr through OcrTranslator.recognize to onOcrResult,
 * then translateSource, then one of the two onTranslated callbacks and finally showTranslation;
 * the error callbacks feed the showLoading and setTranslating hooks. sourceLangView and
 * translatedView are detached Views used only to hold tags. onCreate blanks the saved OCR source
 * language and onDestroy restores it, and one MediaPlayer is shared by every playback.
 */
package app.base;

import strings.StringBuilders;
import strings.TextJoiner;
import app.camera.CameraTranslator;
import dev.support.library.google.GoogleTranslator;
import app.dialog.SavingProgressDialog;
import events.ReloadEvent;
import imaging.BitmapUtils;
import ocr.OcrTranslator;
import ocr.TranslateContract;
import prefs.PrefUtils;
import app.ocr.quota.QuotaGate;
import app.ocr.quota.QuotaListener;
import app.ocr.quota.TranslationQuota;
import app.support.HttpLineFormatter;
import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;
import app.usage.HistoryManager2;
import app.usage.ThrottleGate;
import app.util2.SpeechUtils;
import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aresmob.scantranslator.R;

import dev.support.library.bean.TranslatedBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public abstract class BaseTranslateActivity extends AppCompatActivity implements View.OnClickListener, TranslateContract,
        GoogleTranslator.ResultListener, Translator.TranslationCallback, QuotaListener {
    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * When false, onCreate finishes the screen if imageUri is still null after initViews and
     * setupListeners have run.
     */
    public boolean allowEmptyImage;
    /**
     * Set through attach; runOcr and the result callbacks call it without a null check, so it must
     * be attached before OCR starts.
     */
    public QuotaGate presenter;
    /**
     * Image to recognise; saveSnapshot copies the file at its path, so it must be a file Uri.
     */
    public Uri imageUri;
    public SavingProgressDialog loadingDialog;
    public MediaPlayer mediaPlayer;
    /**
     * Source-language preference as it was before onCreate blanked it; onDestroy writes it back.
     */
    public String savedSourceLanguage;
    public String sourceLangKey;
    /**
     * Holds the raw detected source code as its tag, which may be an empty string when the
     * language was auto-detected.
     */
    public View sourceLangView;
    public String targetLangKey;
    /**
     * Holds the TranslatedBean of the latest translation as its tag; null until the first
     * translation arrives.
     */
    public View translatedView;
    public String targetLanguage;
    public String translatedText;
    /**
     * Maps a target language code to the local path of its downloaded speech audio; downloadAudio
     * adds an entry only after a successful copy.
     */
    public HashMap<String, String> downloadedPaths = new HashMap<>();
    /**
     * True from the start of saveSnapshot until its background task posts its result, or until
     * dialog creation fails.
     */
    public boolean isSaving;

    /**
     * Passed to setContentView in onCreate before initViews, so views built in initViews can rely
     * on the layout.
     */
    public abstract int getLayoutId();

    public final Object getSourceTag() {
        return this.sourceLangView.getTag();
    }

    public final Object getTargetTag() {
        return this.translatedView.getTag();
    }

    public abstract void initViews();

    /**
     * Image handed to OCR; returning null makes runOcr do nothing.
     */
    public abstract Bitmap getBitmap2();

    public abstract void setupListeners();

    public abstract void showSourceLabel(String languageName);

    public abstract void showTargetLabel(String languageName);

    public abstract void showLoading();

    public abstract void setTranslating(boolean isTranslating);

    public abstract void showTranslating();

    /**
     * Default failure handling only returns to the loading state; onNoResult routes here.
     */
    public void onFailed() {
        showLoading();
    }

    public abstract void showSourceText(String text);

    public abstract void showTranslation(String fromLang, String toLang, String fromText, String toText);

    public abstract void onSnapshotSaved(String path);

    public abstract void setPlaying(boolean playing);

    public abstract void onPlaybackStarted(boolean playing);

    @Override
    public final void onOcrError() {
        if (!isFinishing()) {
            // Two failures within a minute switch to the backup configuration.
            ThrottleGate gate = ThrottleGate.getInstance();
            gate.tapCount++;
            if (System.currentTimeMillis() - gate.lastTime < 60000L && gate.tapCount >= 2) {
                gate.tapCount = 0;
                CameraTranslator cameraTranslator = CameraTranslator.getInstance();
                cameraTranslator.usePro = true;
                Context context = cameraTranslator.appContext;
                if (context != null) {
                    // Re-initialisation needs the stored application context; without one only the
                    // flag changes.
                    cameraTranslator.init(context);
                    BaseApplication.instance.setUp();
                }
            }
            gate.lastTime = System.currentTimeMillis();
            showLoading();
        }
    }

    @Override
    public final void onOcrResult(String[] result) {
        if (!isFinishing() && !isDestroyed()) {
            Locale locale;
            if (TextUtils.isEmpty(result[0])) {
                locale = null;
            } else {
                locale = LanguageHelper.toLocale(result[0]);
            }
            String label;
            if (locale == null) {
                label = getString(R.string.auto_detect) + ":";
            } else {
                StringBuilder builder;
                // Reference comparison, so the country is added only when toLocale returns this
                // exact constant; it separates the label from plain Chinese, for example
                // "Chinese(Taiwan):" in an English default locale.
                if (locale == Locale.TRADITIONAL_CHINESE) {
                    String languageName = BitmapUtils.capitalize(locale.getDisplayLanguage());
                    String displayCountry = locale.getDisplayCountry();
                    builder = new StringBuilder();
                    builder.append(languageName);
                    builder.append("(");
                    builder.append(displayCountry);
                    builder.append("):");
                } else {
                    builder = TextJoiner.join(BitmapUtils.capitalize(locale.getDisplayLanguage()), ":");
                }
                label = builder.toString();
            }
            showSourceLabel(label);
            // Stores the raw code rather than the locale, so getSourceTag returns exactly what OCR
            // reported.
            this.sourceLangView.setTag(result[0]);
            showSourceText(result[1]);
            // OCR use is recorded before translation starts, so it counts even if translation
            // later fails.
            this.presenter.recordCloudVision();
            translateSource(result[0], result[1]);
        }
    }

    @Override
    public final void onError2() {
        if (!isFinishing() && !isDestroyed()) {
            setTranslating(false);
        }
    }

    /**
     * Not part of any implemented interface here; it only routes to onFailed while the screen is
     * still open.
     */
    public final void onNoResult() {
        if (!isFinishing()) {
            onFailed();
        }
    }

    @Override
    public final void onFailure() {
        if (!isFinishing() && !isDestroyed()) {
            // Leaves the translating state on only when ThrottleGate reports a rapid tap;
            // otherwise it clears it.
            setTranslating(ThrottleGate.getInstance().isRapidTap());
        }
    }

    @Override
    public final void onTranslated(String fromLang, String fromText, String toLang, String toText, boolean isAuto) {
        String newFromLang;
        if (!isFinishing() && !isDestroyed()) {
            if (isAuto) {
                newFromLang = null;
            } else {
                // Chinese codes are normalised in steps: "zh-chs" or "zh_chs" become "zh", and
                // "zh-cht" passes the first check and then becomes "zh_TW"; any other code is kept
                // as it is.
                newFromLang = "zh-chs".equals(fromLang) ? "zh" : fromLang;
                if ("zh-cht".equals(newFromLang)) {
                    newFromLang = "zh_TW";
                }
                if ("zh_chs".equals(newFromLang)) {
                    newFromLang = "zh";
                }
                if ("zh_cht".equals(newFromLang)) {
                    newFromLang = "zh_TW";
                }
            }
            this.targetLanguage = toLang;
            this.translatedText = toText;
            // History takes its target from the saved preference key, not from toLang.
            HistoryManager2.saveHistory(newFromLang, HttpLineFormatter.getLocaleLanguage(this.targetLangKey), fromText, toText);
            Locale toLocale = LanguageHelper.toLocale(toLang);
            showLanguageLabel(toLocale);
            this.presenter.recordTranslation(fromText);
            TranslatedBean translatedBean = new TranslatedBean();
            translatedBean.sourceLanguage = newFromLang;
            translatedBean.sourceText = fromText;
            translatedBean.translatedLanguage = toLang;
            translatedBean.translatedText = toText;
            this.translatedView.setTag(translatedBean);
            showTranslation(newFromLang, toLang, fromText, toText);
        }
    }

    @Override
    public final void onTranslated(TranslationLanguage fromLang, String fromText, TranslationLanguage toLang, String toText) {
        String str;
        if (!isFinishing() && !isDestroyed()) {
            this.targetLanguage = toLang.locale.toString();
            this.translatedText = toText;
            if (fromLang.isAuto) {
                str = null;
            } else {
                str = fromLang.locale.toString();
                // Same Chinese normalisation as the Google onTranslated, so both providers write history
                // in one form.
                if ("zh-chs".equals(str) || "zh_chs".equals(str)) {
                    str = "zh";
                }
                if ("zh-cht".equals(str) || "zh_cht".equals(str)) {
                    str = "zh_TW";
                }
            }
            String targetLanguage = HttpLineFormatter.getLocaleLanguage(this.targetLangKey);
            HistoryManager2.saveHistory(str, targetLanguage, fromText, toText);
            TranslatedBean translatedBean = new TranslatedBean();
            translatedBean.sourceLanguage = str;
            translatedBean.sourceText = fromText;
            translatedBean.translatedLanguage = targetLanguage;
            translatedBean.translatedText = toText;
            this.translatedView.setTag(translatedBean);
            showLanguageLabel(toLang.locale);
            this.presenter.recordTranslation(fromText);
            showTranslation(str, targetLanguage, fromText, toText);
        }
    }

    /**
     * Builds the target label from the locale's display names in the device's default locale, for
     * example an English locale gives "English:". Only the exact traditional Chinese constant also
     * gets its country in parentheses.
     */
    public final void showLanguageLabel(Locale language) {
        if (language == Locale.TRADITIONAL_CHINESE) {
            showTargetLabel(BitmapUtils.capitalize(language.getDisplayLanguage()) + "(" + language.getDisplayCountry() + "):");
            return;
        }
        String displayLanguage = BitmapUtils.capitalize(language.getDisplayLanguage());
        showTargetLabel(displayLanguage + ":");
    }

    /**
     * Runs only with a network; a retry must also pass the OCR quota check, while a first attempt
     * skips it. The bitmap is scaled so its long side is 1200 px, keeping the aspect ratio, and
     * small images are scaled up too.
     */
    public final void runOcr(boolean isRetry) {
        if (this.presenter.checkNetwork()) {
            Bitmap bitmap = getBitmap2();
            if (null != bitmap && (!isRetry || this.presenter.checkOcrQuota())) {
                int size = 0;
                int size2 = 0;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (height > width) {
                    // Example for a portrait image: 3000 wide by 4000 high gives 1200 * 3000 /
                    // 4000 = 900, so the image is sent at 900 by 1200.
                    size = (int) ((float) 1200 * width / height);
                    size2 = 1200;
                } else if (width > height) {
                    size = 1200;
                    size2 = (int) ((float) 1200 * height / width);
                } else if (width == height) {
                    size = 1200;
                    size2 = 1200;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size2, false);
                String trimmed = HttpLineFormatter.getUserLanguage(this.sourceLangKey);
                String lang;
                HashMap<String, String> headers;
                String api;
                // An empty source preference sends an empty language, so the OCR service detects
                // the language itself.
                if (TextUtils.isEmpty(trimmed)) {
                    lang = "";
                    api = CameraTranslator.getInstance().getCloudVisionKey();
                    headers = CameraTranslator.getInstance().getHeaders();
                    OcrTranslator.recognize(lang, bitmap, this, api, headers);
                    return;
                }
                Locale toLocale = LanguageHelper.toLocale(trimmed);
                // Traditional Chinese is sent as the hyphenated "zh-TW" rather than
                // Locale.toString's "zh_TW"; every other locale is sent in toString form.
                if (toLocale != Locale.TRADITIONAL_CHINESE) {
                    lang = toLocale.toString();
                } else {
                    lang = "zh-TW";
                }
                api = CameraTranslator.getInstance().getCloudVisionKey();
                headers = CameraTranslator.getInstance().getHeaders();
                OcrTranslator.recognize(lang, bitmap, this, api, headers);
            }
        }
    }

    public final void translateSource(String sourceLang, final String text) {
        // The target code comes from the target preference key, so a change to that preference
        // applies to the next translation.
        String tag = HttpLineFormatter.getLocaleLanguage(this.targetLangKey);
        // When the detected source equals the target, no request is made and the text is reported
        // as its own translation through the Google-path callback.
        if (tag.equals(sourceLang)) {
            onTranslated(sourceLang, text, tag, text, false);
            return;
        }
        showTranslating();
        TranslationLanguage sourceLanguage = new TranslationLanguage();
        // An empty source code, the auto-detect case from OCR, marks the source as auto, which
        // later makes the history language null.
        if (TextUtils.isEmpty(sourceLang)) {
            sourceLanguage.isAuto = true;
        } else {
            sourceLanguage.isAuto = false;
            sourceLanguage.locale = LanguageHelper.toLocale(sourceLang);
        }
        TranslationLanguage targetLanguage = new TranslationLanguage();
        targetLanguage.isAuto = false;
        targetLanguage.locale = LanguageHelper.toLocale(tag);
        LanguageHelper translator = LanguageHelper.instance;
        // canTranslate chooses the provider: translateWithMicrosoft replies through the
        // TranslationCallback overload of onTranslated, and translateWithGoogle replies through
        // the ResultListener overload.
        if (translator.canTranslate(sourceLanguage, targetLanguage)) {
            translator.translateWithMicrosoft(this, text, sourceLanguage, targetLanguage, BaseTranslateActivity.this, CameraTranslator.getInstance().getMicrosoftTranslateKey());
        } else {
            translator.translateWithGoogle(text, sourceLanguage.getTag(), targetLanguage.getTag(), BaseTranslateActivity.this, CameraTranslator.getInstance().getGoogleTranslateKey(), CameraTranslator.getInstance().getHeaders());
        }
    }

    /**
     * Shows a progress dialog while the speech audio for text is fetched. On failure the target
     * file is deleted. On success the audio is copied into targetFile, its path is remembered
     * under targetLang, and it is played with no error callback.
     */
    public final void downloadAudio(final boolean play, final String targetLang, String text, final File targetFile) {
        final SavingProgressDialog dialog = new SavingProgressDialog(this);
        dialog.show();
        Translator translator2 = Translator.instance;
        translator2.speak(this, targetLang, text, new Translator.SpeakCallback() {
            @Override
            public final void onSpeakFailed() {
                dialog.dismiss();
                if (targetFile != null) {
                    targetFile.delete();
                }
            }

            @Override
            public final void onSpeakReady(File file) {
                dialog.dismiss();
                if (SpeechUtils.copyFile(file, targetFile)) {
                    downloadedPaths.put(targetLang, targetFile.getAbsolutePath());
                    playAudioFile(play, targetFile, null);
                }
            }
        }, CameraTranslator.getInstance().getMicrosoftTranslateKey());
    }

    /**
     * Releases and drops the player only while it is playing; a stopped or finished player is kept
     * so playAudioFile can reuse it.
     */
    public final void stopPlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public final void stopAndResetPlayer() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            setPlaying(true);
            setPlaying(false);
        }
    }

    /**
     * Reuses the shared player or creates one, and reset clears any earlier source before the new
     * file is set. Both completion and an IOException from setDataSource or prepare report
     * setPlaying(play), so the caller's playing state is restored either way. callback may be
     * null.
     */
    public final void playAudioFile(final boolean play, File file, final PlaybackErrorCallback callback) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(file));
            mediaPlayer.setOnErrorListener(new ErrorListener(callback));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    setPlaying(play);
                    mp.stop();
                }
            });
            // prepare is synchronous and must finish before the playback parameters are set and
            // before start.
            mediaPlayer.prepare();
            // Speed control needs API 23; older devices play at normal speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Maps the stored speed setting (50 = normal) to a playback rate.
                float originalSpeed = 1.0f;
                int speedRate = PrefUtils.getInt("speed", 50);
                // For example, 0 gives 0.5x, 25 gives 0.75x, 50 gives 1.0x, 51 gives 1.02x and 100
                // gives 2.0x.
                if (speedRate < 50) {
                    originalSpeed = (float) (((speedRate * 0.01d) + 0.5d));
                } else if (speedRate > 50) {
                    originalSpeed = (float) ((0.02d * (speedRate - 50)) + 1.0d);
                }
                PlaybackParams param = mediaPlayer.getPlaybackParams().setSpeed(originalSpeed);
                mediaPlayer.setPlaybackParams(param);
            }
            mediaPlayer.start();
            // Called only after start succeeds, with the same flag the completion listener later
            // reports.
            onPlaybackStarted(play);
        } catch (IOException e) {
            setPlaying(play);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sourceLangKey = "key_translated_source_ocr";
        this.targetLangKey = "key_translated_target_ocr";
        this.savedSourceLanguage = HttpLineFormatter.getUserLanguage(this.sourceLangKey);
        HttpLineFormatter.setUserLanguage(this.sourceLangKey, "");
        setContentView(getLayoutId());
        this.sourceLangView = new View(this);
        this.translatedView = new View(this);
        TranslationQuota.start(this, this);
        initViews();
        setupListeners();
        if (this.imageUri == null && !this.allowEmptyImage) {
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 10 && grantResults[0] == 0) {
            saveSnapshot();
        }
    }

    @Override
    public void onDestroy() {
        if (TextUtils.isEmpty(HttpLineFormatter.getUserLanguage(this.sourceLangKey))) {
            HttpLineFormatter.setUserLanguage(this.sourceLangKey, this.savedSourceLanguage);
            ReloadEvent reloadEvent = new ReloadEvent();
            EventBus.getDefault().post(reloadEvent);
        }
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
        System.gc();
    }

    @SuppressLint("StaticFieldLeak")
    public final void saveSnapshot() {
        this.isSaving = true;
        try {
            this.loadingDialog = new SavingProgressDialog(this);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            this.isSaving = false;
            this.loadingDialog = null;
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            public final void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            public final String doInBackground(Void... voids) {
                // An empty string is the task's only failure signal; onPostExecute skips
                // onSnapshotSaved for it.
                if (imageUri == null) {
                    return "";
                }
                String path = imageUri.getPath();
                File snap = new File(path);
                if (snap.exists()) {
                    String name = StringBuilders.newBuilder("Snap_").append(System.currentTimeMillis()).append(".jpg").toString();
                    Context context = getApplicationContext();
                    String tmpStr;
                    // The app-specific Downloads directory is used only when external storage is
                    // mounted and the directory is available; otherwise the internal files
                    // directory is used.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        if (externalDir != null) {
                            tmpStr = TextJoiner.join(new StringBuilder().append(externalDir.getAbsolutePath()), File.separator, "snap_download");
                        } else {
                            tmpStr = TextJoiner.join(new StringBuilder().append(context.getFilesDir().getAbsolutePath()), File.separator, "snap_download");
                        }
                    } else {
                        tmpStr = TextJoiner.join(new StringBuilder().append(context.getFilesDir().getAbsolutePath()), File.separator, "snap_download");
                    }
                    File dir = new File(tmpStr);
                    if (!dir.exists()) {
                        // mkdirs creates any missing parent directories; its result is not
                        // checked, so a failure shows up as an IOException when the copy opens its
                        // stream.
                        dir.mkdirs();
                    }
                    File newImage = new File(dir, name);
                    // try-with-resources closes both streams, and the copy moves 8192-byte chunks
                    // until read returns -1.
                    try (FileInputStream fis = new FileInputStream(snap);
                         FileOutputStream fos = new FileOutputStream(newImage)) {
                        byte[] data = new byte[8192];
                        int count;
                        while ((count = fis.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }
                    } catch (IOException e) {
                        return "";
                    }
                    if (newImage.exists()) {
                        try {
                            // A failed media-store insert is swallowed so the copied file's path
                            // is still returned.
                            MediaStore.Images.Media.insertImage(BaseTranslateActivity.this.getContentResolver(), newImage.getAbsolutePath(), newImage.getName(), null);
                        } catch (Exception ignored) {
                        }
                        Uri uri = Uri.fromFile(newImage);
                        // Both the scan broadcast and MediaScannerConnection announce the new
                        // file, so galleries can list it.
                        BaseTranslateActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                        MediaScannerConnection.scanFile(BaseTranslateActivity.this.getApplicationContext(), new String[]{newImage.getAbsolutePath()}, null, new ScanCompletedListener());
                        return newImage.getAbsolutePath();
                    }
                }
                return "";
            }

            @Override
            public final void onPostExecute(String path) {
                super.onPostExecute(path);
                // The dialog is dismissed on every outcome before the result is handled.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(path)) {
                    BaseTranslateActivity.this.onSnapshotSaved(path);
                }
                // Cleared last, after onSnapshotSaved, whether or not the save succeeded.
                BaseTranslateActivity.this.isSaving = false;
            }
        }.execute();
    }

    @Override
    public final void attach(Object presenter) {
        this.presenter = (QuotaGate) presenter;
    }

    /**
     * Invoked by ErrorListener when the shared MediaPlayer reports an error.
     */
    public interface PlaybackErrorCallback {
        void onPlaybackError();
    }
}
