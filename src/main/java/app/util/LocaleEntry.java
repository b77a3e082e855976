/*
 * Wraps a language tag for display and sorting. Ordering and toString use the locale's display
 * name in the default locale, while equality and hashing use the raw tag.
 */
package app.util;

import java.util.Locale;
import java.util.Objects;

public final class LocaleEntry implements Comparable {
    public String languageTag;

    public LocaleEntry(String languageTag) {
        this.languageTag = languageTag;
    }

    public final String getLocaleDisplayName() {
        return Locale.forLanguageTag(this.languageTag).getDisplayName();
    }

    @Override
    public final int compareTo(Object other) {
        LocaleEntry localeEntry = (LocaleEntry) other;
        // Entries compare by display name, so two different tags with the same display name
        // compare as 0 yet are not equal. Any argument that is not a LocaleEntry throws
        // ClassCastException.
        return getLocaleDisplayName().compareTo(localeEntry.getLocaleDisplayName());
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LocaleEntry)) {
            return false;
        }
        return Objects.equals(((LocaleEntry) other).languageTag, this.languageTag);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.languageTag);
    }

    @Override
    public final String toString() {
        return getLocaleDisplayName();
    }
}
