/*
 * Observer that keeps a final reference to the login page activity it was created for.
 */
package app.login;

import com.sydevia.activity.account.LoginPageActivity;

import push.BaseHelper;

public final class LoginPageListener implements BaseHelper.Observer {

    public final LoginPageActivity activity;

    public LoginPageListener(LoginPageActivity activity) {
        this.activity = activity;
    }
}
