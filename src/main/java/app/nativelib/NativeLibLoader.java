package app.nativelib;

public final class NativeLibLoader {
    // Assigned in the static block so that reading it triggers the library loading below
    public static final int loadState;

    static {
        loadState = 0;
        // A load failure is printed and swallowed, so class initialization still completes.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("image_enc");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
