package photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import app.support.HttpLineFormatter;
import app.camera.CameraTranslator;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslationTest {

    @Before
    public void setUp() {
        StandIn.start();
        // Granted as the user does when the camera button and the camera ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HttpLineFormatter.setUserLanguage("key_translated_target_ocr", "fr");
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.picture");
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static Intent nextStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        StandIn.idleUntil(() -> shadow.peekNextStartedActivity() != null, 60000);
        return shadow.getNextStartedActivity();
    }

    private static HistoryModel record(int type) {
        List<HistoryModel> rows = LitePal.where("type=?", String.valueOf(type)).find(HistoryModel.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void albumPictureIsRecognisedTranslatedAndSavedToTheScanHistory() throws Exception {
        File picture = Pictures.words(640, 300, "Thank you", 150, 170);
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class).setup().get();
        camera.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent next = nextStarted(camera);
        assertEquals(PhotoTranslationActivity.class.getName(), next.getComponent().getClassName());
        PhotoTranslationActivity screen = Robolectric.buildActivity(PhotoTranslationActivity.class, next).setup().get();
        StandIn.idleUntil(() -> screen.cropImageView.getCroppedImage() != null, 60000);
        tap(screen.findViewById(R.id.btn_pic_translate));
        TextView target = screen.findViewById(R.id.et_target);
        StandIn.idleUntil(() -> target.length() > 0, 60000);

        assertEquals("Thank you", ((TextView) screen.findViewById(R.id.et_source)).getText().toString().trim());
        assertEquals("Merci", target.getText().toString().trim());
        StandIn.idleUntil(() -> record(1001) != null, 60000);
        assertEquals("Merci", record(1001).getTargetText().trim());
        assertTrue(new File(record(1001).getImgUrl()).exists());
    }

    @Test
    public void captureInTextModeOpensTheExtractionWithTheRecognisedText() throws Exception {
        System.setProperty("camera.picture", Pictures.words(640, 300, "Good night", 150, 170).getAbsolutePath());
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class).setup().get();
        camera.findViewById(R.id.ocr_container).performClick();
        camera.findViewById(R.id.btn_camera).performClick();

        Intent next = nextStarted(camera);
        assertEquals(TextExtractionActivity.class.getName(), next.getComponent().getClassName());
        TextExtractionActivity screen = Robolectric.buildActivity(TextExtractionActivity.class, next).setup().get();
        TextView result = screen.findViewById(R.id.tv_result);
        StandIn.idleUntil(() -> result.length() > 0, 60000);

        assertEquals("Good night", result.getText().toString().trim());
        assertEquals(View.GONE, screen.findViewById(R.id.group_progress).getVisibility());
        StandIn.idleUntil(() -> record(1000) != null, 60000);
    }

    @Test
    public void anErasedAreaIsRecognisedAlone() throws Exception {
        File picture = Pictures.words(640, 300, "hello", 40, 170, "goodbye", 380, 170);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordTranslationActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(picture));
        WordTranslationActivity screen = Robolectric.buildActivity(WordTranslationActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> screen.pictureView.getDrawable() != null && screen.pictureView.getWidth() > 0, 60000);

        // The picture fits the view's width: its left half holds "hello".
        View erase = screen.findViewById(R.id.iv_erase);
        float scale = screen.pictureView.getWidth() / 640f;
        float top = (screen.pictureView.getHeight() - 300 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        float[][] stroke = {{30, 120}, {260, 120}, {260, 180}, {30, 180}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            erase.dispatchTouchEvent(MotionEvent.obtain(now, now, action, stroke[i][0] * scale, top + stroke[i][1] * scale, 0));
        }
        TextView source = screen.findViewById(R.id.et_source);
        StandIn.idleUntil(() -> source.length() > 0, 60000);

        assertEquals("hello", source.getText().toString().trim());
    }

    @Test
    public void aFreeUserOverTheScanLimitGetsTheLimitDialogAndNoRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("CLOUD_VISION_USED_COUNT", CameraTranslator.getInstance().getCloudVisionLimit())
                .putLong("LAST_USED_CLOUD_VISION", System.currentTimeMillis()).commit();
        Intent intent = new Intent(context, PhotoTranslationActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(Pictures.words(640, 300, "Thank you", 150, 170)));
        PhotoTranslationActivity screen = Robolectric.buildActivity(PhotoTranslationActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> screen.cropImageView.getCroppedImage() != null, 60000);
        tap(screen.findViewById(R.id.btn_pic_translate));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("tag3"));
        // The panel opens when a recognition starts: it stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_pic_result).getVisibility());
    }
}
