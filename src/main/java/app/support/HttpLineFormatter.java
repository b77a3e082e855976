package app.support;

import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.FormattedHeader;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.ProtocolVersion;
import cz.msebera.android.httpclient.RequestLine;
import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import events.LanguageChangedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import translation.LanguageHelper;

import prefs.PrefUtils;

import sync.SettingReporter;

import text.HexDigits;

import org.greenrobot.eventbus.EventBus;

/**
 * Formats the head lines of an HTTP message and holds locale, text and stream helpers.
 */
public class HttpLineFormatter {

    /**
     * A default instance of this class, for use as default or fallback.
     */
    public final static
        HttpLineFormatter INSTANCE = new HttpLineFormatter();
    
    public final static
        HttpLineFormatter INSTANCE_LEGACY = new HttpLineFormatter();
    
    public final static int[] ORIENTATION_ATTRS = new int[] { android.R.attr.orientation };

    /**
     * Appends after whatever the buffer already holds, which formatRequestLine relies on to add
     * the version after the URI. A name of "HTTP" with numbers 1 and 1 gives "HTTP/1.1".
     */
    public CharArrayBuffer appendProtocolVersion(CharArrayBuffer buffer,
            ProtocolVersion version) {
        Args.notNull(version, "Protocol version");

        // can't use initBuffer, that would clear the buffer!
        final int maxLen = version.getProtocol().length() + 4;

        // The +4 counts '/', '.' and one digit per number, so a version with multi-digit numbers
        // is longer than maxLen.
        buffer.ensureCapacity(maxLen);

        buffer.append(version.getProtocol());
        buffer.append('/');
        buffer.append(Integer.toString(version.getMajor()));
        buffer.append('.');
        buffer.append(Integer.toString(version.getMinor()));

        return buffer;
    }


    /**
     * Guesses the length of a formatted protocol version.
     * Needed to guess the length of a formatted request or status line.
     *
     * @param version   the protocol version to format
     *
     * @return  a length estimate, in number of characters
     */
    public int estimateProtocolVersionLen(ProtocolVersion version) {
        return version.getProtocol().length() + 4; //  room for "HTTP/1.1"
    }


    public CharArrayBuffer formatHeader(CharArrayBuffer buffer,
                                           Header header) {
        Args.notNull(header, "Header");
        CharArrayBuffer result = buffer;
        // A FormattedHeader is answered by its own getBuffer(), so the passed buffer is neither cleared nor
        // written, and the returned object may differ from it.
        if (header instanceof FormattedHeader) {
            result = ((FormattedHeader)header).getBuffer();
        } else {
            result = initBuffer(buffer);

            final String name = header.getName();
            final String value = header.getValue();
            // Counts the name, ": " and the value; a null value adds nothing and yields just
            // "Name: ".
            int len = name.length() + 2;
            if (value != null)
                len += value.length();
            result.ensureCapacity(len);

            result.append(name);
            result.append(": ");
            if (value != null)
                result.append(value);
        }
        return result;
    }


    public CharArrayBuffer formatRequestLine(
            CharArrayBuffer buffer, RequestLine reqline) {
        Args.notNull(reqline, "Request line");
        // Starts from a cleared or new buffer, so earlier content is dropped. Method "GET", URI
        // "/a" and version "HTTP/1.1" give "GET /a HTTP/1.1", sized 3+1+2+1 = 7 plus 4+4 = 15.
        CharArrayBuffer result = initBuffer(buffer);

        final String method = reqline.getMethod();
        final String uri = reqline.getUri();
        int len = method.length() + 1 + uri.length() + 1;
        result.ensureCapacity(estimateProtocolVersionLen(reqline.getProtocolVersion()) + len);

        result.append(method);
        result.append(' ');
        result.append(uri);
        result.append(' ');
        appendProtocolVersion(result, reqline.getProtocolVersion());
        return result;
    }
    
    /**
     * Returns the language code stored under the given key. When none is
     * stored, falls back to the current locale: its full tag for Traditional
     * Chinese, otherwise its language code.
     */
    public static String getLocaleLanguage(String localeKey) {
        // An empty stored value counts as unset. Traditional Chinese keeps its full tag "zh_TW" so
        // it stays apart from plain "zh".
        String code = getUserLanguage(localeKey);
        if (TextUtils.isEmpty(code)) {
            Locale currentLocale = LanguageHelper.instance.currentLocale;
            return currentLocale.equals(Locale.TRADITIONAL_CHINESE) ?
                    currentLocale.toString() : currentLocale.getLanguage();
        }
        return code;
    }
    
    /**
     * Initializes a buffer for formatting.
     *
     * @param buffer
     *        a possibly <code>null</code> argument buffer
     *
     * @return the cleared argument buffer, or a new empty buffer
     *         if the argument buffer was <code>null</code>
     */
    public CharArrayBuffer initBuffer(CharArrayBuffer buffer) {
        if (buffer != null) {
            buffer.clear();

        } else {
            buffer = new CharArrayBuffer(64);
        }

        return buffer;
    }

