package keyconfig;

import app.presenter.Destroyable;

/**
 * Reads and writes what a short and a long key press do.
 */
public interface KeyManagerPresenter extends Destroyable {

    void getKeyConfig(String devId, int channel);

    /**
     * @param shortSet hint tone, record, snap, push message
     * @param longSet  hint tone, record, snap, AP network setup
     */
    void saveKeyConfig(String devId, int channel, boolean shortEnable, boolean[] shortSet,
                       boolean longEnable, boolean[] longSet);
}
