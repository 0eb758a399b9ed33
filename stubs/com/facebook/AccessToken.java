// Stand-in for the Facebook SDK's AccessToken, the type the project's LoginResult holds: the token
// and user id of a Facebook login (com.facebook.login.LoginManager makes it).
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
