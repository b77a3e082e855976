// Stand-in for CameraX's ImageProxy (CameraX can't join this build's pinned androidx versions): one camera frame.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
