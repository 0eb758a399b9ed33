// Stand-in for the Facebook SDK's FacebookCallback: what a Facebook login reports to the app.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
