/*
 * recognize checks the bitmap and calls showRecognizing. It then runs annotate on AsyncTask's
 * shared thread pool and posts either onOcrResult or onOcrError back to the main looper. annotate
 * encodes the bitmap as a JPEG, builds one TEXT_DETECTION request with an optional language hint,
 * and adds the given headers through the request initializer. It executes the batch call
 * synchronously and reads only the first response and its first text annotation.
 */
package ocr;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.ImageContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recognizes the text of a picture with Google Cloud Vision (TEXT_DETECTION). The system property
 * "standin.vision.url" (scheme and host) points the client at another server.
 */
public final class OcrTranslator {

    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * used.
     */
    private OcrTranslator() {
    }

    /**
     * @param language a language hint such as "en" or "zh-TW", or "" to let Vision detect it
     * @param headers  sent with the request (the app's package and certificate)
     */
    public static void recognize(final String language, final Bitmap bitmap, final TranslateContract callback,
                                 final String apiKey, final HashMap<String, String> headers) {
        // A null bitmap fails at once on the calling thread, and showRecognizing is not called.
        if (bitmap == null) {
            callback.onOcrError();
            return;
        }
        // Called synchronously on the caller's thread, before the background work is queued.
        callback.showRecognizing();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null after an IOException or a RuntimeException. The main-thread callback
                // then reports onOcrError, the same as when nothing was recognized.
                String[] result = null;
                try {
                    result = annotate(language, bitmap, apiKey, headers);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final variables.
                final String[] found = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            callback.onOcrError();
                        } else {
                            callback.onOcrResult(found);
                        }
                    }
                });
            }
        });
    }

    /** {locale or "", full text}, or null when nothing was recognized. */
    public static String[] annotate(String language, Bitmap bitmap, String apiKey,
                                    final Map<String, String> headers) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The picture is sent as a quality-90 JPEG, and encodeContent base64-encodes the bytes
        // into the request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        AnnotateImageRequest request = new AnnotateImageRequest()
                .setImage(new Image().encodeContent(jpeg.toByteArray()))
                .setFeatures(Collections.singletonList(new Feature().setType("TEXT_DETECTION")));
        // Both null and "" mean no language hint is sent.
        if (!TextUtils.isEmpty(language)) {
            request.setImageContext(new ImageContext().setLanguageHints(Collections.singletonList(language)));
        }
        // The third argument, the HttpRequestInitializer, is left null; the API key goes in
        // through the VisionRequestInitializer instead.
        Vision.Builder builder = new Vision.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setVisionRequestInitializer(new VisionRequestInitializer(apiKey) {
                    @Override
                    protected void initializeVisionRequest(VisionRequest<?> visionRequest) throws IOException {
                        // The superclass call applies the API key first. The custom headers are
                        // then set on top, and each one replaces any existing header with the same
                        // name.
                        super.initializeVisionRequest(visionRequest);
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                visionRequest.getRequestHeaders().set(header.getKey(), header.getValue());
                            }
                        }
                    }
                });
        // Without the property the client keeps its built-in root URL; when it is set, a trailing
        // slash is appended to its value before it becomes the root URL.
        String rootUrl = System.getProperty("standin.vision.url");
        if (rootUrl != null) {
            builder.setRootUrl(rootUrl + "/");
        }
        BatchAnnotateImagesRequest batch = new BatchAnnotateImagesRequest()
                .setRequests(Collections.singletonList(request));
        // execute blocks until the reply arrives, which is why recognize runs annotate off the
        // main thread.
        List<AnnotateImageResponse> responses = builder.build().images().annotate(batch).execute().getResponses();
        // An empty batch reply, a response with no text annotations or an empty first description
        // all mean nothing was recognized, and each gives null.
        if (responses == null || responses.isEmpty()) {
            return null;
        }
        List<EntityAnnotation> texts = responses.get(0).getTextAnnotations();
        if (texts == null || texts.isEmpty() || TextUtils.isEmpty(texts.get(0).getDescription())) {
            return null;
        }
        String locale = texts.get(0).getLocale();
        // A missing locale becomes "", so element 0 is never null. Example: a reply with locale
        // "en" and text "Hello" gives {"en", "Hello"}.
        return new String[]{locale == null ? "" : locale, texts.get(0).getDescription()};
    }
}
