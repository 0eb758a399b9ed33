/*
 * View side of the push settings screen: it receives save and support results and reads and sets
 * the push toggle.
 */
package app.pushsetting;

import app.presenter.PresenterView;

public interface PushSettingView extends PresenterView<PushSettingPresenter> {
    void onSaveResult(boolean isSupported, boolean success);
    Boolean isPushEnabled();
    void setPushEnabled(boolean enabled);
    void onSaveSuccess();

}
