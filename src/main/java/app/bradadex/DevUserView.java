/*
 * Screen callbacks beyond PresenterView: hide loading, show users.
 */
package app.bradadex;

import java.util.List;

import app.presenter.PresenterView;

public interface DevUserView extends PresenterView<DevUserPresenter> {
    void dismissLoading();
    void showUsers(List<DevUser> list);
}
