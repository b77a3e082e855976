/*
 * Checks live scanning. A 640 x 940 picture with three lines of text is given through the
 * camera.frame property, the home screen's live button starts RealtimeScanActivity, and the test
 * waits until its text view shows only the middle line.
 */
package photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.realtime.RealtimeScanActivity;
import com.telmetia.translator.ui.AppStartTest;
import com.telmetia.translator.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RealtimeScanTest {

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared after the test.
        System.clearProperty("camera.frame");
    }

    @Test
    public void liveScanShowsTheTextOfTheFramedPartOfAFrame() throws Exception {
        // The frame band is the middle third: only the middle line is read.
        System.setProperty("camera.frame", Pictures.words(640, 940,
                "GOODBYE", 200, 120, "HELLO WORLD", 170, 490, "THANK YOU", 180, 860).getAbsolutePath());
        ActivityController<MainActivity> main = AppStartTest.launch();
        main.get().findViewById(R.id.fab_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start is read from the application's shadow, where the activity's launch is
        // recorded.
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RealtimeScanActivity activity = Robolectric.buildActivity(RealtimeScanActivity.class, live).setup().get();
        TextView text = activity.findViewById(R.id.realtime_text);
        // Frames are read asynchronously, so the test waits up to a minute for any text.
        StandIn.idleUntil(() -> text.length() > 0, 60000);
        assertEquals("HELLO WORLD", text.getText().toString());
        // Destroys the home activity that launch started.
        main.destroy();
    }
}
