/*
 * Runs a two-party spoken conversation translator: tapping either language label starts speech
 * recognition with request code 33333. The recognized text is appended to the list as a
 * DialogueBean and sent for translation. A translation callback then fills in the target text,
 * saves a record through LitePal and speaks the result. The isSourceSide flag is set on each tap
 * and read again by the recognition result, translation and speech steps, so a tap on the other
 * label before those steps finish changes the language they use. Speech audio comes from
 * Translator.instance.speak, is copied to a file, cached per text in speechCache and played
 * through one reused MediaPlayer. Quota checks and usage counting go through the QuotaGate
 * received in attach.
 */
package com.telmetia.translator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.DialogueBean;
import com.telmetia.translator.widget.LanguageSelectView;

import app.camera.CameraTranslator;
import app.ocr.quota.QuotaGate;
import app.ocr.quota.QuotaListener;
import app.ocr.quota.TranslationQuota;
import app.store.UsageLimitDialogFragment;
import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.translate.base.ui.DialogueItemClickListener;
import app.translate.base.ui.adapter.DialogueAdapter;
import app.usage.ThrottleGate;
import app.util2.SpeechUtils;

import dev.support.library.google.GoogleTranslator;

import app.dialog.SavingProgressDialog;
import toast.ToastUtils;
import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class DialogueActivity extends AppCompatActivity implements
        View.OnClickListener,
        LanguageSelectView.SourceChangeListener,
        LanguageSelectView.TargetChangeListener,
        QuotaListener,
        GoogleTranslator.ResultListener,
        Translator.TranslationCallback {

    /**
     * True when the person speaking uses the source label's language; it decides which stored
     * preference is the "from" language and which is the "to" language in onActivityResult,
     * translateText and clickSpeakButton.
     */
    public boolean isSourceSide = true;
    public TextView sourceLanguageView, targetLanguageView;
    public LanguageSelectView languageSelectView;
    public ImageView btnDelete;
    public RecyclerView recyclerView;
    public List<DialogueBean> dialogues = new ArrayList<>();
    public DialogueAdapter adapter;
    public QuotaGate presenter;
    public String currentLanguage;
    /**
     * Created lazily in playAudio, reused through reset, and released in onDestroy; while it is
     * playing, clickSpeakButton stops it instead of speaking and the delete button does nothing.
     */
    public MediaPlayer player;

    /**
     * Maps spoken text to the path of its copied speech file; the key is the text alone, without
     * the language, and an entry is used only while its file still exists.
     */
    public HashMap<String, String> speechCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        languageSelectView = findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);
        languageSelectView.setSourceCallback(this);
        targetLanguageView = findViewById(R.id.target_language);
        sourceLanguageView = findViewById(R.id.source_language);
        targetLanguageView.setClickable(true);
        sourceLanguageView.setClickable(true);
        targetLanguageView.setOnClickListener(this);
        sourceLanguageView.setOnClickListener(this);
        recyclerView = findViewById(R.id.interlocution_rc);
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setClickable(true);
        btnDelete.setOnClickListener(this);
        // The instance is not kept here. The presenter field is assigned only in attach, and
        // translateText dereferences it, so it must be set before the first recognition result
        // arrives.
        new TranslationQuota(this, this);
        // Restores the saved conversation from LitePal; clearing first keeps rows from being
        // duplicated if the list already holds entries.
        List<DialogueBean> back_up_list = LitePal.findAll(DialogueBean.class);
        if (!dialogues.isEmpty()) dialogues.clear();
        dialogues.addAll(back_up_list);
        adapter = new DialogueAdapter(R.layout.item_conversation, dialogues);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View recordEmptyView = getLayoutInflater().inflate(R.layout.layout_conversation_empty, null);
        adapter.setEmptyView(recordEmptyView);
        recyclerView.setAdapter(adapter);
        // Scrolls to the newest saved message; skipped when nothing was saved, since size() - 1
        // would be -1.
        if (!back_up_list.isEmpty())
            recyclerView.scrollToPosition(back_up_list.size() - 1);
        loadLanguageLabels();
        adapter.childClickListener = new DialogueItemClickListener(this);
    }

    public final void loadLanguageLabels() {
        // The source code is read with getUserLanguage and the target code with getLocaleLanguage,
        // each under its own key; the same pair of calls is used everywhere the language pair is
        // needed.
        String sourceCode = HttpLineFormatter.getUserLanguage("key_translated_source_conversation");
        String targetCode = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
        setLanguageLabel(sourceCode, sourceLanguageView);
        setLanguageLabel(targetCode, targetLanguageView);
    }


    /**
     * Shows the display name of the code's Locale; the country is added in parentheses only when
     * toLocale returns the Locale.TRADITIONAL_CHINESE constant itself, because the check compares
     * identity, not equals.
     */
    public final void setLanguageLabel(String code, TextView textView) {
        Locale locale = LanguageHelper.toLocale(code);
        if (locale == Locale.TRADITIONAL_CHINESE) {
            String languageName = locale.getDisplayLanguage();
            // Under an es_ES system locale the first letter is upper-cased, since Java's Spanish
            // language names come back in lower case.
            if (Translator.instance.systemLocale.toString().equals("es_ES")) {
                languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1);
            }
            languageName += "(" + locale.getDisplayCountry() + ")";
            textView.setText(languageName);
        } else {
            String language = locale.getDisplayLanguage();
            if (Translator.instance.systemLocale.toString().equals("es_ES")) {
                language = language.substring(0, 1).toUpperCase() + language.substring(1);
            }
            textView.setText(language);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33333 is the request code that onClick passes to startSpeechRecognition; only the first
        // recognition result is used, and blank results are dropped.
        if (requestCode == 33333 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> results =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && results.size() > 0) {
                    Log.d("22", results.get(0));
                    if (!TextUtils.isEmpty(results.get(0))) {
                        // The bean is shown before translation starts, so the source text appears
                        // at once; the translation and failure callbacks then work on the last
                        // list element.
                        DialogueBean dialogueBean = new DialogueBean();
                        dialogueBean.setSource(isSourceSide);
                        // When the target side is speaking, the pair is swapped, so the spoken
                        // language is the stored target preference.
                        if (isSourceSide) {
                            dialogueBean.setSourceLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_conversation"));
                            dialogueBean.setTargetLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation"));
                        } else {
                            Log.d("22", "!!!" + HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation"));
                            dialogueBean.setSourceLanguage(HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation"));
                            dialogueBean.setTargetLanguage(HttpLineFormatter.getUserLanguage("key_translated_source_conversation"));
                        }
                        dialogueBean.setSourceText(results.get(0));
                        dialogues.add(dialogueBean);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(dialogues.size() - 1);
                        translateText(results.get(0));
                    }
                }
            }
        }
    }

    /**
     * Checks the network, then non-blank text, then the text limit; any failed check returns
     * without a translation callback, which leaves the last bean without target text.
     */
    public final void translateText(String originText) {
        if (!presenter.checkNetwork()) {
            return;
        }
        if (TextUtils.isEmpty(originText) || TextUtils.isEmpty(originText.trim())) {
            ToastUtils.show(languageSelectView, R.string.hint_please_enter_valid_text);
            return;
        }
        if (presenter.checkTextLimit(originText)) {
            return;
        }

        String fromCode = null;
        String toCode = null;
        if (isSourceSide) {
            fromCode = HttpLineFormatter.getUserLanguage("key_translated_source_conversation");
            toCode = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
        } else {
            fromCode = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
            toCode = HttpLineFormatter.getUserLanguage("key_translated_source_conversation");
        }

        // fromCode must be non-null because equals is called on it; when both languages match,
        // onTranslated is called directly with the original text as the result and no engine is
        // used.
        if (fromCode.equals(toCode)) {
            onTranslated(fromCode, originText, toCode, originText, false);
            return;
        }
        TranslationLanguage fromParams = new TranslationLanguage();
        // An empty source code switches to automatic detection, and no source locale is set.
        if (TextUtils.isEmpty(fromCode)) {
            fromParams.isAuto = true;
        } else {
            fromParams.isAuto = false;
            fromParams.locale = LanguageHelper.toLocale(fromCode);
        }
        TranslationLanguage toParams = new TranslationLanguage();
        toParams.isAuto = false;
        toParams.locale = LanguageHelper.toLocale(toCode);

        LanguageHelper instance = LanguageHelper.instance;
        // Pairs that LanguageHelper can handle directly use the configured engine. Every other
        // pair goes through the API path with the configured key and headers.
        if (instance.canTranslate(fromParams, toParams)) {
            instance.translateWithMicrosoft(this, originText, fromParams,
                    toParams, this, CameraTranslator.getInstance().getMicrosoftTranslateKey());
        } else {
            instance.translateWithGoogle(originText, fromParams.getTag(), toParams.getTag(),
                    this, CameraTranslator.getInstance().getGoogleTranslateKey(), CameraTranslator.getInstance().getHeaders());
        }
    }

    /**
     * Also acts as a stop toggle: if anything is playing, it stops and clears the flag for the
     * given item. With fromListener false, it speaks the latest translation in the current target
     * language and ignores position. With fromListener true, it uses the item at position, and
     * isLeft picks that item's source or target language.
     */
    public void clickSpeakButton(final String text, boolean fromListener,
                                 final int position, final boolean isLeft) {
        Log.d("22", "clickSpeakButton:" + text);
        if (player != null && player.isPlaying()) {
            player.stop();
            updateItemState(false, fromListener, position, isLeft);
            return;
        }
        if (TextUtils.isEmpty(text)) return;

        String languageCode = null;
        if (!fromListener) {
            if (isSourceSide) {
                languageCode = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
            } else {
                languageCode = HttpLineFormatter.getUserLanguage("key_translated_source_conversation");
            }
        } else {
            DialogueBean bean = dialogues.get(position);
            if (isLeft) languageCode = bean.getSourceLanguage();
            else languageCode = bean.getTargetLanguage();
        }
        Log.d("22", languageCode + "@@@" + isLeft);
        Locale locale = LanguageHelper.toLocale(languageCode);
        final String localeCode = locale.toString();
        // If the locale cannot be spoken, a toast is shown and nothing is played.
        if (!Translator.instance.isSpeakLanguage(localeCode)) {
            ToastUtils.show(languageSelectView, R.string.label_speak_not_available);
            return;
        }
        // A cached path is used only if its file still exists; otherwise speech is generated
        // again.
        String audioFilePath = speechCache.get(text);
        if (audioFilePath != null) {
            File file = new File(audioFilePath);
            if (file.exists()) {
                playAudio(file, fromListener, position, isLeft);
                return;
            }
        }
        // The output file is created up front and named from the locale. The loading dialog stays
        // up until speak calls back, and both callbacks return early once the activity is
        // finishing.
        final SavingProgressDialog loadingDialog = new SavingProgressDialog(this);
        final File audioFile = SpeechUtils.createTtsFile(getApplicationContext(), localeCode);
        loadingDialog.show();
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d("22", "dismiss");
            }
        });
        Translator.instance.speak(getApplicationContext(), text, localeCode,
                new Translator.SpeakCallback() {
                    @Override
                    public void onSpeakReady(File file) {
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Only a successful copy is cached and played; a failed copy leaves the
                        // dialog dismissed and plays nothing.
                        if (SpeechUtils.copyFile(file, audioFile)) {
                            speechCache.put(text, audioFile.getAbsolutePath());
                            playAudio(audioFile, fromListener, position, isLeft);
                        }
                    }

                    @Override
                    public void onSpeakFailed() {
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // On failure, the output file created before the request is deleted.
                        if (audioFile != null) {
                            audioFile.delete();
                        }
                    }
                },
                CameraTranslator.getInstance().getMicrosoftTranslateKey());
    }

    /**
     * reset returns the reused player to its idle state, so setDataSource is allowed, and prepare
     * loads the file synchronously. The completion listener clears the speaking flag through
     * refreshDialogueItem. An IOException from setDataSource or prepare clears the flag instead of
     * starting playback.
     */
    public final void playAudio(File audioFile, final boolean fromListener,
                                final int position, final boolean isLeft) {
        if (player == null) player = new MediaPlayer();
        player.reset();
        try {
            player.setDataSource(getApplicationContext(), Uri.fromFile(audioFile));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DialogueActivity.refreshDialogueItem(DialogueActivity.this, false, fromListener, position, isLeft);
                    mp.stop();
                }
            });
            player.prepare();
            // setPlaybackParams needs API 23; on older devices the audio plays at normal speed.
            if (Build.VERSION.SDK_INT >= 23) {
                // map the stored speed setting (50 = normal) to a playback rate
                int speedLevel = SpeechPreconditions.getSpeechSpeed();
                float param;
                // Examples: 50 → 1.0, 0 → 0.5, 30 → 0.8, 60 → 1.2, 100 → 2.0.
                if (speedLevel == 50) {
                    param = 1.0f;
                } else if (speedLevel < 50) {
                    param = (float) (0.5 + 0.01 * speedLevel);
                } else {
                    param = (float) (1.0 + 0.02 * (speedLevel - 50));
                }
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(param));
            }
            player.start();
            updateItemState(true, fromListener, position, isLeft);
        } catch (IOException e) {
            updateItemState(false, fromListener, position, isLeft);
        }
    }

    public static void refreshDialogueItem(DialogueActivity activity, boolean isSpeeking, boolean fromListener,
                                           int position, boolean isLeft) {
        activity.updateItemState(isSpeeking, fromListener, position, isLeft);
    }

    /**
     * With fromListener true, it flags the source or target side of the item at position.
     * Otherwise it always flags the target side of the last item. Removing and re-adding at the
     * same index puts back the same object, so the order does not change before the full refresh.
     */
    public final void updateItemState(boolean isSpeeking, boolean fromListener,
                                      int position, boolean isLeft) {
        if (fromListener) {
            DialogueBean currentBean = dialogues.get(position);
            if (isLeft) currentBean.setSourceSpeek(isSpeeking);
            else currentBean.setTargetSpeek(isSpeeking);
            dialogues.remove(position);
            dialogues.add(position, currentBean);
        } else {
            DialogueBean latestBean = dialogues.get(dialogues.size() - 1);
            latestBean.setTargetSpeek(isSpeeking);
            dialogues.remove(dialogues.size() - 1);
            dialogues.add(latestBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void onLanguageChanged() {
        // Only the target label is refreshed, and currentLanguage keeps the latest target code.
        currentLanguage = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
        setLanguageLabel(currentLanguage, targetLanguageView);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Each label sets the speaking side before recognition starts; the result arrives in
        // onActivityResult.
        switch (view.getId()) {
            case R.id.source_language:
                isSourceSide = true;
                SpeechUtils.startSpeechRecognition(this, 33333, isSourceSide, true);
                break;
            case R.id.target_language:
                isSourceSide = false;
                SpeechUtils.startSpeechRecognition(this, 33333, isSourceSide, true);
                break;
            case R.id.btn_delete:
                // Ignored while the list is empty or audio is playing; confirming deletes every
                // stored DialogueBean row and empties the shown list.
                if (dialogues.isEmpty()) return;
                if (player != null && player.isPlaying()) return;
                AlertDialog.Builder bui = new AlertDialog.Builder(this);
                bui.setTitle(R.string.conversation_dialog_title);
                bui.setMessage(R.string.conversation_dialog_message);
                bui.setPositiveButton(R.string.conversation_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LitePal.deleteAll(DialogueBean.class);
                        if (dialogues != null) {
                            dialogues.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                bui.setNegativeButton(R.string.conversation_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                bui.show();
                break;
        }
    }

    /**
     * The last list item gets the HTML-decoded translation, so "&amp;" becomes "&". A separate new
     * bean with the same data is saved asynchronously. Usage is then recorded, and the result is
     * spoken with fromListener false, which flags the last item. The same-language shortcut in
     * translateText also passes through here, so its original text is decoded as well.
     */
    @Override
    public void onTranslated(String fromCode, String originText, String toCode, String finalText, boolean isOnline) {
        if (!dialogues.isEmpty()) {
            DialogueBean latestBean = dialogues.get(dialogues.size() - 1);
            // When the list is empty, finalText is not decoded and is saved as received.
            finalText = Html.fromHtml(finalText).toString();
            latestBean.setTargetText(finalText);
            dialogues.remove(dialogues.size() - 1);
            dialogues.add(latestBean);
            adapter.notifyDataSetChanged();
        }
        Log.d("22", fromCode + "%%" + toCode);
        String sourceLanguage = fromCode;
        String targetLanguage = toCode;
        boolean left = isSourceSide;
        DialogueBean dialogueBean = new DialogueBean();
        dialogueBean.setTargetText(finalText);
        dialogueBean.setSource(left);
        dialogueBean.setSourceText(originText);
        dialogueBean.setSourceLanguage(sourceLanguage);
        dialogueBean.setTargetLanguage(targetLanguage);
        dialogueBean.saveAsync();
        presenter.recordTranslation(originText);
        clickSpeakButton(finalText, false, 0, false);
    }

    @Override
    public void onTranslated(TranslationLanguage fromParams, String originText, TranslationLanguage toParams, String finalText) {
        if (!dialogues.isEmpty()) {
            DialogueBean latestBean = dialogues.get(dialogues.size() - 1);
            finalText = Html.fromHtml(finalText).toString();
            latestBean.setTargetText(finalText);
            adapter.notifyDataSetChanged();
        }
        Log.d("22", fromParams.locale.toString() + "%%" + toParams.locale.toString());
        String sourceLanguage = fromParams.locale.getLanguage();
        String targetLanguage = toParams.locale.getLanguage();
        boolean left = isSourceSide;
        DialogueBean dialogueBean = new DialogueBean();
        dialogueBean.setTargetText(finalText);
        dialogueBean.setSource(left);
        dialogueBean.setSourceText(originText);
        dialogueBean.setSourceLanguage(sourceLanguage);
        dialogueBean.setTargetLanguage(targetLanguage);
        dialogueBean.saveAsync();
        presenter.recordTranslation(originText);
        clickSpeakButton(finalText, false, 0, false);
    }

    @Override
    public void onError2() {
        onTranslateFailed();
    }

    @Override
    public void onFailure() {
        // When ThrottleGate reports isRapidTap as true, the last bean's source text is translated
        // again and the bean stays; otherwise the bean is removed.
        if (ThrottleGate.getInstance().isRapidTap()) {
            Log.d("22", "翻译失败，需要再次触发翻译.");
            DialogueBean errorBean = dialogues.get(dialogues.size() - 1);
            translateText(errorBean.getSourceText());
        } else {
            onTranslateFailed();
        }
    }

    /**
     * Removes the last item, which is the bean appended on recognition, and shows a toast; the
     * list must not be empty.
     */
    public final void onTranslateFailed() {
        dialogues.remove(dialogues.size() - 1);
        adapter.notifyDataSetChanged();
        ToastUtils.show(languageSelectView, R.string.conversation_translation_failed);
    }

    /**
     * Receives the gate from the TranslationQuota built in onCreate; any other type throws
     * ClassCastException on the cast.
     */
    @Override
    public void attach(Object presenter) {
        this.presenter = (QuotaGate) presenter;
    }

    @Override
    public void onDailyLimitReached() {
        // Argument 1 opens the dialog for the daily limit and argument 0 for text that is too
        // long; both are added under the same tag.
        getSupportFragmentManager().beginTransaction().add(UsageLimitDialogFragment.newInstance(1), "tag_tag").commit();
    }

    @Override
    public void onTextTooLong() {
        getSupportFragmentManager().beginTransaction().add(UsageLimitDialogFragment.newInstance(0), "tag_tag").commit();
    }

    @Override
    public void onVipOcrExhausted() {
    }

    @Override
    public void onFreeOcrExhausted() {
    }

    /**
     * Stops and releases the player, then clears the field so the null checks elsewhere see no
     * player.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
