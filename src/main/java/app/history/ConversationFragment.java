/*
 * Runs a two-way spoken conversation: tapping a language label starts speech recognition for that
 * side, and each recognized phrase is appended to messages as a pending ChatMessage. The phrase is
 * then translated through Microsoft or Google, the translation is written into that last entry,
 * and it is spoken aloud. Speech audio comes from Translator.speak, is copied to a file, is cached
 * by text and is played by one lazily created MediaPlayer. Per-message speaking flags drive the
 * adapter. EventBus events load and save chats, report whether messages exist and place a banner
 * ad. Translation callbacks act on the last entry of messages, so a phrase must be appended before
 * translateText runs.
 */
package app.history;

import strings.TextJoiner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;
import com.telmetia.translator.manager.ConversationManager;
import com.telmetia.translator.sound.SttActivity;
import com.telmetia.translator.widget.LanguageSelectView;

import toast.ToastUtils;
import ads2.InterstitialAdManager;
import app.camera.CameraTranslator;
import app.ocr.quota.QuotaGate;
import app.ocr.quota.QuotaListener;
import app.ocr.quota.TranslationQuota;
import app.store.UsageLimitDialogFragment;
import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.ui.adapter.ConversationAdapter;
import app.usage.ThrottleGate;
import app.util2.SpeechUtils;
import dev.support.library.google.GoogleTranslator;
import events.ChatLoadEvent;
import events.HasMessagesEvent;
import events.SaveConversationEvent;
import app.dialog.SavingProgressDialog;
import logging.Log2;
import translation.LanguageHelper;
import translation.TranslationLanguage;
import translation.Translator;
import adevents.AdLoadedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import adconfig.AdConfig;
import imaging.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragment extends Fragment
    implements LanguageSelectView.TargetChangeListener, LanguageSelectView.SourceChangeListener, View.OnClickListener, GoogleTranslator.ResultListener, Translator.TranslationCallback, QuotaListener {

    /**
     * Used as the container view id in the limit-dialog transactions, where 0 adds the fragment
     * without placing it in any view.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onCreate; the source key is always read with getUserLanguage and the target key with
     * getLocaleLanguage.
     */
    public String sourceLangKey;
    public String targetLangKey;
    public ConversationAdapter adapter;
    public View adView;
    public LinearLayout adContainer;
    public View clearAllButton;
    public RecyclerView conversationList;
    /**
     * Raw list of ChatMessage handed to the adapter at creation; every change here is followed by
     * notifyDataSetChanged.
     */
    public final ArrayList messages = new ArrayList<>();
    /**
     * Created on the first playAudioFile call, and released and set to null in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Assigned only in attach; translateText and both onTranslated overloads dereference it, so
     * attach must run before any translation.
     */
    public QuotaGate presenter;
    public TextView sourceLanguageView;
    public TextView targetLanguageView;
    /**
     * Side of the next recognized phrase, true for the source speaker; onClick sets it before
     * recognition, and onActivityResult, translateText and playSpeech read it afterwards.
     */
    public boolean sourceSide = true;
    /**
     * Maps spoken text to the path of its saved speech file; a hit is used only while that file
     * still exists.
     */
    public final HashMap<String, String> audioCache = new HashMap<>();
    /**
     * Position and part of the last playSpeech request (part 0 source, 1 target), -1 before any; a
     * repeat of both while playing becomes a stop.
     */
    public int playingPosition = -1;
    public int playingPart = -1;
    public LanguageSelectView languageSelectView;
    /**
     * Inflated once and kept across view recreation.
     */
    public View rootView;
    


    /**
     * Launches SttActivity with the side's locale and a readable name; the result returns to
     * onActivityResult under 33333. Without a recognition service a dialog is shown and nothing
     * starts.
     */
    public final void startSpeechRecognition(boolean isSource) {
        String localeTag;
        if (isSource) {
            localeTag = HttpLineFormatter.getUserLanguage("key_translated_source_conversation");
        } else {
            localeTag = HttpLineFormatter.getLocaleLanguage("key_translated_target_conversation");
        }
        Locale locale;
        // An empty stored tag falls back to Translator's system locale.
        if (TextUtils.isEmpty(localeTag)) {
            locale = Translator.instance.systemLocale;
        } else {
            locale = LanguageHelper.toLocale(localeTag);
        }
        String displayLanguage = locale.getDisplayLanguage();
        // Example: en_US in an English default locale gives "English (United States)"; a locale
        // with no country stays "English".
        if (!TextUtils.isEmpty(locale.getDisplayCountry())) {
            StringBuilder sb = TextJoiner.join(displayLanguage, " (");
            sb.append(locale.getDisplayCountry());
            sb.append(")");
            displayLanguage = sb.toString();
        }
        if (!SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            SpeechUtils.showSpeechUnavailableDialog(requireContext());
            return;
        }
        Context context = getContext();
        // The "language" extra uses the Locale.toString form, such as en_US.
        String langTag = locale.toString();
        int requestCodeDefault = SttActivity.REQUEST_CODE_DEFAULT;
        Intent intent = new Intent(context, SttActivity.class);
        intent.putExtra("language", langTag);
        intent.putExtra("display_language", displayLanguage);
        startActivityForResult(intent, 33333);
    }

    @Override
    public final void onDailyLimitReached() {
        // The daily limit and a too-long text show the same dialog under "tag_tag". Only the
        // argument differs: 1 here, 0 below.
        UsageLimitDialogFragment dialogFragment = UsageLimitDialogFragment
            .newInstance(1);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The transaction is committed asynchronously and the dialog is found later under
        // "tag_tag".
        fragmentManager.beginTransaction().add(DEFAULT_INDEX, dialogFragment, "tag_tag").commit();
    }

    @Override
    public final void onTextTooLong() {
        UsageLimitDialogFragment dialogFragment = UsageLimitDialogFragment
            .newInstance(0);
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().add(DEFAULT_INDEX, dialogFragment, "tag_tag").commit();
    }

    @Override
    public final void onVipOcrExhausted() {
    }

    @Override
    public final void onFreeOcrExhausted() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, whose refreshLanguageLabels reads them.
        sourceLangKey = "key_translated_source_conversation";
        targetLangKey = "key_translated_target_conversation";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // rootView outlives view destruction, so a later onCreateView reuses it instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conversation, null);
        }
        // A View can have only one parent, so the kept root is detached from its old container
        // before being returned.
        ViewGroup contentView = (ViewGroup) rootView.getParent();
        if (contentView != null) {
            contentView.removeView(rootView);
        }
        View view = rootView;
        languageSelectView = (LanguageSelectView) view.findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);
        
        languageSelectView.setSourceCallback(this);
        targetLanguageView = (TextView) view.findViewById(R.id.target_language);
        
        sourceLanguageView = (TextView) view.findViewById(R.id.source_language);
        
        targetLanguageView.setClickable(true);
        sourceLanguageView.setClickable(true);
        targetLanguageView.setOnClickListener(this);
        sourceLanguageView.setOnClickListener(this);
        conversationList = (RecyclerView) view.findViewById(R.id.rv_conversation);
        clearAllButton = view.findViewById(R.id.btn_clear_all);
        clearAllButton.setOnClickListener(this);
        // The fragment is passed as the QuotaListener; presenter is still assigned only through
        // attach.
        TranslationQuota.start(getActivity(), this);
        adapter = new ConversationAdapter(messages);
        conversationList.setLayoutManager(new LinearLayoutManager(requireContext()));
        View emptyView = getLayoutInflater()
            .inflate(R.layout.layout_conversation_empty, null);
        adapter.setEmptyView(emptyView);
        
        conversationList.setAdapter(adapter);
        refreshLanguageLabels();
        
        // Row sound buttons reach playSpeech through this listener.
        adapter.childClickListener = new ItemSoundClickListener(this);
        
        View view2 = rootView;
        // Runs only while adContainer is unset, which is the first view creation. The banner is
        // only looked up here; adding it to the container happens in the AdLoadedEvent handler.
        if (adContainer == null) {
            adContainer = (LinearLayout) view2
                .findViewById(R.id.ad_place_holder);
            
            Object obj = InterstitialAdManager.getInstance()
                .getBannerView("KEY_AD_BANNER_2");
            
            if (obj != null) {
                adView = (View) obj;
                
            }
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Pairs with the unregister in onDestroyView, so events arrive only while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Repeats the current has-messages state each time the screen resumes.
        EventBus.getDefault()
            .post(new HasMessagesEvent(messages.size() > 0));
        AdConfig adConfig = InterstitialAdManager.getInstance().config;
        boolean shouldShowAd;
        // A missing config counts as disabled, which hides any banner already obtained.
        if (adConfig != null) {
            shouldShowAd = adConfig.enabled;
        } else {
            shouldShowAd = false;
        }
        if (!shouldShowAd) {
            View view = adView;
            
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MediaPlayer mp = mediaPlayer;
        // Playback stops on leave and no row stays marked speaking; the player itself is kept
        // until onDestroy.
        if (mp != null && mp.isPlaying()) {
            mediaPlayer.stop();
            resetSpeakingFlags();
        }
    }

    /**
     * Two recognition paths end here: 33333 from SttActivity, whose single string is in the
     * RESULTS extra, and 22222 from the fallback started through SpeechUtils, whose results are a
     * string list. Either way the phrase becomes the new last message and is then translated.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> results;
        super.onActivityResult(requestCode, resultCode, data);
        String selectText;
        if (requestCode != 22222) {
            if (requestCode != 33333) {
                return;
            }
            // 0 is RESULT_CANCELED; SttActivity may then ask for the fallback recognizer through
            // start_android_tts, which reports back under 22222 for the same side.
            if (data != null && resultCode == 0) {
                if (data.getBooleanExtra("start_android_tts", false)) {
                    SpeechUtils.startSpeechRecognition(this, 22222, sourceSide, true);
                }
                return;
            }
            // -1 is RESULT_OK; any other outcome ends without a message.
            if (data == null || resultCode != -1) {
                return;
            }
            selectText = data.getStringExtra("android.speech.extra.RESULTS");
            if (TextUtils.isEmpty(selectText)) {
                return;
            }
            ChatMessage message = new ChatMessage();
            message.setDateTime(System.currentTimeMillis());
            message.setSource(sourceSide);
            // A source-side message runs from the stored source to the stored target language, and
            // a target-side message swaps them, so each message records its own direction.
            if (sourceSide) {
                message.setSourceLanguage(HttpLineFormatter.getUserLanguage(sourceLangKey));
                message.setTargetLanguage(HttpLineFormatter.getLocaleLanguage(targetLangKey));
            } else {
                message.setSourceLanguage(HttpLineFormatter.getLocaleLanguage(targetLangKey));
                message.setTargetLanguage(HttpLineFormatter.getUserLanguage(sourceLangKey));
            }
            message.setSourceText(selectText);
            messages.add(message);
            adapter.notifyDataSetChanged();
            
            // Keeps the new pending row in view.
            conversationList.scrollToPosition(messages.size() - 1);
        } else {
            if (data == null || resultCode != -1) {
                return;
            }
            results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // Only the first entry is used; a null, empty or blank-first list adds nothing.
            if (results == null || results.size() <= 0 || TextUtils.isEmpty(results.get(0))) {
                return;
            }
            ChatMessage addToCanon3 = new ChatMessage();
            addToCanon3.setDateTime(System.currentTimeMillis());
            addToCanon3.setSource(sourceSide);
            if (sourceSide) {
                addToCanon3.setSourceLanguage(HttpLineFormatter.getUserLanguage(sourceLangKey));
                addToCanon3.setTargetLanguage(HttpLineFormatter.getLocaleLanguage(targetLangKey));
            } else {
                addToCanon3.setSourceLanguage(HttpLineFormatter.getLocaleLanguage(targetLangKey));
                addToCanon3.setTargetLanguage(HttpLineFormatter.getUserLanguage(sourceLangKey));
            }
            addToCanon3.setSourceText(results.get(0));
            messages.add(addToCanon3);
            adapter.notifyDataSetChanged();
            
            conversationList.scrollToPosition(messages.size() - 1);
            selectText = results.get(0);
        }
        // Called only after the message is appended, because the callbacks fill or remove the last
        // message.
        translateText(selectText);
    }

    /**
     * Checks the network, non-blank text and the text limit, then picks the direction from
     * sourceSide. Text goes to Microsoft when LanguageHelper.canTranslate accepts the pair and to
     * Google otherwise. Results come back through an onTranslated overload and errors through
     * onError2 or onFailure.
     */
    public final void translateText(String text) {
        if (!presenter.checkNetwork()) {
            return;
        }
        // Whitespace-only text such as "  " shows a hint and stops.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastUtils.show(languageSelectView, R.string.hint_please_enter_valid_text);
            return;
        }
        String sourceKey;
        String targetKey;
        // A true result from checkTextLimit ends here without translating.
        if (presenter.checkTextLimit(text)) {
            return;
        }
        // Same direction swap as onActivityResult, so the request matches the languages stored on
        // the pending message.
        if (sourceSide) {

            sourceKey = HttpLineFormatter.getUserLanguage(sourceLangKey);
            targetKey = HttpLineFormatter.getLocaleLanguage(targetLangKey);


        } else {

            targetKey = HttpLineFormatter.getUserLanguage(sourceLangKey);
            sourceKey = HttpLineFormatter.getLocaleLanguage(targetLangKey);

        }
        // Same language on both sides: the text is its own translation
        if (sourceKey.equals(targetKey)) {
            onTranslated(sourceKey, text, targetKey, text, false);
            return;
        }
        TranslationLanguage source = new TranslationLanguage();

        // No source language set: let the service detect it
        if (TextUtils.isEmpty(sourceKey)) {
            source.isAuto = true;
        } else {
            source.isAuto = false;
            source.locale = LanguageHelper.toLocale(sourceKey);
        }

        TranslationLanguage target = new TranslationLanguage();
        target.isAuto = false;
        target.locale = LanguageHelper.toLocale(targetKey);
        LanguageHelper helper = LanguageHelper.instance;
        // Both services get the same source, which may be auto-detected, and the same target.
        if (helper.canTranslate(source, target)) {
            helper.translateWithMicrosoft(requireContext(), text, source, target, this, CameraTranslator.getInstance().getMicrosoftTranslateKey());
        } else {
            helper.translateWithGoogle(text, source.getTag(), target.getTag(), this, CameraTranslator.getInstance().getGoogleTranslateKey(), CameraTranslator.getInstance().getHeaders());
        }
    }

    /**
     * Replaces the contents in place rather than the list itself, since messages is final and
     * shared with the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatLoadEvent event) {
        List<ChatMessage> chatMessages = ConversationManager.getChat(event.chatName);
        messages.clear();
        messages.addAll(chatMessages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the target label only.
     */
    @Override
    public final void onChanged() {
        updateLanguageLabel(HttpLineFormatter.getLocaleLanguage(targetLangKey), targetLanguageView);
    }

    /**
     * Reads the same keys and getters that translateText uses, so the labels show the pair that
     * will be used.
     */
    public final void refreshLanguageLabels() {
        String sourceLang = HttpLineFormatter.getUserLanguage(sourceLangKey);
        String targetLang = HttpLineFormatter.getLocaleLanguage(targetLangKey);
        updateLanguageLabel(sourceLang, sourceLanguageView);
        updateLanguageLabel(targetLang, targetLanguageView);
    }

    /**
     * Capitalized display language of the tag's locale, with the country added only for
     * Traditional Chinese.
     */
    public final void updateLanguageLabel(String tag, TextView textView) {
        String formattedLabel;
        Locale locale = LanguageHelper.toLocale(tag);
        // Reference comparison: the suffix appears only when toLocale returns the
        // Locale.TRADITIONAL_CHINESE constant itself, giving "Chinese(Taiwan)" in an English
        // default locale.
        if (locale == Locale.TRADITIONAL_CHINESE) {
            String displayLang = locale.getDisplayLanguage();
            String displayCtry = locale.getDisplayCountry();
            String baseLabel = BitmapUtils.capitalize(displayLang);
            formattedLabel = String.format("%s(%s)", baseLabel, displayCtry);
        } else {
            formattedLabel = BitmapUtils.capitalize(locale.getDisplayLanguage());
        }
        textView.setText(formattedLabel);
    }

    @Override
    public final void onLanguageChanged() {
        refreshLanguageLabels();
    }

    /**
     * A label tap records the speaking side before recognition starts, since the result handler
     * reads sourceSide. Clear-all empties the list, hides itself and posts
     * HasMessagesEvent(false).
     */
    @Override
    public final void onClick(View v) {
        boolean mediaActive;
        int id = v.getId();
        if (id != R.id.btn_clear_all) {
            if (id != R.id.source_language) {
                if (id == R.id.target_language) {
                    sourceSide = false;
                    startSpeechRecognition(false);
                }
            } else {
                sourceSide = true;
                startSpeechRecognition(true);
            }
        } else if (!messages.isEmpty()) {
            MediaPlayer mp = mediaPlayer;
            if (mp != null) {
                mediaActive = mp.isPlaying();
            } else {
                mediaActive = false;
            }
            // Clearing is skipped while audio plays, because the completion listener later reads a
            // message by position, which would be gone.
            if (!mediaActive) {
                messages.clear();
                adapter.notifyDataSetChanged();

                clearAllButton.setVisibility(View.GONE);
                EventBus.getDefault().post(new HasMessagesEvent(false));
            }
        }
    }

    /**
     * Acts only for KEY_AD_BANNER_2: it fetches the banner if onCreateView found none, moves it
     * into adContainer and shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent event) {
        if (!"KEY_AD_BANNER_2".equals(event.key)) {
            return;
        }
        Log2.error("广告加载成功");
        if (adView == null) {
            Object bannerObj = InterstitialAdManager.getInstance().getBannerView("KEY_AD_BANNER_2");
            if (bannerObj != null) {
                adView = (View) bannerObj;
            }
        }
        if (adView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A View can have only one parent, and addView throws IllegalStateException on a view
            // still attached elsewhere.
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            
            if (viewGroup != null) {
                viewGroup.removeView(adView);
                
            }
            adContainer.addView(adView, layoutParams);
            adView.setVisibility(View.VISIBLE);
            // The banner slides up from its own height to 0 over 1300 ms, once laid out so that
            // the height is known.
            final View banner = adView;
            banner.post(() -> {
                ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY", banner.getHeight(), 0.0F);
                animator.setDuration(1300);
                animator.start();
            });
        }
    }

    /**
     * Drops the pending message and shows the failure toast.
     */
    @Override
    public final void onError2() {
        removePendingMessage();
    }

    /**
     * Fills the last message with the decoded result, shows clear-all and posts
     * HasMessagesEvent(true). Recording and auto-play still happen when the list is empty.
     */
    @Override
    public final void onTranslated(TranslationLanguage sourceLang, String input, TranslationLanguage targetLang, String result) {
        if (!messages.isEmpty()) {
            int lastIndex = messages.size() - 1;
            ChatMessage lastMessage = (ChatMessage) messages.get(lastIndex);
            // Decodes entities and drops tags, so "a &amp; b" is stored as "a & b".
            result = Html.fromHtml(result).toString();
            lastMessage.setTargetText(result);
            adapter.notifyDataSetChanged();
            clearAllButton.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new HasMessagesEvent(true));
        }
        presenter.recordTranslation(input);
        // With fromSource false, playSpeech takes the language from sourceSide and marks the last
        // message; position 0 and part 1 are only kept for the stop check.
        playSpeech(result, false, 0, false, 1);
    }

    /**
     * The player is stopped if needed, released and set to null before the fragment goes away.
     */
    @Override
    public final void onDestroy() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            if (mp.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for a name and saves the whole current list under it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveConversationEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = getLayoutInflater().inflate(
            R.layout.dialog_edittext, null);
        EditText editText = (EditText) dialogView.findViewById(
            R.id.edit_name);
        builder.setView(dialogView);
        // Posted so that focus is requested on a later main-thread pass, after the view is
        // attached to the shown dialog.
        editText.post(new FocusRequestRunnable(editText));
        builder.setMessage(R.string.conversation_save_title);
        builder.setPositiveButton(R.string.conversation_save, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // An empty name closes the dialog without saving.
                if (TextUtils.isEmpty(editText.getText())) {
                    return;
                }
                // The ChatLoadEvent handler reads chats back by name through
                // ConversationManager.getChat.
                ConversationManager.save(messages, editText.getText().toString());
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(requireContext(),
                    R.string.chat_saved, 0)
                    .show();
            }
        });
        builder.setNegativeButton(R.string.conversation_dialog_cancel, null);
        builder.create().show();
    }

    @Override
    public final void onDestroyView() {
        
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Works like the other overload, except that the last message is also removed and appended
     * again, which leaves it at the same index. translateText calls it directly when both
     * languages match.
     */
    @Override
    public final void onTranslated(String sourceText, String inputText, String targetText, String outputText, boolean isOffline) {
        ChatMessage lastMessage;
        if (!messages.isEmpty()) {
            int lastIndex = messages.size() - 1;
            lastMessage = (ChatMessage) messages.get(lastIndex);
            outputText = Html.fromHtml(outputText).toString();
            lastMessage.setTargetText(outputText);
            messages.remove(lastIndex);
            messages.add(lastMessage);
            adapter.notifyDataSetChanged();
            clearAllButton.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new HasMessagesEvent(true));
        }
        presenter.recordTranslation(inputText);
        playSpeech(outputText, false, 0, false, 1);
    }

    /**
     * fromSource true means a row's sound button: position is that row and useSourceLocale picks
     * the source or target language. false means auto-play of a fresh translation.
     */
    public final void playSpeech(final String text, final boolean fromSource, final int position, final boolean useSourceLocale, final int part) {
        boolean languageAvailable;
        String languageKey;
        MediaPlayer mp = mediaPlayer;
        // Any request other than the playing one stops current playback and goes on to start the
        // new one.
        if (mp != null && mp.isPlaying()) {
            mediaPlayer.stop();
            int currentPosition = playingPosition;
            // Tapping the item that is playing only stops it
            if (currentPosition == position && playingPart == part) {
                resetSpeakingFlags();
                return;
            }
        }
        playingPosition = position;
        playingPart = part;
        // Clears every flag; playAudioFile sets the new one once playback starts.
        resetSpeakingFlags();
        // Empty text ends here, after the position and part are already recorded.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Auto-play speaks the language just translated into: the target key for the source
        // speaker, the source key otherwise.
        if (!fromSource) {
            if (sourceSide) {
                languageKey = HttpLineFormatter.getLocaleLanguage(targetLangKey);
            } else {
                languageKey = HttpLineFormatter.getUserLanguage(sourceLangKey);
            }
        } else {
            ChatMessage message = (ChatMessage) messages.get(position);
            if (useSourceLocale) {
                languageKey = message.getSourceLanguage();
            } else {
                languageKey = message.getTargetLanguage();
            }
        }
        String localeStr = LanguageHelper.toLocale(languageKey).toString();
        // Unsupported languages show a toast and nothing is fetched.
        languageAvailable = Translator.instance.isSpeakLanguage(localeStr);
        if (!languageAvailable) {

            ToastUtils.show(languageSelectView, R.string.label_speak_not_available);
            return;
        }
        // A cache hit plays at once with no dialog; a missing file falls through to a new
        // synthesis.
        String cachedPath = audioCache.get(text);
        File cachedFile;
        final File outFile;
        final SavingProgressDialog dialog;
        if (cachedPath != null) {
            cachedFile = new File(cachedPath);
            if (cachedFile.exists()) {
                playAudioFile(cachedFile, fromSource, position, useSourceLocale);
                return;
            }
        }
        dialog = new SavingProgressDialog(requireContext());
        Context context = requireContext();
        // A new file is made for each request and receives the copy of the synthesized audio.
        outFile = SpeechUtils.createTtsFile(context, localeStr);
        // The dialog stays open until speak reports success or failure.
        dialog.show();
        dialog.setOnDismissListener(new ConversationDismissListener());
        Translator.instance.speak(requireContext(), text, localeStr, new Translator.SpeakCallback() {
            @Override
            public final void onSpeakReady(File speechFile) {
                // Both callbacks do nothing once the fragment is no longer added, so the loading
                // dialog is also left alone.
                if (!isAdded()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only a successful copy is cached and played; a failed copy plays nothing.
                if (SpeechUtils.copyFile(speechFile, outFile)) {
                    audioCache.put(text, outFile.getAbsolutePath());
                    playAudioFile(outFile, fromSource, position, useSourceLocale);
                }
            }

            @Override
            public final void onSpeakFailed() {
                if (!isAdded()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // On failure the unused output file is deleted.
                if (outFile != null) {
                    outFile.delete();
                }
            }
        }, CameraTranslator.getInstance().getMicrosoftTranslateKey());
    }

    /**
     * When ThrottleGate.getInstance().isRapidTap() returns true, the last message's source text is
     * sent again; otherwise the pending message is dropped with a toast. Both branches expect at
     * least one message.
     */
    @Override
    public final void onFailure() {
        if (ThrottleGate.getInstance().isRapidTap()) {
            translateText(((ChatMessage) messages.get(messages.size() - 1))
                    .getSourceText());
        } else {
            removePendingMessage();
        }
    }

    /**
     * Receives the quota gate; any object that is not a QuotaGate throws ClassCastException.
     */
    @Override
    public final void attach(final Object obj) {
        presenter = ((QuotaGate) obj);
    }



    /**
     * Clears both flags on every message and refreshes once; an empty list skips the refresh.
     */
    public final void resetSpeakingFlags() {
        final boolean empty = this.messages.isEmpty();
        if(!empty) {
            final Iterator iterator = this.messages.iterator();

            while (iterator.hasNext()) {
                final ChatMessage sourceSpeak = (ChatMessage) iterator.next();
                sourceSpeak.setSourceSpeak(false);
                sourceSpeak.setTargetSpeak(false);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the message that is waiting for a translation. Expects a non-empty list, because
     * remove(-1) throws IndexOutOfBoundsException.
     */
    public final void removePendingMessage() {
        final ArrayList messages = this.messages;
        messages.remove(-1 + messages.size());
        final ConversationAdapter adapter = this.adapter;
        adapter.notifyDataSetChanged();
        ToastUtils.show(this.languageSelectView, R.string.conversation_translation_failed);
    }

    /**
     * Plays a speech file through the shared player and keeps the row's flag in sync: true after
     * start, and false on completion, on error or on an IOException while preparing.
     */
    public final void playAudioFile(final File outFile, final boolean fromSource, final int position, final boolean useSourceLocale) {
        MediaPlayer mediaPlayer;
        final MediaPlayer current = this.mediaPlayer;
        if(current == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        final MediaPlayer mediaPlayer2 = this.mediaPlayer;
        // reset returns the player to the idle state that setDataSource requires, whether the
        // player is new or reused.
        mediaPlayer2.reset();
        try {
            final MediaPlayer mediaPlayer3 = this.mediaPlayer;
            final Context requireContext = this.requireContext();
            final Uri fromFile = Uri.fromFile(outFile);
            mediaPlayer3.setDataSource(requireContext, fromFile);
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(final MediaPlayer mediaPlayer) {
                    setSpeakingState(false, fromSource, position, useSourceLocale);
                    mediaPlayer.stop();
                }
            });
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                    setSpeakingState(false, fromSource, position, useSourceLocale);
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // clears the flag again and stops.
                    return false;
                }
            });
            // Synchronous prepare blocks until the file is ready to play.
            this.mediaPlayer.prepare();
            // PlaybackParams exists from API 23; older devices play at normal speed.
            if (Build.VERSION.SDK_INT >= 23) {
                // Maps the speech speed setting to a playback rate
                float speedRate = 1.0F;
                final int speechSpeed = SpeechPreconditions.getSpeechSpeed();
                // Below 50 the rate is 0.5 + 0.01·s (0 gives 0.5, 20 gives 0.7). Exactly 50 gives
                // 1.0. Above 50 the rate is 1.0 + 0.02·(s - 50) (51 gives 1.02, 100 gives 2.0).
                if(speechSpeed < 50) {
                    speedRate = (float) (0.5 + 0.01 * speechSpeed);
                } else if (speechSpeed > 50) {
                    speedRate = (float) (1.0 + 0.02 * (speechSpeed - 50));
                }
                mediaPlayer = this.mediaPlayer;
                final PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speedRate);
                mediaPlayer.setPlaybackParams(params);
            }
            this.mediaPlayer.start();
            final boolean speaking = true;
            this.setSpeakingState(speaking, fromSource, position, useSourceLocale);
            return;
        }
        catch (IOException ex) {
            this.setSpeakingState(false, fromSource, position, useSourceLocale);
        }
    }

    /**
     * fromSource true sets the source or target flag of the row at position; false sets the target
     * flag of the last message. The same object is put back at its index before the adapter
     * refreshes.
     */
    public final void setSpeakingState(boolean speaking, boolean fromSource, int position, boolean useSourceLocale) {
        if (fromSource) {
            ChatMessage message = (ChatMessage) messages.get(position);
            if (useSourceLocale) {
                message.setSourceSpeak(speaking);
            } else {
                message.setTargetSpeak(speaking);
            }
            messages.remove(position);
            messages.add(position, message);
        } else {
            ChatMessage message = (ChatMessage) messages.get(messages.size() - 1);
            message.setTargetSpeak(speaking);
            messages.remove(messages.size() - 1);
            messages.add(message);
        }
        adapter.notifyDataSetChanged();
    }

}
