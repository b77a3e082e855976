/*
 * The challenge strategy for proxy authentication: status 407, the Proxy-Authenticate header, and
 * schemes read from the context's proxyAuthSchemes.
 */
package httpclient.impl;

import auth.AuthContext;

import java.util.Collection;

public final class ProxyAuthenticate extends ChallengeStrategy {

    static {
        new ProxyAuthenticate();
    }

    public ProxyAuthenticate() {
        super(407, "Proxy-Authenticate");
    }

    @Override
    public final Collection<String> getChallenges(final AuthContext authDetails) {
        return authDetails.proxyAuthSchemes;
    }

}
