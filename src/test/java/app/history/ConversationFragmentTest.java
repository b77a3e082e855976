/*
 * Robolectric tests of ConversationFragment, tab 1 of MainActivity. Each side's speech goes
 * through SttActivity, the app translates it through StandInServer and plays the answer, and the
 * turns can be saved under a name. The static block routes the server's Speak path to a
 * MicrosoftTranslatorHandler. Before each test, conversationTab prepares speech input and
 * playback, sets English and Spanish as the two sides, launches MainActivity and opens tab 1, and
 * close tears it down afterwards.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.ChatMessage;
import com.telmetia.translator.manager.ConversationManager;
import com.telmetia.translator.sound.SttActivity;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.dialog.SavingProgressDialog;
import app.support.HttpLineFormatter;
import app.util2.SpeechUtils;
import standin.MicrosoftTranslatorHandler;
import standin.StandInServer;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> launched;
    private MainActivity host;
    private ConversationFragment fragment;

    /** While set, the stand-in holds each speech answer until it counts down. */
    private static volatile CountDownLatch speechHeld;

    static {
        MicrosoftTranslatorHandler microsoft = new MicrosoftTranslatorHandler();
        StandInServer.route("/v2/http.svc/Speak", exchange -> {
            // The field is read once into a local, so the finally block clearing speechHeld
            // between the check and the wait cannot leave this thread awaiting null.
            CountDownLatch held = speechHeld;
            try {
                if (held != null) {
                    // The wait gives up after 10 seconds and the answer is sent anyway, so a test
                    // that never counts down cannot block the server for good.
                    held.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            microsoft.handle(exchange);
        });
    }

    @After
    public void close() {
        // leavingWhileTheAnswerIsSynthesisedIsQuiet already destroys the activity itself, so it is
        // destroyed here only when still alive.
        if (!host.isDestroyed()) {
            launched.destroy();
        }
    }

    @Before
    public void conversationTab() {
        // Registers a service with the RecognitionService intent filter, so a speech recognizer is
        // found available.
        ComponentName service = new ComponentName("com.google.android.tts", "RecognitionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("android.speech.RecognitionService"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 1000 ms duration with no preparation delay, so the
        // fragment's MediaPlayer can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HttpLineFormatter.setUserLanguage("key_translated_source_conversation", "en");
        HttpLineFormatter.setUserLanguage("key_translated_target_conversation", "es");
        launched = AppStartTest.launch();
        host = launched.get();
        host.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ConversationFragment) host.getSupportFragmentManager().findFragmentByTag("f1");
    }

    /** A tap on a side's label, voice input in SttActivity, its result handed back to the tab. */
    private void say(int label, String heard) {
        hear(label, heard);
        // Waits up to 10 seconds until the fragment's player is playing, that is, until the
        // translated answer is being spoken.
        StandIn.idleUntil(() -> fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying(), 10000);
    }

    private void hear(int label, String heard) {
        // One second matches the 1000 ms duration every media source reports, so the earlier
        // answer's playback has run out before the next tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the last answer has been heard
        fragment.rootView.findViewById(label).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Tapping a side's label must start SttActivity for a result; its intent is reused below
        // so SttActivity gets the fragment's extras.
        assertEquals(SttActivity.class.getName(), started.intent.getComponent().getClassName());
        SttActivity stt = Robolectric.buildActivity(SttActivity.class, started.intent).setup().get();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Delivers SttActivity's result to MainActivity as if it had finished, from where it
        // reaches the conversation tab.
        shadowOf(host).receiveResult(started.intent, shadowOf(stt).getResultCode(), shadowOf(stt).getResultIntent());
    }

    private void twoTurns() {
        say(R.id.source_language, "good morning");
        say(R.id.target_language, "gracias");
    }

    private void saveAs(String name) {
        host.saveView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSideIsTranslatedAndSpoken() {
        twoTurns();
        List<ChatMessage> rows = fragment.messages;
        assertEquals(2, rows.size());
        assertEquals("en", rows.get(0).getSourceLanguage());
        // Each row's target text is in the other side's language: English "good morning" becomes
        // Spanish, and Spanish "gracias" becomes English.
        assertEquals("buenos días", rows.get(0).getTargetText());
        assertEquals("es", rows.get(1).getSourceLanguage());
        assertEquals("thank you", rows.get(1).getTargetText());
        assertTrue(rows.get(1).isTargetSpeak());
        File[] audio = SpeechUtils.getTtsCacheDir(app).listFiles();
        // There is one cached audio file per spoken turn, and the first holds more than 44 bytes.
        assertEquals(2, audio.length);
        assertTrue(audio[0].length() > 44);
        assertEquals(2, fragment.conversationList.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileTheAnswerIsSynthesisedIsQuiet() throws InterruptedException {
        // Holds the Speak answer, so the turn stays in synthesis while the screen is left.
        speechHeld = new CountDownLatch(1);
        try {
            hear(R.id.source_language, "good morning");
            StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SavingProgressDialog, 10000);
            launched.pause().stop().destroy();
        } finally {
            // The latch is released in finally even when a step fails, so the server thread is not
            // left waiting and later tests are not held.
            speechHeld.countDown();
            speechHeld = null;
        }
        // The held answer arrives after the screen is gone and is dropped.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling and 20 ms sleeps give the released answer about a second to
            // arrive; the test passes if nothing throws on the main thread meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void savedUnderOneName() {
        twoTurns();
        assertEquals(android.view.View.VISIBLE, host.saveView.getVisibility());
        saveAs("Trip");
        List<ChatMessage> saved = ConversationManager.getConversation();
        assertEquals(1, saved.size());
        assertEquals("Trip", saved.get(0).getConversationName());
        assertEquals(2, saved.get(0).getTotal());
    }

    @Test
    public void emptyNameSavesNothing() {
        twoTurns();
        saveAs("");
        assertTrue(ConversationManager.get().isEmpty());
    }
}
