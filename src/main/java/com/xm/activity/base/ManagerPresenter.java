package com.xm.activity.base;

import account.BaseManager;

/**
 * Presenter over one manager: the subclass names the manager in createManager, which runs once,
 * when the presenter is made, and the result stays in manager.
 */
public abstract class ManagerPresenter<M extends BaseManager> {
    public M manager;

    public ManagerPresenter() {
        manager = createManager();
    }

    public abstract M createManager();
}