    /**
     * Always returns a new array one row longer; data is not modified, and its rows and columns
     * are shared, not copied. Null data gives a single-row array.
     */
    public static Object[][] appendRow(Object[][] data, Object[] columns) {
        if (data == null) {
            return new Object[][] { columns };
        }
        
        Object[][] newData = new Object[data.length + 1][];
        System.arraycopy(data, 0, newData, 0, data.length);
        newData[data.length] = columns;
        return newData;
    }
    
    public static int codePointAt(String input, int index) {
        final char high = input.charAt(index);
        final char low = input.charAt(index + 1);
        return 0x10000 + (high - 0xD800) * 0x400 + (low - 0xDC00);
    }
    /**
     * Same as the String form; an index past length-2 throws ArrayIndexOutOfBoundsException.
     */
    public static int codePointAt(char[] input, int index) {
        final char high = input[index];
        final char low = input[index + 1];
        return 0x10000 + (high - 0xD800) * 0x400 + (low - 0xDC00);
    }
    
    /**
     * Returns the value that setUserLanguage or setUserRegion stored unchanged, or "" when nothing
     * is stored.
     */
    public static String getUserLanguage(String key) {
        return PrefUtils.getString(key, "");
    }
    
    public static boolean isHighSurrogate(char ch) {
        // The exclusive bound MAX_HIGH_SURROGATE + 1 includes MAX_HIGH_SURROGATE itself.
        return ch >= Character.MIN_HIGH_SURROGATE && ch < (Character.MAX_HIGH_SURROGATE + 1);
    }
    
    /**
     * The bound check comes first so charAt(index + 1) cannot throw; a negative index or the last
     * index gives false.
     */
    public static boolean isSurrogatePairAt(String input, int index) {
        return index >= 0 && index <= input.length() - 2
                && isHighSurrogate(input.charAt(index))
                && input.charAt(index + 1) >= Character.MIN_LOW_SURROGATE
                && input.charAt(index + 1) < (Character.MAX_LOW_SURROGATE + 1);
    }
    

    public static boolean isSurrogatePairAt(char[] input, int index) {
        return index >= 0 && index <= input.length - 2
                && isHighSurrogate(input[index])
                && input[index + 1] >= Character.MIN_LOW_SURROGATE
                && input[index + 1] < (Character.MAX_LOW_SURROGATE + 1);
    }

    /**
     * An empty code is still stored and LanguageChangedEvent still created and passed on, but only
     * a non-empty code is reported with 1.
     */
    public static void setUserLanguage(String localeKey, String languageCode) {
        PrefUtils.put(localeKey, languageCode);
        EventBus.getDefault().post(new LanguageChangedEvent());
        if (!TextUtils.isEmpty(languageCode)) {
            SettingReporter.report(1, languageCode);
        }
    }
    
    
    /**
     * Unlike setUserLanguage, reports with 2 even for an empty code and creates no
     * LanguageChangedEvent.
     */
    public static void setUserRegion(String localeKey, String countryCode) {
        PrefUtils.put(localeKey, countryCode);
        SettingReporter.report(2, countryCode);
    }



    /**
     * Stops as soon as skip returns zero or less, e.g. at end of stream, so fewer than firstLen
     * bytes may be skipped with no error. Zero or negative firstLen skips nothing.
     */
    public static void skipFully(InputStream inputStream, int firstLen)
            throws IOException {
        int leftover = firstLen;
        while (leftover > 0) {
            final long actual = inputStream.skip(leftover);
            if (actual <= 0) {
                break;
            }
            leftover -= actual;
        }
    }

    /**
     * Each valid %XX becomes one char of that value, with no joining of multi-byte sequences:
     * "a%41b" gives "aAb", while "%C3%A9" gives two chars 0xC3 and 0xA9. '+' is kept as is.
     */
    public static String urlDecode(String encodedValue) {
        final char PERCENT = '%';
        StringBuffer decodedValue = new StringBuffer();
        char[] encodedValueArray = encodedValue.toCharArray();
        for (int i = 0; i < encodedValueArray.length; i++) {
            char temp;
            // A '%' with fewer than two chars after it is copied unchanged.
            if (encodedValueArray[i] == PERCENT && i + 2 < encodedValueArray.length) {
                int hexValue1 = HexDigits.digitValue(encodedValueArray[++i]);
                int hexValue2 = HexDigits.digitValue(encodedValueArray[++i]);
                if (hexValue1 < 0 || hexValue2 < 0) {
                    // not a valid escape: keep the '%' and continue after it
                    i -= 2;
                    temp = encodedValueArray[i];
                } else {
                    temp = (char) ((16 * hexValue1) + hexValue2);
                }
            } else {
                temp = encodedValueArray[i];
            }
            decodedValue.append(temp);
        }
        return decodedValue.toString();
    }
}
