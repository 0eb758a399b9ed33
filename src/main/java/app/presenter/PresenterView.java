/*
 * Screen side of a presenter pair: builds the presenter, shows results or failure text, reloads,
 * and toggles loading.
 */
package app.presenter;

import android.os.Message;

import com.lib.MsgContent;

public interface PresenterView<P extends Destroyable> {

    P createPresenter();

    void handleResult(Message message, MsgContent msgContent, String errorMessage);

    void reload();

    void setLoadingState(boolean isLoading, String message);

}
