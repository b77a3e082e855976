/*
 * Wraps an HttpRequest in a mutable copy whose URI, method and headers can change while the
 * original stays available for resets. The constructor copies params and headers, then takes the
 * URI and method straight from an HttpUriRequest, or by parsing the original request line. The
 * protocol version is filled lazily from params when the request line did not supply it.
 * getRequestLine rebuilds the line from the current fields on each call.
 */
package httpclient.impl;

import httpcore.HttpRequest;
import httpcore.ProtocolVersion;
import httpcore.RequestException;
import httpcore.RequestLine;

import httpmessage.AbstractHttpMessage;
import httpmessage.BasicRequestLine;

import httpmethods.HttpUriRequest;

import httpparams.ProtocolParams;

import java.net.URI;
import java.net.URISyntaxException;

@Deprecated
public class RequestWrapper extends AbstractHttpMessage
    implements HttpUriRequest {

    public final HttpRequest original;

    public URI uri;
    public String method;
    public ProtocolVersion version;
    public int execCount;

    public RequestWrapper(final HttpRequest request) throws RequestException {
        super();

        this.original = request;
        setParams(request.getParams());
        setHeaders(request.getAllHeaders());

        if (original instanceof HttpUriRequest) {
            uri = ((HttpUriRequest) original).getURI();
            method = ((HttpUriRequest) original).getMethod();
        } else {
            final RequestLine requestLine = original.getRequestLine();
            try {
                uri = new URI(requestLine.getUri());
            } catch (URISyntaxException ex) {
                // A request line whose URI cannot be parsed fails construction instead of leaving
                // uri null.
                throw new RequestException(
                        "Invalid request URI: " + requestLine.getUri(), ex);
            }
            method = requestLine.getMethod();
            version = original.getProtocolVersion();
        }

        this.execCount = 0;
    }

    /**
     * Drops every header change made on the wrapper and restores the original request's headers.
     */
    public final void resetRequest() {
        headerGroup.clear();
        setHeaders(this.original.getAllHeaders());
    }

    public final RequestLine getRequestLine() {
        String uriString = null;
        if(uri != null) {
            uriString = uri.toASCIIString();
        }
        // An absent or empty URI becomes "/", so the request line always has a target.
        if(uriString == null || uriString.length() == 0) {
            uriString = "/";
        }
        return new BasicRequestLine(this.method, uriString,
                    this.getProtocolVersion());
    }

    public final String getMethod() {
        return this.method;
    }

    public final ProtocolVersion getProtocolVersion() {
        if(version == null) {
            version = ProtocolParams.getVersion(getParams());
        }
        return version;
    }

    public final URI getURI() {
        return this.uri;
    }

    public final boolean isAborted() {
        return false;
    }

    public boolean isRepeatable() {
        return true;
    }
}
