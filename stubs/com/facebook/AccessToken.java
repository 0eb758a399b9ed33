// Stand-in for the Facebook SDK's AccessToken, the type the project's LoginResult holds. Facebook
// login always reports "cancelled" in this build, so no token is ever made.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }
}
