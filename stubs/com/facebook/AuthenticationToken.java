// Stand-in for the Facebook SDK's AuthenticationToken, the type the project's LoginResult holds.
// Facebook login always reports "cancelled" in this build, so no token is ever made.
package com.facebook;

public final class AuthenticationToken {
    private AuthenticationToken() {
    }
}
