/*
 * A response body that reports the fixed length and hands out the source it was built with; it
 * never reports a media type.
 */
package app.http;

import io.BufferedSource;

public final class SizedResponseBody extends ResponseBody {
    public final MediaType contentType;
    public final long contentLength;
    public final BufferedSource source;

    public SizedResponseBody(long contentLength, BufferedSource source) {
        // Because contentType is always null, the base class's string() falls back to its default
        // charset.
        this.contentType = null;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        return contentLength;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final BufferedSource source() {
        return source;
    }
}
