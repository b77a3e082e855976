/*
 * Robolectric tests that start several standalone screens from a plain explicit intent, drive them
 * through clicks on views found by id, and check the intents they start, the values they store or
 * the text they show. Work posted to the main looper, such as dialogs and long-press menus, is
 * flushed by idling that looper. Results that arrive later, such as translations, favourite saves
 * and list reloads, are awaited through StandIn.idleUntil with a limit in milliseconds. Tests that
 * translate call StandIn.start and set their source and target language keys through
 * HttpLineFormatter before building the screen.
 */
package com.telmetia.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aresmob.scantranslator.R;

import app.support.HttpLineFormatter;
import app.support.SpeechPreconditions;
import app.usage.FavorManager;
import io.pepper.api.CrashReportActivity;
import testsupport.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens of other versions that nothing in today's flow starts, each started from an intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    /**
     * Builds an explicit intent for the given activity class against the Robolectric application,
     * with no extras; tests add their own extras to the returned intent with putExtra.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void crashScreenMailsTheReport() {
        // The mail address and subject live in static fields of the screen, so they are set before
        // the activity is built; the address comes back in the mailto data checked below.
        CrashReportActivity.emailAddress = "dev@mail.example";
        CrashReportActivity.emailSubject = "Crash";
        // The exception text travels in the intent_key_exception extra and is expected back
        // unchanged as the mail body.
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class,
                intent(CrashReportActivity.class).putExtra("intent_key_exception", "IllegalStateException: boom")).setup().get();
        activity.findViewById(R.id.btn_crash_email).performClick();

        // The started intent wraps the mail intent in its EXTRA_INTENT extra, as a chooser does,
        // so the mail intent is read from there rather than from the started intent itself.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:dev@mail.example", mail.getDataString());
        assertEquals("IllegalStateException: boom", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending the report also finishes the crash screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriptionPageLoadsForTheLocale() {
        // setup() runs create, start and resume, so the web view has already been asked to load
        // its page by the time the last loaded URL is read.
        SubDescription activity = Robolectric.buildActivity(SubDescription.class, intent(SubDescription.class)).setup().get();
        // The page name ends in _en because the test runs under Robolectric's default English
        // locale.
        assertEquals("https://vendor.example/ScanTranslator/html/subscription_info_en.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.sub_wv)).getLastLoadedUrl());
    }

    @Test
    public void settingsStoreTheSpeechSpeed() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent(SettingActivity.class)).setup().get();
        // Tapping the speech row shows an AlertDialog; idling the main looper lets it finish
        // showing before the latest dialog is fetched.
        activity.findViewById(R.id.setting_tv_speech).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SeekBar is the first child of the dialog's custom view container; its progress is
        // set directly to 70, and only the positive button saves it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setProgress(70);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading back exactly 70 shows the slider's progress is stored as is, with no scaling.
        assertEquals(70, SpeechPreconditions.getSpeechSpeed());
    }

    @Test
    public void phrasebookListsSelectsAndDeletesFavourites() {
        // Each favourite is awaited before the next is added, so the two saves land in a known
        // order; the list then shows the newer one, merci, as row 0.
        FavorManager.addFavor("en", "fr", "hello", "bonjour");
        StandIn.idleUntil(() -> FavorManager.isFavored("fr", "hello"), 5000);
        FavorManager.addFavor("en", "fr", "thanks", "merci");
        StandIn.idleUntil(() -> FavorManager.isFavored("fr", "thanks"), 5000);
        FavorActivity activity = Robolectric.buildActivity(FavorActivity.class, intent(FavorActivity.class)).setup().get();
        // The list fills asynchronously; a holder existing at position 1 means both rows are
        // bound.
        StandIn.idleUntil(() -> activity.historyList.findViewHolderForAdapterPosition(1) != null, 5000);
        assertEquals("merci", ((TextView) row(activity, 0).findViewById(R.id.tv_history_target)).getText().toString());

        // A plain tap outside selection mode leaves the delete button hidden; a long press enters
        // selection mode and shows it, and back leaves that mode again.
        row(activity, 0).performClick();
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
        row(activity, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        activity.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.deleteButton.getVisibility());

        // Long-pressing row 1 enters selection mode with that row picked, so the title shows a
        // count of 1.
        row(activity, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", activity.titleView.getText().toString());
        // Row 0 is toggled on by its select box and off again by the row tap, so the count stays 1
        // and only row 1, hello, is deleted, leaving thanks.
        row(activity, 0).findViewById(R.id.iv_favor_select).performClick();
        row(activity, 0).performClick();
        assertEquals("1", activity.titleView.getText().toString());
        activity.deleteButton.performClick();
        // The wait needs both a single favourite left and dataLoaded false before the remaining
        // entry is checked.
        StandIn.idleUntil(() -> activity.favors.size() == 1 && !activity.dataLoaded, 5000);
        assertEquals("thanks", activity.favors.get(0).getSourceText());
        // After the delete, selection mode ends and the delete button hides again.
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * only pass positions they have already waited for.
     */
    private static View row(FavorActivity activity, int position) {
        return activity.historyList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dialogueTranslatesWhatWasSaid() {
        StandIn.start();
        // Every media source reports a 1000 ms duration and prepares with no delay, so the player
        // made to speak the translation can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The dialogue screen reads its two languages from the conversation keys, so both are set
        // before it is built.
        HttpLineFormatter.setUserLanguage("key_translated_source_conversation", "en");
        HttpLineFormatter.setUserLanguage("key_translated_target_conversation", "es");
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class, intent(DialogueActivity.class)).setup().get();
        // Tapping the source side asks for speech input with startActivityForResult; the
        // recognizer's reply is delivered by hand below as RESULT_OK with one phrase.
        activity.findViewById(R.id.source_language).performClick();

        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good morning"))));
        // The first dialogue entry gets its translation asynchronously; once its target reads
        // buenos días, its source language must be en, the side that was tapped.
        StandIn.idleUntil(() -> "buenos días".equals(activity.dialogues.get(0).getTargetText()), 10000);
        assertEquals("en", activity.dialogues.get(0).getSourceLanguage());
        // The translation is spoken: wait for the speech fetch, so its reply can't land in the next test.
        StandIn.idleUntil(() -> activity.player != null, 10000);
    }

    @Test
    public void keyboardTranslatesTypedText() {
        StandIn.start();
        HttpLineFormatter.setUserLanguage("key_translated_source_locale", "en");
        HttpLineFormatter.setUserRegion("key_translated_target_locale", "es");
        KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class, intent(KeyboardActivity.class)).setup().get();
        activity.sourceEditText.setText("good morning");
        activity.translateButton.performClick();
        StandIn.idleUntil(() -> "buenos días".equals(activity.targetEditText.getText().toString()), 10000);
    }

    @Test
    public void keyboardOpenedFromHistoryUnfavoursItsNewTranslation() {
        StandIn.start();
        HttpLineFormatter.setUserLanguage("key_translated_source_locale", "en");
        HttpLineFormatter.setUserRegion("key_translated_target_locale", "es");
        // The target code is read back from the same key, so the favourite checks below use the
        // form the store keeps rather than a hard-coded es.
        String target = HttpLineFormatter.getLocaleLanguage("key_translated_target_locale");
        // The two history extras open the keyboard screen as if reopened from a history item
        // holding hello and hola.
        KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class, intent(KeyboardActivity.class)
                .putExtra("extra_history_source", "hello").putExtra("extra_history_target", "hola")).setup().get();
        activity.sourceEditText.setText("good morning");
        activity.translateButton.performClick();
        StandIn.idleUntil(() -> "buenos días".equals(activity.targetEditText.getText().toString()), 10000);
        // The first tap favours the new translation and the second removes it; each change is
        // awaited before the next tap.
        activity.favoriteButton.performClick();
        StandIn.idleUntil(() -> FavorManager.isFavored(target, "good morning"), 5000);
        activity.favoriteButton.performClick();
        StandIn.idleUntil(() -> !FavorManager.isFavored(target, "good morning"), 5000);
    }

    @Test
    public void speakTranslatesWhatWasSaid() {
        StandIn.start();
        HttpLineFormatter.setUserLanguage("key_translated_source_locale", "en");
        HttpLineFormatter.setUserRegion("key_translated_target_locale", "es");
        SpeakActivity activity = Robolectric.buildActivity(SpeakActivity.class, intent(SpeakActivity.class)).setup().get();
        // The speak button asks for speech input the same way the dialogue screen does, and its
        // result is delivered by hand.
        activity.speakButton.performClick();

        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good morning"))));
        StandIn.idleUntil(() -> "buenos días".equals(activity.targetEditText.getText().toString()), 10000);
    }

    @Test
    public void ocrCameraSendsThePictureToTranslation() throws Exception {
        // A 60 by 40 JPEG is written to a temp file, and its path is handed to the camera flow
        // through the camera.picture system property.
        File picture = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        System.setProperty("camera.picture", picture.getPath());
        OcrActivity activity = Robolectric.buildActivity(OcrActivity.class, intent(OcrActivity.class)).setup().get();
        activity.findViewById(R.id.btn_camera).performClick();
        StandIn.idleUntil(activity::isFinishing, 10000);
        // The property is cleared once the screen has finished, so later tests see no leftover
        // picture.
        System.clearProperty("camera.picture");

        // The last start of the finished screen is photo translation, and the saved picture it
        // receives still has height 40, so it was not turned sideways.
        Intent translation = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoTranslationActivity.class.getName(), translation.getComponent().getClassName());
        Uri saved = translation.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getHeight());
    }
}
