/*
 * An HTTP exception that carries the offending Header alongside its message.
 */
package httpclient.impl;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

@Deprecated
public final class HeaderException extends HttpException {

    public final Header header;
    public HeaderException(String message, Header header) {
        super(message);
        this.header = header;
    }

}
