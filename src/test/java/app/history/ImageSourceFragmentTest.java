package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.store.UsageLimitDialogFragment;
import app.usage.FavorManager;
import dev.support.library.google.GoogleTranslator;
import dev.support.library.model.TranslationHistoryModel;
import prefs.PrefUtils;
import standin.StandInServer;
import testsupport.StandIn;

import com.aresmob.scantranslator.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Tab 0 of MainActivity: typed text through the quota gate to the stand-in translation server. */
@RunWith(RobolectricTestRunner.class)
public class ImageSourceFragmentTest {
    private ImageSourceFragment fragment;

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        GoogleTranslator.instance = null;
        StandIn.start();
    }

    private void open(String source, String target) {
        PrefUtils.put("key_translated_source_locale", source);
        PrefUtils.put("key_translated_target_locale", target);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new ImageSourceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String translate(String text) throws Exception {
        fragment.sourceEdit.setText(text);
        fragment.translateButton.performClick();
        StandIn.idleUntil(() -> fragment.progressBar.getVisibility() != View.VISIBLE, 8000);
        return fragment.targetEdit.getText().toString();
    }

    private int translatedCount() {
        return fragment.requireContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .getInt("TRANSLATED_CHAR_COUNT", 0);
    }

    @Test
    public void translatesSavesAndFavours() throws Exception {
        open("en", "fr");
        assertEquals("merci mon ami", translate("Thank you my friend").toLowerCase());
        assertEquals(19, translatedCount());
        StandIn.idleUntil(() -> LitePal.where("sourceText = ?", "Thank you my friend").findFirst(TranslationHistoryModel.class) != null, 5000);
        fragment.favoriteButton.performClick();
        StandIn.idleUntil(() -> FavorManager.isFavored("fr", "Thank you my friend"), 5000);

        // Esperanto is not a Microsoft language: the Google route, with the source detected.
        PrefUtils.put("key_translated_source_locale", "");
        PrefUtils.put("key_translated_target_locale", "eo");
        assertEquals("bonan matenon", translate("good morning").toLowerCase());
    }

    @Test
    public void sameLanguagesEchoWithoutRequest() throws Exception {
        StandInServer.stop();
        open("fr", "fr");
        assertEquals("bonjour mon ami", translate("bonjour mon ami"));
    }

    @Test
    public void overLongTextOpensLimitDialog() throws Exception {
        open("en", "fr");
        StringBuilder text = new StringBuilder();
        while (text.length() <= 1500) {
            text.append("hello ");
        }
        fragment.sourceEdit.setText(text);
        fragment.translateButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("tag_tag") instanceof UsageLimitDialogFragment);
        assertEquals("", fragment.targetEdit.getText().toString());
        assertEquals(0, translatedCount());
    }

    @Test
    public void failedRequestShowsError() throws Exception {
        System.setProperty("standin.microsoft.url", StandInServer.baseUrl() + "/gone");
        open("en", "fr");
        assertEquals("", translate("Thank you"));
        assertEquals(fragment.getString(R.string.conversation_translation_failed), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, fragment.progressBar.getVisibility());
    }
}
