// Stand-in for the Facebook SDK's AccessToken (sign-in, not available here): the token the
// LoginButton stand-in signs in with; the stub server's Graph endpoint accepts it.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Null signs out.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
