/*
 * The challenge strategy for server authentication: status 401, the WWW-Authenticate header, and
 * schemes taken from the context's targetAuthSchemes.
 */
package httpclient.impl;

import auth.AuthContext;

import java.util.Collection;

public final class WwwAuthenticate extends ChallengeStrategy {

    static {
        new WwwAuthenticate();
    }

    public WwwAuthenticate() {
        super(401, "WWW-Authenticate");
    }

    @Override
    public final Collection<String> getChallenges(final AuthContext authDetails) {
        return authDetails.targetAuthSchemes;
    }

}
