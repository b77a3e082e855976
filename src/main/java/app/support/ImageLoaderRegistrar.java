package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import appcontext.ContextProvider;

import com.google.android.gms.internal.mlkit_translate.zzxo;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

import components.ComponentContext;
import components.ComponentRegistry;
import components.ServiceFactoryContract;

import java.util.Objects;

import models.ResourceManager;
import models.ResourceStore;

import t3.m_2;

import worker.ExecutorSource;

public final class ImageLoaderRegistrar implements ServiceFactoryContract {
    public static final ImageLoaderRegistrar INSTANCE = new ImageLoaderRegistrar();

    /**
     * A new request is built on every call; a null request manager fails at requireNonNull with
     * NullPointerException before any field is read.
     */
    public static void loadImageInto(Context context, ImageView imageView, String url) {
        j4.e_2 requestOptions = (j4.e_2) new j4.e_2().d(m_2.a).l();
        com.bumptech.glide.h_2 requestManager = com.bumptech.glide.b_2.e(context);
        Objects.requireNonNull(requestManager);
        com.bumptech.glide.g_2 requestBuilder = new com.bumptech.glide.g_2<>(requestManager.b, requestManager,
                Drawable.class, requestManager.c);
        requestBuilder.G = url;
        requestBuilder.I = true;
        requestBuilder.a(requestOptions).s(imageView);
    }

    /**
     * Unlike SpeechPreconditions.checkNotNull, this throws IllegalStateException and returns
     * nothing.
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new IllegalStateException(a_2.a(errorMessage, " is null"));
        }
    }

    public static void checkState(boolean isValid, String message) {
        if (!isValid) {
            throw new IllegalStateException(message);
        }
    }

    @Override
    public Object create(ComponentContext registry) {
        ComponentRegistry instance = (ComponentRegistry) registry;
        // Build the resource manager from its registered dependencies
        ResourceManager loader = new ResourceManager(
                zzxo.zze(instance.get(Context.class)),
                new ContextProvider(zzxo.zze(instance.get(Context.class))),
                instance.get(ResourceStore.class),
                instance.get(ExecutorSource.class));
        return loader;
    }
}
