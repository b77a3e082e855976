// Stand-in for the translation services' language work: script-based detection and word-by-word translation from glossary.tsv.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the glossary (a header of language codes, then one meaning per row; file named by the
 * property standin.glossary, default stubs/standin/glossary.tsv) and translates with it.
 */
public final class Glossary {

    private static List<String> columns;
    private static List<String[]> rows;

    private Glossary() {
    }

    private static synchronized void load() {
        if (columns != null) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(System.getProperty("standin.glossary", "stubs/standin/glossary.tsv")),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("glossary not readable", e);
        }
        rows = new ArrayList<>();
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (columns == null) {
                columns = new ArrayList<>();
                for (String code : line.split("\t")) {
                    columns.add(column(code));
                }
            } else {
                rows.add(line.split("\t", -1));
            }
        }
    }

    /** Glossary column of a language code: zh-Hans / zh-Hant for Chinese, else the bare language. */
    public static String column(String code) {
        String c = code == null ? "" : code.trim().replace('_', '-').toLowerCase(Locale.ROOT);
        if (c.equals("zh-hant") || c.equals("zh-tw") || c.equals("zh-cht") || c.equals("zh-hk")) {
            return "zh-hant";
        }
        if (c.startsWith("zh")) {
            return "zh-hans";
        }
        if (c.equals("iw")) {
            return "he";
        }
        if (c.equals("in")) {
            return "id";
        }
        int dash = c.indexOf('-');
        return dash > 0 ? c.substring(0, dash) : c;
    }

    /** Words of one column mapped (lower case) to the same meaning in another. */
    private static Map<String, String> pairs(String from, String to) {
        load();
        int a = columns.indexOf(column(from));
        int b = columns.indexOf(column(to));
        Map<String, String> map = new HashMap<>();
        if (a < 0 || b < 0) {
            return map;
        }
        for (String[] row : rows) {
            if (a < row.length && b < row.length && !row[a].isEmpty() && !row[b].isEmpty()) {
                map.putIfAbsent(row[a].toLowerCase(Locale.ROOT), row[b]);
            }
        }
        return map;
    }

    private static boolean isCjk(int cp) {
        Character.UnicodeScript s = Character.UnicodeScript.of(cp);
        return s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA
                || s == Character.UnicodeScript.KATAKANA;
    }

    /**
     * Word by word, longest glossary entry first; words the glossary lacks stay as they are.
     * Unspaced (CJK) text is matched at every character, other text at word starts only.
     */
    public static String translate(String text, String from, String to) {
        Map<String, String> map = pairs(from, to);
        int longest = 0;
        for (String key : map.keySet()) {
            longest = Math.max(longest, key.length());
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = text.length();
        while (i < n) {
            int cp = text.codePointAt(i);
            if (!Character.isLetter(cp)) {
                out.appendCodePoint(cp);
                i += Character.charCount(cp);
                continue;
            }
            String match = null;
            int len = Math.min(longest, n - i);
            for (; len > 0; len--) {
                String word = text.substring(i, i + len).toLowerCase(Locale.ROOT);
                boolean boundary = i + len == n || !Character.isLetter(text.charAt(i + len))
                        || isCjk(text.codePointBefore(i + len));
                if (boundary && map.containsKey(word)) {
                    match = map.get(word);
                    break;
                }
            }
            if (match == null) {
                // unknown: one CJK character, or the whole word
                int end = i + Character.charCount(cp);
                while (!isCjk(cp) && end < n && Character.isLetter(text.codePointAt(end))
                        && !isCjk(text.codePointAt(end))) {
                    end += Character.charCount(text.codePointAt(end));
                }
                out.append(text, i, end);
                i = end;
                continue;
            }
            if (Character.isUpperCase(cp)) {
                match = match.substring(0, 1).toUpperCase(Locale.ROOT) + match.substring(1);
            }
            // words that came from unspaced text get a space between them
            if (out.length() > 0 && Character.isLetter(out.codePointBefore(out.length()))
                    && !isCjk(out.codePointBefore(out.length())) && !isCjk(match.codePointAt(0))) {
                out.append(' ');
            }
            out.append(match);
            i += len;
        }
        return out.toString();
    }

    /** Language of a text by its script (Latin and Chinese texts by their glossary words), as Microsoft codes. */
    public static String detect(String text) {
        Map<Character.UnicodeScript, Integer> counts = new HashMap<>();
        Character.UnicodeScript top = Character.UnicodeScript.LATIN;
        int best = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int cp = text.codePointAt(i);
            if (!Character.isLetter(cp)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return "ja";
            }
            int count = counts.merge(script, 1, Integer::sum);
            if (count > best) {
                best = count;
                top = script;
            }
        }
        switch (top) {
            case HAN:
                return hits("zh-Hant", text) > hits("zh-Hans", text) ? "zh-CHT" : "zh-CHS";
            case HANGUL:
                return "ko";
            case CYRILLIC:
                return "ru";
            case ARABIC:
                return "ar";
            case HEBREW:
                return "he";
            case GREEK:
                return "el";
            case THAI:
                return "th";
            case DEVANAGARI:
                return "hi";
            default:
                load();
                String language = "en";
                int most = 0;
                for (String column : columns) {
                    int h = hits(column, text);
                    if (h > most) {
                        most = h;
                        language = column;
                    }
                }
                return language;
        }
    }

    /** How many of a column's entries the text holds (whole words, or substrings for CJK). */
    private static int hits(String language, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        String words = " " + lower.replaceAll("[^\\p{L}]+", " ") + " ";
        int h = 0;
        for (String key : pairs(language, language).keySet()) {
            if (isCjk(key.codePointAt(0)) ? lower.contains(key) : words.contains(" " + key + " ")) {
                h++;
            }
        }
        return h;
    }
}
