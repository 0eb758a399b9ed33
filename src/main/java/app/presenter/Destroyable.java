/*
 * Bound on presenters, letting a screen tear its presenter down when destroyed.
 */
package app.presenter;

public interface Destroyable {
    /**
     * 用于资源的释放
     */
    void onDestroy();
}
