/*
 * Robolectric tests of ImageSourceFragment, MainActivity's first tab, against StandInServer. Typed
 * text is translated, counted against a character quota, saved to history and favoured. Equal
 * languages skip the request, over-long text opens the usage-limit dialog and an unreachable URL
 * shows an error toast. A last test follows the tab's buttons to the screens they start. open
 * stores the language pair in PrefUtils before launching, setUp resets GoogleTranslator.instance
 * to null before each test, and stopServer stops the server once after all tests.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.store.UsageLimitDialogFragment;
import app.usage.FavorManager;
import dev.support.library.google.GoogleTranslator;
import dev.support.library.model.TranslationHistoryModel;
import prefs.PrefUtils;
import standin.StandInServer;
import testsupport.StandIn;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.realtime.RealtimeScanActivity;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.FullScreenActivity;
import com.telmetia.translator.ui.MainActivity;
import com.telmetia.translator.ui.PhotoCameraActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.TTSActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Tab 0 of MainActivity: typed text through the quota gate to the stand-in translation server. */
@RunWith(RobolectricTestRunner.class)
public class ImageSourceFragmentTest {
    private ActivityController<MainActivity> main;
    private ImageSourceFragment fragment;

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        GoogleTranslator.instance = null;
    }

    @After
    public void tearDown() {
        main.destroy();
    }

    /** The app's start, on its first tab. */
    private void open(String source, String target) {
        PrefUtils.put("key_translated_source_locale", source);
        PrefUtils.put("key_translated_target_locale", target);
        main = AppStartTest.launch();
        fragment = (ImageSourceFragment) main.get().fragments.get(0);
    }

    private Intent started(int buttonId) {
        fragment.rootView.findViewById(buttonId).performClick();
        // Idling runs whatever the click posted, so a started screen is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String translate(String text) throws Exception {
        fragment.sourceEdit.setText(text);
        fragment.translateButton.performClick();
        // The progress bar hides when a request ends either way, so this waits up to 8 seconds for
        // success or failure and then returns the target box's text.
        StandIn.idleUntil(() -> fragment.progressBar.getVisibility() != View.VISIBLE, 8000);
        return fragment.targetEdit.getText().toString();
    }

    private int translatedCount() {
        // Reads the quota counter kept in the APP_SETTINGS preferences, which is 0 when nothing
        // has been counted.
        return fragment.requireContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .getInt("TRANSLATED_CHAR_COUNT", 0);
    }

    @Test
    public void translatesSavesAndFavours() throws Exception {
        open("en", "fr");
        assertEquals("merci mon ami", translate("Thank you my friend").toLowerCase());
        // 19 is the length of "Thank you my friend": 5 + 1 + 3 + 1 + 2 + 1 + 6.
        assertEquals(19, translatedCount());
        // The history row is written off the main thread, so the query is polled for up to 5
        // seconds.
        StandIn.idleUntil(() -> LitePal.where("sourceText = ?", "Thank you my friend").findFirst(TranslationHistoryModel.class) != null, 5000);
        fragment.favoriteButton.performClick();
        // The favourite is looked up by target language and source text.
        StandIn.idleUntil(() -> FavorManager.isFavored("fr", "Thank you my friend"), 5000);

        // Esperanto is not a Microsoft language: the Google route, with the source detected.
        PrefUtils.put("key_translated_source_locale", "");
        PrefUtils.put("key_translated_target_locale", "eo");
        assertEquals("bonan matenon", translate("good morning").toLowerCase());
    }

    @Test
    public void sameLanguagesEchoWithoutRequest() throws Exception {
        open("fr", "fr");
        // With the server stopped, a correct result proves no request was made: the text comes
        // back unchanged.
        StandInServer.stop();
        assertEquals("bonjour mon ami", translate("bonjour mon ami"));
    }

    @Test
    public void overLongTextOpensLimitDialog() throws Exception {
        open("en", "fr");
        StringBuilder text = new StringBuilder();
        // Each "hello " adds 6 characters while the length is at most 1500, so the loop stops at
        // 251 × 6 = 1506 characters.
        while (text.length() <= 1500) {
            text.append("hello ");
        }
        fragment.sourceEdit.setText(text);
        fragment.translateButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added to the fragment's child fragment manager under "tag_tag"; no
        // translation appears and nothing is counted.
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("tag_tag") instanceof UsageLimitDialogFragment);
        assertEquals("", fragment.targetEdit.getText().toString());
        assertEquals(0, translatedCount());
    }

    @Test
    public void failedRequestShowsError() throws Exception {
        open("en", "fr");
        // Points standin.microsoft.url at a path the server does not serve, so the request fails.
        System.setProperty("standin.microsoft.url", StandInServer.baseUrl() + "/gone");
        assertEquals("", translate("Thank you"));
        assertEquals(fragment.getString(R.string.conversation_translation_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the progress bar is hidden again, which translate relies on.
        assertNotEquals(View.VISIBLE, fragment.progressBar.getVisibility());
    }

    @Test
    public void homeButtonsStartTheirScreens() throws Exception {
        // Granted before launch, so the camera button is expected to start PhotoCameraActivity
        // rather than ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open("en", "fr");
        MainActivity activity = main.get();
        assertEquals(PhotoCameraActivity.class.getName(), started(R.id.fab_cam).getComponent().getClassName());
        assertEquals(RealtimeScanActivity.class.getName(), started(R.id.fab_live).getComponent().getClassName());
        assertEquals(TTSActivity.class.getName(), started(R.id.fab_tts).getComponent().getClassName());

        fragment.rootView.findViewById(R.id.keyboard_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Returning an image as the pick's result must start PhotoTranslationActivity with that
        // image's Uri in CROP_IMAGE_EXTRA_SOURCE.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoTranslationActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(image, photo.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));

        // The PDF button goes through MainActivity's PdfOpenEvent to the file picker.
        fragment.rootView.findViewById(R.id.keyboard_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivityForResult().intent.getType());

        // A translation comes first, so the full-screen button has text to pass: "merci" in
        // French.
        translate("thank you");
        Intent full = started(R.id.ll_keyboard_translate_horizontal);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("fr", full.getStringExtra("language"));
        assertEquals("merci", full.getStringExtra("text"));
    }
}
