/*
 * An immutable value pairing a library name with its version string, both required to be non-null.
 * Equality compares against any LibraryVersionInfo through its getters, so it can match other
 * implementations.
 */
package app.libraryversion;

import java.util.Objects;

import strings.StringBuilders;
import strings.TextJoiner;

public final class LibraryVersion extends LibraryVersionInfo {
    public final String libraryName;
    public final String version;

    @Override
    public final String toString() {
        StringBuilder builder = StringBuilders.newBuilder("LibraryVersion{libraryName=");
        builder.append(this.libraryName);
        builder.append(", version=");
        return TextJoiner.join(builder, this.version, "}");
    }

    public LibraryVersion(String libraryName, String version) {
        // Both null checks run here, so equals and hashCode can call methods on the fields without
        // guarding against null.
        Objects.requireNonNull(libraryName, "Null libraryName");
        this.libraryName = libraryName;
        Objects.requireNonNull(version, "Null version");
        this.version = version;
    }

    @Override
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public final String getVersion() {
        return this.version;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (other == this) {
            return true;
        }
        if (other instanceof LibraryVersionInfo) {
            LibraryVersionInfo libraryVersionInfo = (LibraryVersionInfo) other;
            if (!this.libraryName.equals(libraryVersionInfo.getLibraryName()) || !this.version.equals(libraryVersionInfo.getVersion())) {
                result = false;
            }
            return result;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields using the multiplier 1000003, so swapping name and version changes the
        // hash. This stays consistent with equals because both depend only on these two strings.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }
}
