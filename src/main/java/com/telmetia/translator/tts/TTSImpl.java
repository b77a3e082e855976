/*
 * Speaks text through Android TextToSpeech one sentence at a time and reports which character
 * range is being spoken so the UI can highlight it. It keeps a resume point in shared preferences.
 * init stores the context and loads the saved sentence index, then either creates the engine,
 * which speaks once ready, or speaks at once. saySilence splits the text on stops and commas,
 * computes offsets and queues each remaining sentence followed by a short silence. The listener
 * advances sentencesCurrent on each start to pick the highlight range, and advances
 * sentencesCounter on each done until the last sentence, when the engine is shut down.
 */
package com.telmetia.translator.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.telmetia.translator.ui.RefreshListener;
import com.telmetia.translator.ui.SelectionRunnable;

import java.util.HashMap;
import java.util.Locale;

public class TTSImpl extends TTSManager implements TextToSpeech.OnInitListener {
    private EditListener editListener;
    /**
     * Character offset where each sentence starts, plus one end offset, so its length is the
     * sentence count plus one.
     */
    private int[] startIndexArray;
    private TextToSpeech tts;
    private Context currentContext = null;
    /**
     * sentencesCounter counts finished utterances, sentencesTotal is the sentence count of the
     * current text, and sentencesCurrent counts started sentences and doubles as the resume index.
     */
    private int sentencesCounter = 0;
    private int sentencesTotal = 0;
    private int sentencesCurrent = 0;
    /**
     * Compared with each new text so a resume point saved for a different text is dropped.
     */
    private String lastInput = null;
    public boolean isSpeaking = false;

