/*
 * View side of the push settings screen, adding control of the switch state.
 */
package ui.doorlock;

import app.presenter.PresenterView;

public interface MessagePushSwitchView extends PresenterView<MessagePushView> {
    void setSwitchChecked(boolean checked);
}
