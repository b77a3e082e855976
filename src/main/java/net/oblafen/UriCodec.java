/*
 * Percent-encodes and decodes URI components. The static initializer fills fixed bitsets of the
 * byte values that may appear unescaped in each component. encode writes each byte of the charset
 * encoding as itself, as '+' for a space when asked, or as '%' followed by two uppercase hex
 * digits. decode reverses this into bytes and decodes them with the charset, and the two parameter
 * methods join encoded name=value pairs with '&'.
 */
package net.oblafen;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.NameValuePair;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.List;

public final class UriCodec {

	/**
	 * Sized 256 so that any unsigned byte value encode looks up is a valid index; every index set
	 * below is under 128, so bytes 128 and above are always escaped.
	 */
	public static final BitSet fragmentChars = new BitSet(256);
	public static final BitSet formChars = new BitSet(256);
	public static final BitSet pathChars = new BitSet(256);
	public static final BitSet queryChars = new BitSet(256);
	/**
	 * UriBuilder splits query entries on either of these.
	 */
	public static final char[] separators = new char[] {'&', ';'};
	public static final BitSet subDelims = new BitSet(256);
	public static final BitSet unreserved = new BitSet(256);
	public static final BitSet userInfoChars = new BitSet(256);
	static {
		new String(separators);
		// The three ranges and the four single codes after them form the base that formChars
		// copies.
		for (int i = 97; i <= 122; i++) {
			unreserved.set(i);
		}
		for (int i = 65; i <= 90; i++) {
			unreserved.set(i);
		}
		for (int i = 48; i <= 57; i++) {
			unreserved.set(i);
		}
		unreserved.set(95);
		unreserved.set(45);
		unreserved.set(46);
		unreserved.set(42);
		// formChars copies unreserved at this point, before the next five codes are added, so form
		// encoding escapes those five while user info, path and query encoding keep them.
		formChars.or(unreserved);
		unreserved.set(33);
		unreserved.set(126);
		unreserved.set(39);
		unreserved.set(40);
		unreserved.set(41);
		// subDelims feeds userInfoChars together with unreserved.
		subDelims.set(44);
		subDelims.set(59);
		subDelims.set(58);
		subDelims.set(36);
		subDelims.set(38);
		subDelims.set(43);
		subDelims.set(61);
		userInfoChars.or(unreserved);
		userInfoChars.or(subDelims);
		// pathChars is unreserved plus the separators and delimiters set below.
		pathChars.or(unreserved);
		pathChars.set(47);
		pathChars.set(59);
		pathChars.set(58);
		pathChars.set(64);
		pathChars.set(38);
		pathChars.set(61);
		pathChars.set(43);
		pathChars.set(36);
		pathChars.set(44);
		// fragmentChars starts empty and gets only these codes, without unreserved; queryChars
		// joins it with unreserved.
		fragmentChars.set(59);
		fragmentChars.set(47);
		fragmentChars.set(63);
		fragmentChars.set(58);
		fragmentChars.set(64);
		fragmentChars.set(38);
		fragmentChars.set(61);
		fragmentChars.set(43);
		fragmentChars.set(36);
		fragmentChars.set(44);
		fragmentChars.set(91);
		fragmentChars.set(93);
		queryChars.or(fragmentChars);
		queryChars.or(unreserved);
	}

	/**
	 * A null charset means UTF-8, and a pair with a null value is written as its name without '=';
	 * for pairs (n1, v1) and (n2, null) the result is "n1=v1&n2" with each part encoded.
	 */
	public static String encodeParams(final Iterable<? extends NameValuePair> parameters,
	        final Charset charset) {
		final StringBuilder result = new StringBuilder();
		for (final NameValuePair parameter : parameters) {
			final String encodedName = parameter.getName() != null ? UriCodec.encode(parameter.getName(),
			        charset != null ? charset : Consts.UTF_8, formChars, true)
			        : null;
			final String encodedValue = parameter.getValue() != null ? UriCodec.encode(parameter.getValue(),
			        charset != null ? charset : Consts.UTF_8, formChars, true)
			        : null;
			// '&' goes only between pairs, never before the first.
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(encodedName);
			if (encodedValue != null) {
				result.append("=");
				result.append(encodedValue);
			}
		}
		return result.toString();
	}

