/*
 * Creates identifier delegates: prepare does nothing, and newIdentifier returns a new
 * LanguageIdentifier bound to the given context and executor options.
 */
package app.langid;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

import delegate.IdentifierCreator;
import delegate.IdentifierDelegate;
import options.ExecutorOptions;

/**
 * Factory class to create LanguageIdentifier objects.
 */
@KeepForSdk
public final class LanguageIdFactory implements IdentifierCreator {

    @Override
    public final void prepare() {
    }

    @Override
    public final IdentifierDelegate newIdentifier(Context context, ExecutorOptions listener) {

        // A new instance is built on each call and none is cached here.
        return new LanguageIdentifier(context, listener);
    }
}
