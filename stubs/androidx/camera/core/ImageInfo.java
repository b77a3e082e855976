// Stand-in for CameraX's ImageInfo: how a frame must be turned to stand upright.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
