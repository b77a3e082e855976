/*
 * Enum whose single constant, BENGALI, keeps its alternative codes as a fixed-size list built from
 * the constructor arguments.
 */
package app.lang;

import java.util.Arrays;
import java.util.List;

/**
 * Alternative codes of a language.
 */
public enum LanguageAliases {
    BENGALI("beng", "bng2");

    public final List<String> aliases;

    LanguageAliases(String... aliases) {
        this.aliases = Arrays.asList(aliases);
    }
}
