/*
 * Shows a full-width dialog that records speech in the language named by the starting intent and
 * returns the recognized text to the caller. onStart requests microphone permission if it is
 * missing, onResume starts listening once the permission is held, onPause stops listening and
 * onDestroy destroys the recognizer. Each listening session builds a fresh SttRecognitionListener
 * that reports back through the single RecognitionCallback. That callback either finishes with the
 * text, shows a retry panel, or cancels. recognitionState carries the listening flag, the progress
 * counters and the result text between the activity, the callback and the scroll callback.
 */
package com.telmetia.translator.sound;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aresmob.scantranslator.R;

import logging.Log2;

import recognition.CancelPermissionListener;
import recognition.OpenSettingsListener;
import recognition.RecognitionState;
import recognition.ResultScrollCallback;

import recognizer.ListenTask;
import recognizer.SpeechRecognizerHelper;

import speech.SttCallback;
import speech.SttRecognitionListener;

//speech to text
public class SttActivity extends AppCompatActivity {
    public static final int REQUEST_CODE_DEFAULT = 0;

    /**
     * One instance serves every listening session, the permission handler and the stop button, so
     * all of them end the activity through the same finishWithResult.
     */
    public final RecognitionCallback recognitionCallback = new RecognitionCallback();
    // Query input language
    public String language;
    // Recording dialog
    public ProgressBar progressBar;
    public View listeningView;
    // Result text
    public TextView resultsText;
    // Error dialog
    public View errorView;
    public TextView errorText;
    public View retryButton;
    public float level;
    /**
     * Set in the constructor. Its results value is what finishWithResult returns, and its progress
     * counters are zeroed on retry.
     */
    public final RecognitionState recognitionState;
    // Apply to request microphone permission
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    if (isGranted) {
                        // onResume starts listening once the permission is granted
                        return;
                    }
                    // A denial with no rationale to show means the system will not ask again, so a
                    // non-cancelable dialog offers the app settings screen or cancel.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(SttActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        new AlertDialog.Builder(SttActivity.this)
                                .setMessage(R.string.deny_record_permission)
                                .setPositiveButton(R.string.go_to_app_setting, new OpenSettingsListener(SttActivity.this))
                                .setNegativeButton(android.R.string.cancel, new CancelPermissionListener(SttActivity.this))
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        // A plain denial ends the activity cancelled; passing true makes
                        // finishWithResult ignore any text already collected.
                        recognitionCallback.finishWithResult(true);
                    }
                }
            });
    // Call the speech recognition engine
    public final SpeechRecognizerHelper speechRecognizerHelper = new SpeechRecognizerHelper(this);

    public SttActivity() {
        recognitionState = new RecognitionState();
    }

    /**
     * Start voice recognition; finishes the activity if it cannot be started.
     */
    public final void startListening() {
        boolean result;
        // A missing recognition service and a helper that fails to start are treated alike: the
        // caller gets RESULT_CANCELED and the activity closes. A new listener and ListenTask are
        // built on every call, including retries.
        if (!SpeechRecognizer.isRecognitionAvailable(speechRecognizerHelper.context)) {
            result = false;
        } else {
            result = speechRecognizerHelper.startListening(language,
                    new SttRecognitionListener(recognitionCallback,
                            new ListenTask(speechRecognizerHelper, language)));
        }
        if (!result) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Stop voice recognition.
     */
    public final void stopListening() {
        // The listening flag is cleared before the recognizer is told to stop. The null check
        // covers a helper that currently holds no recognizer.
        recognitionState.listening.set(false);

        SpeechRecognizer recognizer = speechRecognizerHelper.getSpeechRecognizer();
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView add content,
        // so this call stays first.
        getDelegate().requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_speech_recognition);
        // make the wide of dialog 100% of screen
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Intent intent = getIntent();
        // Without an intent or a "language" extra the activity finishes before any view is looked
        // up, so the view fields stay null.
        if (null == intent) {
            finish();
            return;
        }

        // Get the query language first, and if it does not exist, exit directly.
        String language = intent.getStringExtra("language");
        if (null == language) {
            finish();
            return;
        }
        this.language = language;
        // "display_language" is only shown as the header text; a missing extra leaves the header
        // empty.
        String shouldStartLanguage = intent.getStringExtra("display_language");

        TextView tvLanguage = findViewById(R.id.tv_language);
        tvLanguage.setText(shouldStartLanguage);

        // recording
        progressBar = findViewById(R.id.progressBar);
        resultsText = findViewById(R.id.tvResults);
        listeningView = findViewById(R.id.listening);

        // error message
        errorView = findViewById(R.id.ll_error);
        errorText = findViewById(R.id.tv_error);
        retryButton = findViewById(R.id.retry);
        // Retry reverses the error state: it hides the error panel, shows the listening views,
        // zeroes both the bar and the counters in recognitionState, then starts a new session.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                listeningView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                recognitionState.progress.set(0);
                recognitionState.secondaryProgress.set(0);
                startListening();
            }
        });

        {
            View mic = findViewById(R.id.mic);
            mic.setBackgroundResource(R.drawable.svg_mic);
            // Context.getColor exists only from API 23, so older devices use the deprecated
            // Resources.getColor.
            mic.setBackgroundTintList(ColorStateList.valueOf(Build.VERSION.SDK_INT < 23
                    ? mic.getResources().getColor(R.color.colorAccent)
                    : mic.getContext().getColor(R.color.colorAccent)));
        }

        View stopView = findViewById(R.id.stop);
        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop ends recognition and then returns whatever text has accumulated: RESULT_OK
                // if it is non-empty, otherwise RESULT_CANCELED.
                stopListening();
                recognitionCallback.finishWithResult(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only asks for the permission. Listening starts in onResume, which runs again
        // after the permission dialog closes.
        boolean enabled = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (enabled) {
            return;
        }
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean enabled = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (enabled) {
            // Every resume starts a new session, paired with the stopListening call in onPause.
            startListening();
            ScrollView sv = findViewById(R.id.sv);
            // A new ResultScrollCallback is built on each resume; the registry skips it when its
            // equals matches an earlier instance for the same activity and view.
            recognitionState.results.addOnPropertyChangedCallback(new ResultScrollCallback(this, sv));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    @Override
    public void onDestroy() {
        SpeechRecognizerHelper helper = speechRecognizerHelper;
        // destroy may throw IllegalArgumentException. In that case the listener's ready,
        // end-of-speech, result and error state are logged instead of crashing.
        try {
            SpeechRecognizer recognizer = helper.getSpeechRecognizer();
            if (recognizer != null) {
                recognizer.destroy();
            }
        } catch (IllegalArgumentException e) {
            SttRecognitionListener listener = helper.recognitionListener;
            if (listener != null) {
                StringBuilder builder = new StringBuilder("Error detection STT (ready=");
                builder.append(listener.readyForSpeech);
                builder.append(", FinishListen=");
                builder.append(listener.endOfSpeech);
                builder.append(", result=");
                builder.append(listener.gotResults);
                if (listener.errorCode != null) {
                    builder.append(", error=");
                    builder.append(listener.errorCode.intValue());
                }
                String message = builder.append(")").toString();
                Log2.logger.log(6, e, message, new Object[0]);
            }
        }
        // The helper's recognizer reference is cleared whether or not destroy succeeded.
        helper.speechRecognizer = null;
        super.onDestroy();
    }

    /**
     * Process speech recognition results and errors.
     */
    public final class RecognitionCallback implements SttCallback {

        public SttActivity getActivity() {
            return SttActivity.this;
        }

        @Override
        public final void onRecognitionFinished(int errorCode) {
            // A result that arrives after the activity is finishing or destroyed is dropped,
            // because its views and result can no longer be used.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Code 0 is a normal finish. If the displayed result TextView is still empty, the
            // unrecognized-speech panel with retry appears instead of finishing.
            if (errorCode == 0) {
                if (TextUtils.isEmpty(resultsText.getText())) {
                    errorView.setVisibility(View.VISIBLE);
                    listeningView.setVisibility(View.GONE);
                    errorText.setText(R.string.asr_error_unrecognized);
                    progressBar.setVisibility(View.INVISIBLE);

                } else {
                    finishWithResult(false);
                }
            } else if (SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS == errorCode
                    || SpeechRecognizer.ERROR_CLIENT == errorCode
                    || SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED == errorCode
                    || SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE == errorCode) {
                // These four codes cancel at once, adding a "start_android_tts" extra set to true
                // to the result intent.
                Intent intent = new Intent();
                intent.putExtra("start_android_tts", true);
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                // Any other nonzero code shows the same retry panel as an empty result.
                errorView.setVisibility(View.VISIBLE);
                listeningView.setVisibility(View.GONE);
                errorText.setText(R.string.asr_error_unrecognized);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        /**
         * With isEscape false and text "hello", the caller gets RESULT_OK with EXTRA_RESULTS
         * "hello". With isEscape true, or with null or empty text, the caller gets RESULT_CANCELED
         * and no data. Both paths finish the activity.
         */
        public final void finishWithResult(boolean isEscape) {
            String results = recognitionState.results.get();
            if (!isEscape && !TextUtils.isEmpty(results)) {
                Intent intent = new Intent();
                intent.putExtra(RecognizerIntent.EXTRA_RESULTS, results);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
