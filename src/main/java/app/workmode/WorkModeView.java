/*
 * View callbacks to display a loaded work mode and confirm a successful save.
 */
package app.workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.presenter.PresenterView;

public interface WorkModeView extends PresenterView<WorkModePresenter> {

    void showWorkMode(WorkModeBean workMode);

    void onSaveSuccess();

}
