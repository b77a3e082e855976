/*
 * Describes a connection scheme as a lowercase name, a default port and a socket factory, and
 * records whether that factory can layer sockets. Both constructors store the factory under the
 * base interface, wrapping legacy kinds in adapters so callers need only the base methods.
 * Equality and hashing use the name, the port and the layered flag, never the factory.
 */
package elveren;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.LangUtils;

import java.util.Locale;

@Deprecated
public final class SchemeSpec {

    public final String name;

    public final SocketFactoryBase socketFactory;

    public final int port;

    public final boolean layered;

    public String stringForm;

    public SchemeSpec(
            final String name,
            final int port,
            final SocketFactoryBase socketFactory) {
        super();
        // Accepts 1 to 65535; a port of 0 or 70000 throws before any field is set.
        Args.check(port > 0 && port <= 0xffff, "Port is invalid");
        // Lowercasing with a fixed locale makes "HTTP" and "http" equal whatever the device
        // language is; a null name throws here.
        this.name = name.toLowerCase(Locale.ENGLISH);
        this.port = port;
        if (socketFactory instanceof LayeredSchemeSocketFactory) {
            this.layered = true;
            this.socketFactory = socketFactory;
        } else if (socketFactory instanceof LegacyLayeredSocketFactory) {
            this.layered = true;
            // The legacy layered factory is wrapped so that the stored factory implements the base
            // interface.
            this.socketFactory = new SchemeSocketFactoryAdapter((LegacyLayeredSocketFactory) socketFactory);
        } else {
            this.layered = false;
            this.socketFactory = socketFactory;
        }
    }

    @Deprecated
    public SchemeSpec(final String name, SocketFactory socketFactory, final int port) {
        super();
        Args.check(port > 0 && port <= 0xffff, "Port is invalid");
        this.name = name.toLowerCase(Locale.ENGLISH);
        if (socketFactory instanceof LegacySecureSocketFactory) {
            this.socketFactory = new LegacySecureSchemeSocketFactory((LegacySecureSocketFactory) socketFactory);
            this.layered = true;
        } else {
            this.socketFactory = new SocketFactoryAdapter(socketFactory);
            this.layered = false;
        }
        this.port = port;
    }

    /**
     * Return the string form of a scheme as name:port
     */
    @Override
    public final String toString() {
        if (this.stringForm == null) {
            // Built on the first call and then cached; for example, name "http" with port 8080
            // gives "http:8080".
            this.stringForm = this.name + ':' + Integer.toString(this.port);
        }
        return this.stringForm;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SchemeSpec) {
            SchemeSpec that = (SchemeSpec) obj;
            return this.name.equals(that.name)
                    && this.port == that.port
                    && this.layered == that.layered;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // 629 = 17 * 37
        int hash = LangUtils.hashCode(629 + this.port, this.name);
        hash = hash * 37 + (this.layered ? 1 : 0);
        return hash;
    }

}
