/*
 * Splits a java.net.URI into raw and decoded components held in public fields, lets callers
 * replace the host or reset the path, and assembles the parts back into a string. For each part,
 * build prefers the raw form copied from the URI and encodes the decoded form with UriCodec only
 * when the raw one is null. Because the constructor fills every raw field the URI has, an edit
 * takes effect only once the fields that would override it are cleared, which withHost and
 * withRootPath do for their parts. toUri and toString both go through build.
 */
package net.oblafen;

import httpbase.EncodingDefaults;
import httpmessage.NameValueEntry;
import httpmessage.NameValueParser;
import httpmessage.TextCursor;
import httputil.CharTextBuffer;
import netaddr.AddressUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class UriBuilder {
	public String authority;
	public String fragment;
	public String host;
	public ArrayList<NameValueEntry> queryParams;
	public String path;
	public String rawAuthority;
	public String rawFragment;
	public String rawPath;
	public String rawQuery;
	public String rawUserInfo;
	public String scheme;
	public String schemeSpecificPart;
	public String userInfo;
	public int port;

	// Collapses a run of leading slashes into a single one.
	public static String stripLeadingSlashes(final String s) {
		if (s == null) {
			return null;
		}
		int i = 0;
		while (i < s.length() && s.charAt(i) == '/') {
			i++;
		}
		// Example: "///a" stops at i = 3 and returns substring(2), "/a"; zero or one leading
		// slash, as in "" or "/a", returns the input unchanged.
		if (i > 1) {
			return s.substring(i - 1);
		}
		return s;
	}

	public UriBuilder(final URI uri) {
		scheme = uri.getScheme();
		schemeSpecificPart = uri.getRawSchemeSpecificPart();
		authority = uri.getRawAuthority();
		host = uri.getHost();
		// getPort returns -1 when the URI has no port, and build uses that to leave the port out.
		port = uri.getPort();
		rawUserInfo = uri.getRawUserInfo();
		userInfo = uri.getUserInfo();
		rawPath = uri.getRawPath();
		path = uri.getPath();
		final String query = uri.getRawQuery();
		// rawQuery is kept as well, so build writes it verbatim; queryParams is encoded only after
		// rawQuery is set to null.
		rawQuery = uri.getRawQuery();
	    final Charset cs = EncodingDefaults.CHARSET;
		if (query != null && query.length() > 0) {
		    // Entries are split on either '&' or ';'.
		    final char[] delimiters = UriCodec.separators;
		    final NameValueParser formatter = NameValueParser.INSTANCE;
			final CharTextBuffer charbuffer = new CharTextBuffer(query.length());
			charbuffer.append(query);
			final TextCursor cursor = new TextCursor(0, charbuffer.length);
			this.queryParams = new ArrayList<NameValueEntry>();
			// The loop relies on parseEntry moving the shared cursor forward.
			while (!cursor.atEnd()) {
				final NameValueEntry parsed = (NameValueEntry) formatter.parseEntry(charbuffer, cursor, delimiters);
				// Entries with an empty name, such as "=x", are dropped.
				if (parsed.name.length() <= 0) {
					continue;
				}
				// Names and values are decoded, so "q=a+b" becomes name "q" and value "a b".
				queryParams.add(new NameValueEntry(UriCodec.decode(parsed.name, cs), UriCodec.decode(parsed.value, cs)));
			}
		} else {
			// With no query the list is null rather than empty.
			queryParams = null;
		}
		rawFragment = uri.getRawFragment();
		fragment = uri.getFragment();
	}

	public final String build() {
	    final StringBuilder buffer = new StringBuilder();
	    if (scheme != null) {
	        buffer.append(scheme).append(':');
	    }
	    // A non-null scheme-specific part replaces authority, path and query entirely; only the
	    // scheme and fragment are added around it.
	    if (schemeSpecificPart != null) {
	        buffer.append(schemeSpecificPart);
	    }
	    else {
	        // authority is raw and written verbatim; the host-based form is built only when it is
	        // null.
	        if (authority != null) {
	            buffer.append("//").append(authority);
	        }
	        else if (host != null) {
	            buffer.append("//");
	            // Raw user info is written as is; the decoded form is encoded with userInfoChars.
	            if (rawUserInfo != null) {
	                buffer.append(rawUserInfo).append("@");
	            }
	            else if (userInfo != null) {
	                buffer.append(UriCodec.encode(userInfo, EncodingDefaults.CHARSET, UriCodec.userInfoChars, false)).append("@");
	            }
	            // IPv6 literals are bracketed, so a host of "::1" becomes "[::1]".
	            if (AddressUtils.isIpv6Address(host)) {
	                buffer.append("[").append(host).append("]");
	            }
	            else {
	                buffer.append(host);
	            }
	            // Any negative port, including the -1 for no port, is left out.
	            if (port >= 0) {
	                buffer.append(":").append(port);
	            }
	        }
	        if (rawPath != null) {
	            // Leading slashes are collapsed in both forms, so "//a/b" becomes "/a/b".
	            buffer.append(stripLeadingSlashes(rawPath));
	        }
	        else if (path != null) {
	            buffer.append(UriCodec.encode(stripLeadingSlashes(path), EncodingDefaults.CHARSET, UriCodec.pathChars, false));
	        }
	        if (rawQuery != null) {
	            buffer.append("?").append(rawQuery);
	        }
	        else if (queryParams != null) {
	            // The parsed pairs are form-encoded and joined with '&'.
	            buffer.append("?").append(UriCodec.encodeParams(queryParams, EncodingDefaults.CHARSET));
	        }
	    }
	    if (rawFragment != null) {
	        buffer.append("#").append(rawFragment);
	    }
	    else if (fragment != null) {
	        buffer.append("#").append(UriCodec.encode(fragment, EncodingDefaults.CHARSET, UriCodec.queryChars, false));
	    }
	    return buffer.toString();
	}

	public final URI toUri() throws URISyntaxException {
		return new URI(this.build());
	}

	@Override
	public final String toString() {
		return this.build();
	}

	/**
	 * Clears schemeSpecificPart and authority, which build would otherwise write in place of the
	 * new host.
	 */
	public final UriBuilder withHost(final String host) {
		this.schemeSpecificPart = null;
		this.authority = null;
		this.host = host;
		return this;
	}

	/**
	 * Clearing rawPath makes build encode path "/", and clearing schemeSpecificPart lets build
	 * write a path at all.
	 */
	public final UriBuilder withRootPath() {
		this.schemeSpecificPart = null;
		this.rawPath = null;
		this.path = "/";
		return this;
	}
}
