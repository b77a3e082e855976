/*
 * Loads a URL into an ImageView through Glide, and offers two state checks that throw
 * IllegalStateException. The checks and the loader do not depend on each other.
 */
package app.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

public final class ImageLoaderRegistrar {
    public static final ImageLoaderRegistrar INSTANCE = new ImageLoaderRegistrar();

    public static void loadImageInto(Context context, ImageView imageView, String url) {
        // ALL keeps both the source and the transformed image in the disk cache, and dontAnimate
        // shows the result without a transition.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
        RequestManager requestManager = Glide.with(context);
        Objects.requireNonNull(requestManager);
        requestManager.load(url).apply(requestOptions).into(imageView);
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            // The word null is appended to the given text, so "view" yields "view is null".
            throw new IllegalStateException(errorMessage + " is null");
        }
    }

    public static void checkState(boolean isValid, String message) {
        if (!isValid) {
            throw new IllegalStateException(message);
        }
    }
}
