/*
 * Gives presenter-driven pages a common base. onCreate makes the presenter through
 * createPresenter, and each lifecycle callback then forwards its state to that presenter when it
 * is a BasePresenter. The page also offers loading, toasts, navigation and screen width to its
 * subclasses and presenter.
 */
package mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import presenter.BasePresenter;

/**
 * Base of the pages built on a presenter: the page makes its presenter (createPresenter) when it
 * is created and tells it the page's lifecycle; loading, toasts and moving on to another page.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker names this page as current before createPresenter runs.
        ActivityTracker.setCurrent(this);
        presenter = createPresenter();
        lifecycle(BasePresenter.LifecycleState.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle(BasePresenter.LifecycleState.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so a page that comes back to the front is current once more.
        ActivityTracker.setCurrent(this);
        lifecycle(BasePresenter.LifecycleState.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // On the way down, the presenter hears the state before super runs. On the way up (create,
        // start, resume), it hears the state after super.
        lifecycle(BasePresenter.LifecycleState.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle(BasePresenter.LifecycleState.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle(BasePresenter.LifecycleState.DESTROY);
        // Closes any loading indicator shown through this page before the page goes away.
        LoadingDialog.getInstance(this).dismiss();
        super.onDestroy();
    }

    private void lifecycle(BasePresenter.LifecycleState state) {
        // A presenter that is not a BasePresenter, or is null, gets no lifecycle calls, since
        // instanceof is false for both.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).onLifecycleChanged(state);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    public void hideLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void turnToActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public int getScreenWidth() {
        return AppUtils.getScreenWidth(this);
    }
}
