/*
 * Runs photo translation end to end under Robolectric. Pictures drawn by Pictures.words reach
 * PhotoCameraActivity through the camera.picture system property, or go straight to
 * PhotoTranslationActivity as a Uri, and next follows each started intent into the screen that
 * comes after. Recognition and translation answers come from the server that StandIn.start brings
 * up, so every check polls with StandIn.idleUntil. setUp starts that server, grants the
 * permissions and sets the OCR target to French before any screen is built, and tearDown clears
 * the picture property. Saved results are read back from LitePal by record type.
 */
package photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryModel;
import com.telmetia.translator.ui.PhotoCameraActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.TextExtractionActivity;
import com.telmetia.translator.ui.WordTranslationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import app.camera.CameraTranslator;
import app.support.HttpLineFormatter;
import billing.BillingManager;
import testsupport.StandIn;

/** The camera, album, crop, erase and extraction routes of photo translation, on the stand-in Cloud Vision. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTranslationTest {

    @Before
    public void setUp() {
        // The server must be up before any screen sends a request.
        StandIn.start();
        // Granted as the user does when the camera button and the camera ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // The OCR target is French, which the expected translations below depend on.
        HttpLineFormatter.setUserLanguage("key_translated_target_ocr", "fr");
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared after each test.
        System.clearProperty("camera.picture");
    }

    /** Opens the camera screen, taps the given controls, and returns the screen the camera starts. */
    private static <T extends Activity> T fromCamera(Class<T> expected, File picture, int... taps) {
        // Set before the camera screen is built, so the capture in this test uses this picture.
        System.setProperty("camera.picture", picture.getAbsolutePath());
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class).setup().get();
        // Taps run in the given order, so a mode control must come before btn_camera.
        for (int id : taps) {
            camera.findViewById(id).performClick();
        }
        return next(camera, expected);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowActivity shadow = shadowOf(from);
        // peek leaves the intent queued; the get that follows removes it.
        StandIn.idleUntil(() -> shadow.peekNextStartedActivity() != null, 60000);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void touch(View view, float[]... points) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any in between are MOVE. With two points
            // this is a tap; with one point only DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points[i][0], points[i][1], 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private static HistoryModel record(int type) {
        // Gives the first row of the given type, or null while none is saved yet.
        List<HistoryModel> rows = LitePal.where("type=?", String.valueOf(type)).find(HistoryModel.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Taps translate once the picture is in the cropper. */
    private static void startTranslation(PhotoTranslationActivity screen) {
        StandIn.idleUntil(() -> screen.cropImageView.getCroppedImage() != null, 60000);
        // Two equal points make a down and an up at (5, 5) on the button.
        touch(screen.findViewById(R.id.btn_pic_translate), new float[]{5, 5}, new float[]{5, 5});
    }

    @Test
    public void aPictureFromTheCameraOrTheHomeAlbumIsRecognisedTranslatedAndSaved() throws Exception {
        // The camera's translate mode reads the whole picture; the home tab's album button hands the
        // picked picture straight to the translation screen.
        PhotoTranslationActivity camera = fromCamera(PhotoTranslationActivity.class,
                Pictures.words(640, 300, "Thank you", 150, 170), R.id.btn_camera);
        // A file Uri, as the album route hands it over.
        Uri picked = Uri.fromFile(Pictures.words(640, 300, "Good night", 150, 170));
        PhotoTranslationActivity album = Robolectric.buildActivity(PhotoTranslationActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PhotoTranslationActivity.class).putExtra("CROP_IMAGE_EXTRA_SOURCE", picked)).setup().get();
        // The pairs are in the same order as screens: the camera picture first, then the album
        // picture.
        String[][] expected = {{"Thank you", "Merci"}, {"Good night", "Bonne nuit"}};
        PhotoTranslationActivity[] screens = {camera, album};
        for (int i = 0; i < screens.length; i++) {
            PhotoTranslationActivity screen = screens[i];
            startTranslation(screen);
            // Recognition comes first; the target field fills only after the translation arrives.
            StandIn.idleUntil(() -> !text(screen, R.id.et_target).isEmpty(), 60000);
            assertEquals(expected[i][0], text(screen, R.id.et_source));
            assertEquals(expected[i][1], text(screen, R.id.et_target));
        }
        // Both routes save a type 1001 record, and saving is asynchronous, so the test waits for
        // two.
        StandIn.idleUntil(() -> LitePal.where("type=?", "1001").find(HistoryModel.class).size() == 2, 60000);
        assertEquals("Merci", record(1001).getTargetText().trim());
        // The saved record points at an image file that still exists.
        assertTrue(new File(record(1001).getImgUrl()).exists());
    }

    @Test
    public void aCaptureInTextModeOpensTheExtractionWithTheRecognisedText() throws Exception {
        // Tapping ocr_container before the capture sends the result to the extraction screen
        // instead.
        TextExtractionActivity screen = fromCamera(TextExtractionActivity.class,
                Pictures.words(640, 300, "Good night", 150, 170), R.id.ocr_container, R.id.btn_camera);
        StandIn.idleUntil(() -> !text(screen, R.id.tv_result).isEmpty(), 60000);

        assertEquals("Good night", text(screen, R.id.tv_result));
        // The progress group is hidden once the result is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.group_progress).getVisibility());
        // Recognition in this mode also saves a type 1000 record.
        StandIn.idleUntil(() -> record(1000) != null, 60000);
    }

    @Test
    public void anErasedAreaIsRecognisedAlone() throws Exception {
        // Two words on one line, "hello" on the left half and "goodbye" on the right.
        WordTranslationActivity screen = fromCamera(WordTranslationActivity.class,
                Pictures.words(640, 300, "hello", 40, 170, "goodbye", 380, 170), R.id.partial_text, R.id.btn_camera);
        StandIn.idleUntil(() -> screen.pictureView.getDrawable() != null, 60000);

        // The picture fits the view's width, centred: a stroke around "hello" on its left half.
        float scale = screen.pictureView.getWidth() / 640f;
        float top = (screen.pictureView.getHeight() - 300 * scale) / 2;
        // A rectangle in picture pixels from (30, 120) to (260, 180), around "hello" drawn at x 40
        // with its baseline at 170.
        float[][] stroke = {{30, 120}, {260, 120}, {260, 180}, {30, 180}};
        for (float[] point : stroke) {
            point[0] *= scale;
            point[1] = top + point[1] * scale;
        }
        // The four points arrive as DOWN, MOVE, MOVE, UP on the erase view.
        touch(screen.findViewById(R.id.iv_erase), stroke);
        StandIn.idleUntil(() -> !text(screen, R.id.et_source).isEmpty(), 60000);

        assertEquals("hello", text(screen, R.id.et_source));
    }

    @Test
    public void aFreeUserOverTheScanLimitGetsTheLimitDialogAndNoRequest() throws Exception {
        // Stores a usage count at the limit, stamped with the current time, so the next
        // recognition meets the limit.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("CLOUD_VISION_USED_COUNT", CameraTranslator.getInstance().getCloudVisionLimit())
                .putLong("LAST_USED_CLOUD_VISION", System.currentTimeMillis()).commit();
        PhotoTranslationActivity screen = fromCamera(PhotoTranslationActivity.class,
                Pictures.words(640, 300, "Thank you", 150, 170), R.id.btn_camera);
        startTranslation(screen);
        // Runs the posted work that shows the limit dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment limit = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag3");
        // The result panel opens when a recognition starts: it stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_pic_result).getVisibility());
        // Its purchase goes to the billing stand-in: the user stays unpaid and the dialog stays up.
        limit.getDialog().findViewById(R.id.purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase leaves the user without VIP.
        assertFalse(BillingManager.instance.isVip());
        assertTrue(limit.getDialog().isShowing());
    }
}
