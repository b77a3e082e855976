package photo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.realtime.RealtimeScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shadows.ShadowSizedSurfaceView;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSizedSurfaceView.class)
public class RealtimeScanTest {

    @After
    public void tearDown() {
        System.clearProperty("camera.frame");
    }

    @Test
    public void liveScanShowsTheTextOfTheFramedPartOfAFrame() throws Exception {
        // The frame band is the middle third: only the middle line is read.
        System.setProperty("camera.frame", Pictures.words(640, 940,
                "GOODBYE", 200, 120, "HELLO WORLD", 170, 490, "THANK YOU", 180, 860).getAbsolutePath());
        RealtimeScanActivity activity = Robolectric.buildActivity(RealtimeScanActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.realtime_text);
        StandIn.idleUntil(() -> text.length() > 0, 60000);
        assertEquals("HELLO WORLD", text.getText().toString());
    }
}
