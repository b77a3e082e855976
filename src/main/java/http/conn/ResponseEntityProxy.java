/*
 * Deprecated response entity wrapper tied to a ManagedClientConnection. Once the content is
 * finished, through writeTo or a, it marks the connection reusable or not and releases it; the
 * field is then cleared, so later calls do nothing. getContent wraps the stream together with this
 * proxy.
 */
package http.conn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public final class ResponseEntityProxy extends rb.e_2 implements ConnectionHolder {

    public ManagedClientConnection connection;
    public final boolean reusable;

    public ResponseEntityProxy(bb.j_2 entity, ManagedClientConnection connection, boolean reusable) {
        super(entity);
        androidx.appcompat.widget.n_2.g(connection, "Connection");
        this.connection = connection;
        this.reusable = reusable;
    }

    @Override
    @Deprecated
    public void a() throws IOException {
        finishConnection();
    }
    
    public void finishConnection() throws IOException {
        // A null connection means it was already released, so repeated finishing is a no-op.
        if (this.connection == null) {
            return;
        }
        try {
            // Only a reusable proxy marks the connection for reuse; either way, the finally block
            // releases it even if these steps throw.
            if (this.reusable) {
                a8.k_2.b(this.b);
                this.connection.markReusable();
            } else {
                this.connection.unmarkReusable();
            }
        } finally {
            releaseQuietly();
        }
    }
    
    public void releaseQuietly() {
        // The local copy is released and the field is cleared in finally, so the field ends up
        // null even if releaseConnection throws.
        final ConnectionHolder localConnection = this.connection;
        if (localConnection != null) {
            try {
                localConnection.releaseConnection();
            } finally {
                this.connection = null;
            }
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        // Each call builds a new wrapper around the wrapped entity's content.
        return new kb.i_2(this.b.getContent(), this);
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The connection is finished only after a successful write; if writing throws,
        // finishConnection is skipped.
        super.writeTo(outstream);
        finishConnection();
    }

    @Override
    public void abortConnection() {
    }

    @Override
    public void releaseConnection() {
    }

}
