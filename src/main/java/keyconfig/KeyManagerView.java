package keyconfig;

import app.presenter.PresenterView;

/**
 * The key manager screen as its presenter fills it.
 */
public interface KeyManagerView extends PresenterView<KeyManagerPresenter> {

    void onSaveSuccess();

    /**
     * @param shortSet hint tone, record, snap, push message
     * @param longSet  hint tone, record, snap, AP network setup
     */
    void showSettings(boolean showShort, boolean[] shortSet, boolean showLong, boolean[] longSet);
}