    private void addTTSEvents() {
        if (this.tts != null) {
            this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String str) {
                    // onDone arrives on an engine thread, so the counter update and the reset are
                    // posted to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // With three sentences and no resume, the counter starts at 1. The
                            // first done makes it 2, the second makes it 3, and the third sees 3 >
                            // 2 and shuts the engine down.
                            if (TTSImpl.this.sentencesCounter > TTSImpl.this.sentencesTotal - 1) {
                                TTSImpl.this.resetTTS();
                            } else {
                                TTSImpl impl = TTSImpl.this;
                                impl.sentencesCounter = impl.sentencesCounter + 1;
                            }
                            TTSImpl.this.isSpeaking = false;
                        }
                    });
                }

                @Override
                public void onError(String str) {
                }

                @Override
                public final void onStart(String str) {
                    TTSImpl.this.isSpeaking = true;
                    TTSImpl.this.sentencesCurrent = TTSImpl.this.sentencesCurrent + 1;
                    // Sentence n (counted from 1) spans startIndexArray[n-1] to
                    // startIndexArray[n]. For "Hi.Yo" the array is [0,3,5], so the first range is
                    // 0..3 and the second 3..5. The listener must be a RefreshListener
                    // or the cast throws.
                    if (TTSImpl.this.sentencesCurrent < TTSImpl.this.startIndexArray.length) {
                        int i = TTSImpl.this.startIndexArray[TTSImpl.this.sentencesCurrent - 1];
                        int i2 = TTSImpl.this.startIndexArray[TTSImpl.this.sentencesCurrent];
                        if (TTSImpl.this.editListener != null) { // TTS回调在子线程中 此处切回主线程刷新
                            RefreshListener refreshListener = (RefreshListener) TTSImpl.this.editListener;
                            if (!refreshListener.activity.isFinishing() && !refreshListener.activity.isDestroyed()) {
                                refreshListener.activity.runOnUiThread(new SelectionRunnable(refreshListener, i, i2));
                            }
                        }
                    }
                }
            });
        }
    }

    private void configureTextToSpeech() {
        // The locale comes from the ISO3 language and country codes saved in preferences, falling
        // back to the device default.
        Locale locale = new Locale(this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).getString("language_iso3", Locale.getDefault().getISO3Language()), this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).getString("country_iso3", Locale.getDefault().getISO3Country()));
        if (this.tts != null) {
            // The value 1 is LANG_COUNTRY_AVAILABLE, so only an exact language-and-country match
            // is used. Otherwise eng/USA is chosen and saved so later calls use it directly.
            if (this.tts.isLanguageAvailable(locale) == 1) {
                this.tts.setLanguage(locale);
            } else {
                Locale locale2 = new Locale("eng", "USA");
                this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).edit().putString("language_iso3", "eng").commit();
                this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).edit().putString("country_iso3", "USA").commit();
                this.tts.setLanguage(locale2);
            }
            // Speed and pitch are stored as strings with defaults "1.00" and "0.8". A non-numeric
            // value makes parseFloat throw.
            this.tts.setSpeechRate(getTTSSpeed());
            this.tts.setPitch(getTTSPitch());
            addTTSEvents();
        }
    }

    private float getTTSPitch() {
        return Float.parseFloat(this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).getString("tts_pitch_key", "0.8"));
    }

    private float getTTSSpeed() {
        return Float.parseFloat(this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).getString("tts_speed_key", "1.00"));
    }

    private void initializeTextToSpeech(final String text) {
        this.tts = new TextToSpeech(this.currentContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // Speaking starts only once the engine is ready; on failure nothing is spoken.
                if (i == TextToSpeech.SUCCESS) {
                    TTSImpl.this.configureTextToSpeech();
                    TTSImpl.this.say(text);
                }
            }
        });
    }

    private void resetSentences() {
        this.sentencesCurrent = 0;
        this.sentencesCounter = 0;
        this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).edit().putString("tts_sentences_current", "0").commit();
    }

    private void resetTTS() {
        resetSentences();
        if (this.tts != null) {
            this.tts.shutdown();
            this.tts = null;
        }
    }

    @Override
    public void init(Context context, String input) {
        this.currentContext = context;
        // The saved resume index is loaded before speaking, so a paused text continues from the
        // sentence where it stopped.
        this.sentencesCurrent = Integer.parseInt(this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).getString("tts_sentences_current", "0"));
        // The engine is created lazily. Its init callback calls say, so the first text is spoken
        // only after asynchronous setup succeeds.
        if (this.tts == null) {
            initializeTextToSpeech(input);
        } else {
            say(input);
        }
    }

    @Override
    public boolean isTTS() {
        return this.tts != null;
    }

    @Override
    public void onInit(int i) {
        // Only configures the engine and does not speak. The engine built in
        // initializeTextToSpeech uses its own anonymous listener instead.
        configureTextToSpeech();
    }

    @Override
    public void pauseTTS() {
        // Shutting down drops every queued sentence, so only the saved index survives a pause.
        if (this.tts != null) {
            this.tts.shutdown();
            this.tts = null;
        }
        // For example, when paused during the third of five sentences, sentencesCurrent is 3 and
        // "2" is saved, so the third sentence is spoken again. Once every sentence has started,
        // the resume point is cleared instead.
        if (this.sentencesCurrent != 0) {
            if (this.sentencesCurrent == this.sentencesTotal) {
                resetSentences();
                return;
            }
            int i = this.sentencesCurrent - 1;
            String num = Integer.toString(i);
            this.currentContext.getSharedPreferences(this.currentContext.getPackageName(), 0).edit().putString("tts_sentences_current", num).commit();
        }
    }

    @Override
    public void say(String input) {
        saySilence(input);
    }


    public void saySilence(String input) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("utteranceId", "done");
        // If the text has a full-width stop or comma, it splits only on those; otherwise it splits
        // on the ASCII ones. Each delimiter is one character, which is why the offsets add 1.
        String str = (input.contains("。") || input.contains("，")) ? "[。，]" : "[.,]";

        String[] split = input.split(str);
        // The split is empty when the text holds only delimiters, such as ".,.", because
        // String.split drops trailing empty strings.
        if (split.length == 0) {
            resetTTS();
            return;
        }
        // A resume point beyond this text, or saved for a different text, starts from the beginning.
        if (this.sentencesCurrent >= split.length || (this.lastInput != null && !this.lastInput.equals(input))) {
            resetSentences();
        }
        this.lastInput = input;
        addTTSEvents();
        this.startIndexArray = new int[(split.length + 1)];
        int i = 0;
        // On resume the offsets start after the sentences already spoken.
        for (int k = 0; k < this.sentencesCurrent && k < split.length; k++) {
            i += split[k].length() + 1;
        }
        // Starting one past the resume index makes the onDone check reset the engine right after
        // the last sentence.
        this.sentencesCounter = this.sentencesCurrent + 1;
        this.sentencesTotal = split.length;
        for (int i2 = this.sentencesCurrent; i2 < split.length; i2++) {
            String str2 = split[i2];
            this.startIndexArray[i2] = i;
            i += str2.length() + 1;
            if (i2 == split.length - 1) {
                // No delimiter follows the last sentence, so 1 is taken back. For "Hi.Yo", i
                // reaches 6 and the end offset is 5.
                this.startIndexArray[i2 + 1] = i - 1;
            }
            TextToSpeech textToSpeech = this.tts;
            // On resume the loop starts above index 0, so even the first queued sentence is added
            // to the queue rather than flushing it.
            if (i2 == 0) {
                textToSpeech.speak(str2, 0, hashMap); //会替换上一次的speak
            } else {
                textToSpeech.speak(str2, 1, hashMap); //不会替换上一次的speak
            }

            // A 120 ms pause is queued after every sentence, including the last.
            this.tts.playSilence(120, 1, null);
        }
    }

    @Override
    public void setRefreshEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void stopTTS() {
        // pauseTTS saves a resume point and resetTTS then sets it back to "0", so the next text
        // after a stop always starts from its first sentence.
        pauseTTS();
        resetTTS();
    }
}
