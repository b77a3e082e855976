/*
 * Opens PhotoPreviewActivity on a single generated picture and checks that it stays open and that
 * its toolbar shows the file name and the index 1/1.
 */
package photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    @Test
    public void aSinglePhotoRecordShowsItsPicture() throws Exception {
        // A 320 x 200 picture with "hello" on a baseline at (40, 120).
        File picture = Pictures.words(320, 200, "hello", 40, 120);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("imageUrl", picture.getAbsolutePath());
        PhotoPreviewActivity screen = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        // Not finishing means the screen accepted the path.
        assertFalse(screen.isFinishing());
        assertEquals(picture.getName(), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        // A single picture, so the index reads "1/1".
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.toolbar_index)).getText().toString());
    }
}
