/*
 * Pairs a locale with an auto-detect flag and an optional display name. Equality, hashing and the
 * tag depend only on the flag and the locale.
 */
package translation;

import java.util.Locale;
import java.util.Objects;

public final class TranslationLanguage {
    public boolean isAuto;
    public Locale locale;
    /**
     * used when normal languages show
     */
    public String displayName;

    @Override
    public String toString() {
        return "ExtendedLocale{" +
                "isAuto=" + isAuto +
                ", locale=" + locale +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TranslationLanguage)) return false;
        TranslationLanguage other = (TranslationLanguage) o;
        return isAuto == other.isAuto && Objects.equals(locale, other.locale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAuto, locale);
    }

    public String getTag() {
        // Auto entries yield "", which callers treat as a request to detect; a non-auto entry with
        // a null locale throws here.
        return isAuto ? "" : locale.toString();
    }
}
