package vision.api;

import androidx.appcompat.widget.n_2;

import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import m5.d_2;
import m5.e_2;

/**
 * Service definition for Vision (v1).
 */
public final class VisionClient extends n5.a_2 {

    // Requires google-api-client with major version 1 and minor version 15 or newer.
    static {
        // A major version of 2 fails this check even though it is newer; 1.14 fails and 1.15
        // passes.
        int supported = j5.a_2.a.intValue() == 1 && j5.a_2.b.intValue() >= 15 ? 1 : 0;
        Object[] args = new Object[1];
        Integer major = j5.a_2.a;
        args[0] = major + "." + j5.a_2.b;
        if (supported == 0) {
            // Thrown from a static initializer, so loading the class fails with
            // ExceptionInInitializerError and later uses see NoClassDefFoundError.
            throw new IllegalStateException(n_2.b("You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.30.3 of the Cloud Vision API library.",
                    args));
        }
    }

    /**
     * Constructor.
     *
     * @param builder builder
     */
    public VisionClient(Builder builder) {
        super(builder);
    }


    /** Builder for VisionClient. */
    public static final class Builder extends n5.a_2.a_3 {

        /**
         * Creates a new builder.
         *
         * @param transport transport
         */
        public Builder(o5.n_2 transport) {
            super(transport);
        }

        /** Sets the default root URL of the service. */
        @Override
        public final m5.a_2.a_3 a() {
            // The root URL ends with a slash, and the service path set below is empty.
            e = m5.a_2.a("https://vision.googleapis.com/");
            return this;
        }

        /** Sets the default (empty) service path of the service. */
        @Override
        public final m5.a_2.a_3 b() {
            f = m5.a_2.b("");
            return this;
        }

    }

    public final class AnnotateService {

        public AnnotateService() {}

        /**
         * Creates a request that annotates a batch of images. The key, user IP and extra
         * parameters of the client's request initializer, if any, are applied to it.
         *
         * @param content the {@link BatchAnnotateImagesRequest}
         * @return the request
         */
        public AnnotateRequest annotate(BatchAnnotateImagesRequest content){
            AnnotateRequest ar = new AnnotateRequest(content);
            // A client built without an initializer yields a request with no key, userIp or extra
            // parameters.
            final e_2 initializer = VisionClient.this.b;

            if (initializer != null )
            {
                // The initializer must be a VisionRequestInitializer, or this cast throws
                // ClassCastException.
                d_2 gcri = (VisionRequestInitializer) initializer;
                final String key = gcri.a;
                // Null values are skipped so that absent settings add no parameter.
                if (key != null){
                    ar.put("key", key);
                }
                final String userIp = gcri.b;
                if (userIp != null){
                    ar.put("userIp", userIp);
                }
                // Every entry is cast to String below, so a non-String key or value throws
                // ClassCastException.
                final HashMap c = ((params.ParameterRequestInitializer) gcri).parameterSource.val$c;
                if (c != null)
                    for (final Map.Entry entry : (Set<Map.Entry>) c.entrySet()) {
                        String name = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        ar.f.set(name, value);
                    }
            }
            return ar;
        }

        public final class AnnotateRequest extends VisionRequest<BatchAnnotateImagesResponse>{

            /**
             * Creates an annotate request.
             *
             * @param content the {@link BatchAnnotateImagesRequest}
             */
            public AnnotateRequest(BatchAnnotateImagesRequest content){
                super(VisionClient.this, content, BatchAnnotateImagesResponse.class);
            }

            @Override
            public final AnnotateRequest set(String parameterName, Object value){
                // Overridden only to narrow the return type so chained calls keep AnnotateRequest.
                return (AnnotateRequest)super.set(parameterName, value);
            }

        }
    }

}
