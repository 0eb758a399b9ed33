/*
 * Base screen that builds its presenter in initData and tears it down in onDestroy. It also
 * implements the shared view calls: SDK results go to ErrorHandler or a toast, and reload and
 * setLoadingState drive the bar helper.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.MsgContent;
import com.sydevia.devset.BaseDevSetActivity;

import errors.ErrorHandler;
import push.CaptureListener;

public abstract class BasePresenterActivity<P extends Destroyable> extends BaseDevSetActivity implements PresenterView<P>, CaptureListener {
    public P presenter;

    @Override
    public void initData() {
        // onDestroy calls presenter.onDestroy without a null check, so initData must run before
        // the screen is destroyed.
        presenter = createPresenter();
    }

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String failureMessage) {
        // An SDK message pair takes priority. The failure text is shown only when either part of
        // the pair is null and the text is non-empty.
        if (msg != null && msgContent != null) {
            ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, true,this);
        } else if (!TextUtils.isEmpty(failureMessage)) {
            Toast.makeText(this, failureMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void reload() {
        getBarHelper().dismiss();
    }

    @Override
    public void setLoadingState(boolean isLoading, String message) {
        // A null message calls resetMessage instead of setting text, and visibility follows
        // isLoading in both cases.
        if (message == null) {
            getBarHelper().resetMessage();
        } else {
            getBarHelper().setMessage(message);
        }
        getBarHelper().setVisible(isLoading);
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCaptureResult(int result) {
        // Answered device login dialog: the screen reloads.
        reload();
    }
}
