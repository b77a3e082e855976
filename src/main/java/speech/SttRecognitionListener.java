/*
 * Recognizer callbacks feed the speech-to-text screen: hypotheses from partial and final results
 * go into the activity's RecognitionState, RMS readings drive its progress bar, and errors either
 * restart listening or end the session. The host must be an SttActivity.RecognitionCallback and
 * the retry target a ListenTask, since the methods cast them. Final results report success to the
 * host 300 ms after arriving.
 */
package speech;

import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.sound.SttActivity;

import app.util.collections.ArrayExtensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import recognition.RecognitionState;
import recognizer.ListenTask;
import tokens.TokenList;

/**
 * Forwards recognizer callbacks to the host activity's recognition state and level bar, and restarts
 * listening after some errors.
 */
public final class SttRecognitionListener implements RecognitionListener {
    /**
     * Last time, in milliseconds, each retryable error code was seen; it carries across retries
     * because the restart reuses this listener.
     */
    public final HashMap<Integer, Long> lastErrorTimes = new HashMap<>();
    public final SttCallback host;
    public final RetryTarget retryTarget;
    public boolean endOfSpeech;
    /**
     * Set only for errors that are not retried.
     */
    public Integer errorCode;
    public boolean gotResults;
    public boolean readyForSpeech;

    /**
     * A bundle without a "results_recognition" list changes nothing; partial lists update results
     * only, while final lists update results and then finalText.
     */
    public void dispatchResults(Bundle bundle, boolean isFinal) {
        ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        TokenList tokens = stringArrayList != null ? new TokenList(stringArrayList, isFinal) : null;
        SttActivity.RecognitionCallback handler = (SttActivity.RecognitionCallback) host;
        if (tokens != null) {
            List<String> words = tokens.words;
            RecognitionState state = handler.getActivity().recognitionState;
            state.applyResults(words, state.results);
            // Final results are also pushed to the final text
            if (tokens.isFinal) {
                state.applyResults(words, state.finalText);
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        // Only the first call notifies; later calls do nothing until listening is cleared.
        ((SttActivity.RecognitionCallback) host).getActivity().recognitionState.listening.set(true);
    }

    @Override
    public void onBufferReceived(byte[] bArr) {
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("STT", "End speech.");
        endOfSpeech = true;
    }

    @Override
    public void onError(int i) {
        Log.d("STT", "End error:" + i);
        // Recoverable errors are retried unless the same error came again within 200 ms
        boolean shouldRetry;
        Integer[] retryableErrors = new Integer[]{
                SpeechRecognizer.ERROR_NO_MATCH,
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
                SpeechRecognizer.ERROR_AUDIO,
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY};
        if (ArrayExtensions.contains(retryableErrors, i)) {
            Long l = this.lastErrorTimes.get(i);
            long currentTimeMillis = System.currentTimeMillis();
            // The time is stored even when no retry follows, so errors arriving steadily under 200
            // ms apart never retry. Example: ERROR_NO_MATCH at 1000 ms with no earlier one
            // retries; another at 1150 ms gives 150 < 200, so it is reported instead.
            this.lastErrorTimes.put(i, currentTimeMillis);
            shouldRetry = l == null || currentTimeMillis - l >= 200L;
        } else {
            shouldRetry = false;
        }
        if (shouldRetry) {
            // A busy recognizer that qualifies for retry is left alone: nothing restarts and
            // nothing is reported.
            if (i == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                return;
            }
            ListenTask task = (ListenTask) retryTarget;
            // Restarts with the task's language and this same listener.
            task.helper.startListening(task.language, this);
            return;
        }
        errorCode = i;
        // Network errors keep the screen open with a network error message, the listening view
        // gone and the progress bar hidden; every other code ends recognition with that code.
        if (ArrayExtensions.contains(new Integer[]{SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT}, i)) {
            SttActivity activity = ((SttActivity.RecognitionCallback) host).getActivity();
            activity.errorView.setVisibility(View.VISIBLE);
            activity.listeningView.setVisibility(View.GONE);
            activity.errorText.setText(R.string.asr_error_network);
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            host.onRecognitionFinished(i);
        }
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        dispatchResults(bundle, false);
        Log.d("STT", "Partial received results:" + bundle.getStringArrayList("results_recognition"));
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        readyForSpeech = true;
    }

    @Override
    public void onResults(Bundle bundle) {
        gotResults = true;
        dispatchResults(bundle, true);
        // Handler() binds to the calling thread's Looper, so this callback must arrive on a Looper
        // thread; success (code 0) is reported 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SttCallback recognitionHost = SttRecognitionListener.this.host;
                if (recognitionHost != null) {
                    recognitionHost.onRecognitionFinished(0);
                }
            }
        }, 300L);
        Log.d("STT", "Received results:" + bundle.getStringArrayList("results_recognition"));
    }

    @Override
    public void onRmsChanged(float f) {
        SttActivity activity = ((SttActivity.RecognitionCallback) host).getActivity();
        // Level is scaled against the highest RMS seen so far
        if (f > 0.0F) {
            // activity.level holds the highest positive reading so far and is never lowered here.
            float max = Math.max(activity.level, f);
            activity.level = max;
            // Example: a reading of 4 with a max of 8 gives level 50, and the first positive
            // reading always gives 100. Readings of zero or less set the level to 0 and leave
            // the highest reading (the activity's level) unchanged.
            activity.recognitionState.setLevel((int) (f / max * 100.0F));
        } else {
            activity.recognitionState.setLevel(0);
        }
        // The bar mirrors whatever progress values RecognitionState derived from the new level.
        activity.progressBar.setProgress(activity.recognitionState.progress.get());
        activity.progressBar.setSecondaryProgress(activity.recognitionState.secondaryProgress.get());
    }

    public SttRecognitionListener(SttCallback recognitionHost, RetryTarget retryTarget) {
        this.host = recognitionHost;
        this.retryTarget = retryTarget;
    }

    /**
     * Marker type with no methods; onError casts it to ListenTask to restart listening.
     */
    public interface RetryTarget {
    }
}
