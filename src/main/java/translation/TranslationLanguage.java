package translation;

import java.util.Locale;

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

    /**
     * Auto entries give an empty tag even when a locale is set; other entries need a non-null
     * locale.
     */
    public String getTag() {
        return isAuto ? "" : locale.toString();
    }
}
