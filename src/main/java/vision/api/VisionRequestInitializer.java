/*
 * Request initializer built from an API key, handed unchanged to the library's common initializer.
 */
package vision.api;

import com.google.api.client.googleapis.services.CommonGoogleClientRequestInitializer;

public class VisionRequestInitializer extends CommonGoogleClientRequestInitializer {

    public VisionRequestInitializer(String key) {
        super(key);
    }
}
