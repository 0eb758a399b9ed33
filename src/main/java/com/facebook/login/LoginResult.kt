package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * This class represents the result of a login attempt.
 *
 * @property accessToken The new access token.
 * @property authenticationToken The new Authentication Token, or `null` if there is none.
 * @property recentlyGrantedPermissions The set of permissions that were recently granted.
 * @property recentlyDeniedPermissions The set of permissions that were recently denied.
 *
 */
data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
) {
    /**
     * Lets callers pass the two permission sets positionally without an authentication token,
     * which the primary constructor's middle default parameter does not allow; the token is null.
     */
    constructor(
        accessToken: AccessToken,
        recentlyGrantedPermissions: Set<String>,
        recentlyDeniedPermissions: Set<String>
    ) : this(accessToken, null, recentlyGrantedPermissions, recentlyDeniedPermissions)
}
