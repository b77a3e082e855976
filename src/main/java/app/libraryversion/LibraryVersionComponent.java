/*
 * Builds components that publish a LibraryVersionInfo to the component container. The version is
 * either fixed up front or computed later from the Context dependency.
 */
package app.libraryversion;

import android.content.Context;

import components.Component;
import components.ConstantFactory;
import components.Dependency;

public final class LibraryVersionComponent {

    public interface VersionExtractor<T> {
        String getVersion(T source);
    }

    public static Component<?> create(String libraryName, String version) {
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.builder(LibraryVersionInfo.class);
        builder.factory = new ConstantFactory(libraryVersion);
        return builder.build();
    }

    public static Component<?> createWithContext(String libraryName, VersionExtractor<Context> versionExtractor) {
        Component.Builder builder = Component.builder(LibraryVersionInfo.class);
        // Declaring Context as required is what lets LibraryVersionComponentFactory fetch it from
        // the container when it builds the value.
        builder.add(Dependency.required(Context.class));
        builder.factory = new LibraryVersionComponentFactory(libraryName, versionExtractor);
        return builder.build();
    }
}
