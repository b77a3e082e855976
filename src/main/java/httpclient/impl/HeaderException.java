package httpclient.impl;

import httpcore.HttpException;
import httpcore.MessageHeader;

@Deprecated
public final class HeaderException extends HttpException {

    /**
     * The header the failure concerns, kept alongside the message for handlers.
     */
    public final MessageHeader header;
    public HeaderException(String message, MessageHeader header) {
        super(message);
        this.header = header;
    }

}
