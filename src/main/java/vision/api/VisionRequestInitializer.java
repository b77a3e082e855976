package vision.api;

import m5.d_2;

public class VisionRequestInitializer extends d_2 {

    /**
     * VisionClient.annotate casts its initializer to this type.
     */
    public VisionRequestInitializer(String key) {
        super(key);
    }
}
