/*
 * Callbacks the push settings presenter uses to report save success, loaded switch states, and
 * whether each push channel is supported and open.
 */
package app.pushsetting2;

import app.presenter.PresenterView;

public interface NoticeView extends PresenterView<NoticePresenter> {

    void onSaveSuccess();

    void onDevRingControlLoaded(boolean enable);

    void onForceDismantleLoaded(boolean enable);

    void onWechatPushResult(boolean support, boolean open);

    void onLinePushResult(boolean support, boolean open);
}
