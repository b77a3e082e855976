package widgets;

/**
 * Told of CropView's gestures: a touch outside the crop rectangle, and the start and end of a drag.
 */
public interface CropListener {

    void onOutsideTouch();

    void onCropStart();

    void onCropEnd();
}
