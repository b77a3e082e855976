package util;

/**
 * The crop views' touch handles: CropView and AutoCropView number them 1 to 10 (1-4 edges, 5-8
 * corners, 9 inside, 10 outside) and switch on their ordinal, counted from 0.
 */
public final class TouchHandles {

    public static int ordinal(int handle) {
        return handle - 1;
    }
}
