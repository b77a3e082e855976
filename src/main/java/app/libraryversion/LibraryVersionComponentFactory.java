/*
 * A component factory that takes the Context from the container, asks the extractor for a version,
 * and wraps that version with the fixed library name in a LibraryVersion.
 */
package app.libraryversion;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;
import components.RestrictedComponentContainer;

public final class LibraryVersionComponentFactory implements ComponentFactory {
    public final String libraryName;
    public final LibraryVersionComponent.VersionExtractor<Context> versionExtractor;

    @Override
    public final Object create(ComponentContainer container) {
        // A null version from the extractor makes the LibraryVersion constructor throw.
        return new LibraryVersion(this.libraryName, this.versionExtractor.getVersion((Context) ((RestrictedComponentContainer) container).get(Context.class)));
    }

    public LibraryVersionComponentFactory(String libraryName, LibraryVersionComponent.VersionExtractor<Context> versionExtractor) {
        this.libraryName = libraryName;
        this.versionExtractor = versionExtractor;
    }
}
