package app.http;

import util.Util;

import java.io.Closeable;
import java.nio.charset.Charset;

import io.BufferedSource;

public abstract class ResponseBody implements Closeable {

    public abstract MediaType contentType();

    public abstract long contentLength();

    /**
     * Returns the response as a string, decoded with the charset named by the
     * content type when that name is valid, otherwise with the default charset.
     */
    public final String string() {
        BufferedSource source = source();
        try {
            MediaType contentType = contentType();
            // UTF-8 is also used when the content type is null or names no charset.
            Charset charset = Util.UTF_8;
            if (contentType != null) {
                // Charset.forName throws IllegalCharsetNameException or
                // UnsupportedCharsetException. Both are IllegalArgumentException subclasses, so
                // bad names fall back to UTF-8.
                try {
                    String charsetName = contentType.charset;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    }
                } catch (IllegalArgumentException e) {
                    // Unknown charset name: keep the default.
                }
            }
            return source.readString(Util.readString(source, charset));
        } finally {
            // The source is closed whether reading succeeds or throws.
            Util.closeQuietly(source);
        }
    }

    public abstract BufferedSource source();

    @Override
    public final void close() {
        Util.closeQuietly(source());
    }
}
