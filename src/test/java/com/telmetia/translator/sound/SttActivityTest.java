/*
 * Robolectric tests of SttActivity, the voice-input screen that listens through SpeechRecognizer
 * and returns what it heard. A recognition service is registered before each test. Most tests
 * build SttActivity through start with an en_US language and drive the latest recognizer's shadow
 * with volume levels, partial and final results, or errors. The tests cover the home tab's voice
 * button through to a spoken translation, the network error panel and its retry, a client error
 * ending the activity with the start_android_tts flag, and a refused microphone ending it
 * canceled.
 */
package com.telmetia.translator.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import app.history.ImageSourceFragment;
import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import prefs.PrefUtils;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SttActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void recognizerInstalled() {
        // Registers a service with the RecognitionService intent filter, so a speech recognizer is
        // found available.
        ComponentName service = new ComponentName("com.google.android.tts", "RecognitionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("android.speech.RecognitionService"));
    }

    /** SttActivity with the extras ImageSourceFragment and ConversationFragment give it. */
    private SttActivity start() {
        Intent intent = new Intent(app, SttActivity.class)
                .putExtra("language", "en_US").putExtra("display_language", "English (United States)");
        SttActivity activity = Robolectric.buildActivity(SttActivity.class, intent).setup().get();
        // Idling lets work that SttActivity posted during setup run before a test triggers
        // recognizer callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        // Packs the texts under RESULTS_RECOGNITION in the given order, with the top hypothesis
        // first.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void homeTabTranslatesWhatWasHeardAndSpeaksIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 1000 ms duration with no preparation delay, so the spoken
        // answer can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PrefUtils.put("key_translated_source_locale", "en");
        PrefUtils.put("key_translated_target_locale", "fr");
        ActivityController<MainActivity> launched = AppStartTest.launch();
        MainActivity main = launched.get();
        ImageSourceFragment home = (ImageSourceFragment) main.fragments.get(0);
        main.findViewById(R.id.keyboard_voice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The home tab passes the display name of the "en" source pref, "English", not the en_US
        // form that start uses.
        assertEquals("English", started.intent.getStringExtra("display_language"));

        SttActivity activity = Robolectric.buildActivity(SttActivity.class, started.intent).setup().get();
        // The recognizer is asked to listen in the language code "en".
        assertEquals("en", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer().triggerOnRmsChanged(8f);
        recognizer().triggerOnRmsChanged(4f);
        assertEquals(50, activity.progressBar.getProgress());
        assertEquals(100, activity.progressBar.getSecondaryProgress());
        recognizer().triggerOnPartialResults(results("good"));
        // Partial results appear in tvResults while listening continues.
        assertEquals("good", ((TextView) activity.findViewById(R.id.tvResults)).getText().toString());
        // Two hypotheses are given, and only the first, "good morning", reaches the home tab
        // below.
        recognizer().triggerOnResults(results("good morning", "good mourning"));
        // SttActivity must have finished with RESULT_OK once 300 ms of main looper time has
        // passed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Delivering the result to MainActivity fills the home tab's source text and starts its
        // translation.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("good morning", home.sourceEdit.getText().toString());
        // Polls for up to 8 seconds for the translation from the server.
        StandIn.idleUntil(() -> "bonjour".equals(home.targetEdit.getText().toString()), 8000);

        // The speaker button fetches the translation's audio from the stand-in and plays it.
        main.findViewById(R.id.btn_target_speak).performClick();
        StandIn.idleUntil(() -> home.player != null && home.player.isPlaying(), 8000);
        // This class has no teardown, so the test destroys the launched activity itself.
        launched.destroy();
    }

    @Test
    public void networkErrorShowsPanelAndRetryListensAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SttActivity activity = start();
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        // A network error shows the error panel in place of the listening view, with the network
        // message.
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, activity.listeningView.getVisibility());
        assertEquals(app.getString(R.string.asr_error_network), activity.errorText.getText().toString());

        // Retrying brings the listening view back and listens again, so a fresh result still ends
        // the activity.
        activity.retryButton.performClick();
        assertEquals(View.VISIBLE, activity.listeningView.getVisibility());
        recognizer().triggerOnResults(results("again"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The heard text is returned as a string under EXTRA_RESULTS.
        assertEquals("again", shadowOf(activity).getResultIntent().getStringExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    @Test
    public void clientErrorHandsOverToTheSystemRecognizer() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SttActivity activity = start();
        // A client error ends the activity canceled, with start_android_tts set to true in its
        // result intent.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("start_android_tts", false));
    }

    @Test
    public void deniedMicrophoneEndsCanceled() {
        // With the microphone denied, start leads SttActivity to request it; the test answers by
        // calling onRequestPermissionsResult with a denial for the recorded request.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SttActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the dialog shown after the denial ends the activity canceled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
