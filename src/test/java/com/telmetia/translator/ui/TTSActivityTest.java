/*
 * Robolectric tests for the text-to-speech screen: counters for typed text, Listen speaking
 * sentence by sentence through a bound TTSService while highlighting each sentence, pause and
 * resume, and saving, reopening and deleting stored texts. Setup makes binding return an already
 * created service's binder, builds the screen and reports its own engine ready. The listen helper
 * starts the service by hand on the first Listen, then reports the newest engine ready and returns
 * its shadow. Highlights arrive as main looper tasks, so tests run them one at a time to check
 * each selection.
 */
package com.telmetia.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.tts.TTSService;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<TTSService> service;
    private ActivityController<TTSActivity> controller;
    private TTSActivity activity;

    @Before
    public void engineWithUsEnglish() {
        // An en-US locale with variant x is made available to the engine, so the language spinner
        // can select English (United States).
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US", "x"));
        service = Robolectric.buildService(TTSService.class).create();
        // Binding to TTSService then hands back this created service's binder instead of creating
        // another.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TTSService.class), service.get().onBind(null));
        // fab_tts on the home tab starts the screen with a plain intent
        controller = Robolectric.buildActivity(TTSActivity.class, new Intent(app, TTSActivity.class)).setup();
        activity = controller.get();
        // The screen's own engine gets its init callback with SUCCESS by hand.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void stop() {
        // Stops any speech still running so it cannot carry into the next test.
        activity.stopSpeaking();
    }

    /** Listen: the first time the service is started, then its engine comes up. */
    private ShadowTextToSpeech listen() {
        // The bound flag is read before the click, which may change it; only when unbound is the
        // recorded start command delivered to the service controller.
        boolean bound = activity.serviceBound;
        activity.findViewById(R.id.listenBtn).performClick();
        if (!bound) {
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The newest engine is the one created for this Listen; it is reported ready so speaking
        // starts.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private String selected() {
        // Returns the text between the input's selection bounds, which is how the sentence being
        // spoken is highlighted.
        return activity.textInput.getText().subSequence(
                activity.textInput.getSelectionStart(), activity.textInput.getSelectionEnd()).toString();
    }

    @Test
    public void typedTextShowsItsCounts() {
        // 90 words below give 30 seconds, three words a second, so these 5 words come to 2 seconds
        // once rounded.
        activity.textInput.setText("Good morning. See you soon");
        assertEquals("Characters: 26", activity.charsCountView.getText().toString());
        assertEquals("Words: 5", activity.wordsCountView.getText().toString());
        assertEquals("Listening time: 2 sec", activity.timeView.getText().toString());
        assertTrue(((String) ((android.widget.Spinner) activity.findViewById(R.id.speakLanguageSpinner)).getSelectedItem()).startsWith("English (United States"));
    }

    @Test
    public void listeningTimeUnderAMinuteIsInSeconds() {
        // 90 words at three a second make 30 seconds, under a minute, so the time is shown in
        // seconds.
        activity.textInput.setText(String.join(" ", java.util.Collections.nCopies(90, "word")));
        assertEquals("Listening time: 30 sec", activity.timeView.getText().toString());
    }

    @Test
    public void leavingTheScreenReleasesTheEngineAndTheService() {
        activity.textInput.setText("Good morning");
        listen();
        // Destroying the screen shuts its engine down and unbinds the single connection that
        // listen made.
        controller.destroy();
        assertTrue(shadowOf(activity.tts).isShutdown());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void listenSpeaksEachSentenceAndHighlightsIt() {
        activity.textInput.setText("Good morning. See you soon");
        ShadowTextToSpeech engine = listen();
        // The text is split at each full stop, which is dropped while the following space is kept,
        // giving "Good morning" and " See you soon".
        assertEquals(Arrays.asList("Good morning", " See you soon"), engine.getSpokenTextList());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each main looper task highlights the next sentence in order; after all tasks run, the
        // engine has been shut down.
        main.runOneTask();
        assertEquals("Good morning", selected());
        main.runOneTask();
        assertEquals(" See you soon", selected());
        main.idle();
        assertEquals(true, engine.isShutdown());
    }

    @Test
    public void pauseThenListenResumesAtTheNextSentence() {
        activity.textInput.setText("One. Two. Three");
        listen();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.runOneTask();
        main.runOneTask();
        activity.findViewById(R.id.pauseBtn).performClick();
        main.idle();

        // After two tasks and a pause, a new Listen speaks from " Two" on, so "One" is not spoken
        // again.
        ShadowTextToSpeech resumed = listen();
        assertEquals(Arrays.asList(" Two", " Three"), resumed.getSpokenTextList());
        main.runOneTask();
        assertEquals(" Two", selected());
    }

    @Test
    public void savedTextIsReopenedAndDeleted() {
        activity.textInput.setText("Keep this");
        // Save shows a key field; the text stored under mine is listed as t_mine, with a t_ prefix
        // added.
        activity.findViewById(R.id.saveButton).performClick();
        activity.storageKeyView.setText("mine");
        activity.findViewById(R.id.sendSaveToStorageButton).performClick();
        activity.textInput.setText("");

        RecyclerView list = activity.storageList;
        // The list is measured and laid out by hand so its first row view exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("t_mine", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // button2 loads the stored text back into the input and hides the list; button1, after
        // reopening the list, deletes the entry, so the lookup returns null, the list empties and
        // the screen stays open.
        row.findViewById(android.R.id.button2).performClick();
        assertEquals("Keep this", activity.textInput.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        activity.findViewById(R.id.openFromStorageButton).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(android.R.id.button1).performClick();
        assertNull(activity.getStoredText("t_mine"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }
}