	/**
	 * Null input gives null, and a null charset means UTF-8. Each input char yields at most one
	 * byte, so content.length() bytes always suffice, and decoding all bytes together turns
	 * escapes that form one multi-byte sequence into one character.
	 */
	public static String decode(final String content, Charset charset) {
		if (content == null)
			return null;
		if (charset == null) {
			charset = Consts.UTF_8;
		}
		final ByteBuffer buffer = ByteBuffer.allocate(content.length());
		final CharBuffer cb = CharBuffer.wrap(content);
		while (cb.hasRemaining()) {
			char c = cb.get();
			// An escape needs two more chars, so a '%' with fewer left is kept as is. Example:
			// "%4a" gives (4 << 4) + 10 = 74 as one byte.
			if (c == '%' && cb.remaining() >= 2) {
				final char uc = cb.get();
				final char lc = cb.get();
				final int u = Character.digit(uc, 16);
				final int l = Character.digit(lc, 16);
				if (u != -1 && l != -1) {
					c = (char) ((u << 4) + l);
				}
				else {
					// Not a valid escape: keep the characters as they are.
					buffer.put((byte) '%');
					buffer.put((byte) uc);
					// The second char is written by the shared put below, so "%zz" comes out as
					// "%zz".
					c = (char) lc;
				}
			}
			else if (c == '+') {
				// A plus always becomes a space, so a literal plus must arrive escaped.
				c = ' ';
			}
			buffer.put((byte) c);
		}
		// flip limits the buffer to the bytes written, so only those are decoded.
		buffer.flip();
		return charset.decode(buffer).toString();
	}

	/**
	 * Null content gives null, and a null charset name means UTF-8; Charset.forName throws for an
	 * unknown or illegal name.
	 */
	public static String encodeWithCharsetName(final String content, final String charsetName) {
		if (content == null)
			return null;
		final Charset charset = charsetName != null ? Charset.forName(charsetName) : Consts.UTF_8;
		return UriCodec.encode(content, charset, formChars, true);
	}

	/**
	 * Works like encodeParams, but the charset is looked up by name for each name and value.
	 */
	public static String encodeParamsWithCharsetName(final List<? extends NameValuePair> parameters,
	        final String charsetName) {
		final StringBuilder result = new StringBuilder();
		for (final NameValuePair parameter : parameters) {
			final String encodedName = UriCodec
			        .encodeWithCharsetName(parameter.getName(), charsetName);
			final String encodedValue = UriCodec
			        .encodeWithCharsetName(parameter.getValue(), charsetName);
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(encodedName);
			if (encodedValue != null) {
				result.append("=");
				result.append(encodedValue);
			}
		}
		return result.toString();
	}

	/**
	 * Bytes come from charset.encode, which substitutes the charset's replacement bytes for
	 * unmappable characters. Allowed bytes are checked first, so a space in the allowed set stays
	 * a space even with blankAsPlus.
	 */
	public static String encode(final String content, final Charset charset,
	        final BitSet allowed, final boolean blankAsPlus) {
		if (content == null)
			return null;
		final StringBuilder buf = new StringBuilder();
		final ByteBuffer bb = charset.encode(content);
		while (bb.hasRemaining()) {
			// Masking with 0xff turns the signed byte into 0 to 255 for the bitset lookup.
			final int b = bb.get() & 0xff;
			if (allowed.get(b)) {
				buf.append((char) b);
			}
			else if (blankAsPlus && b == ' ') {
				buf.append('+');
			}
			else {
				buf.append("%");
				// Example: byte 0xE9 has high nibble 14, written "E", and low nibble 9, giving
				// "%E9".
				final char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
				final char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
				buf.append(hex1);
				buf.append(hex2);
			}
		}
		return buf.toString();
	}
}
