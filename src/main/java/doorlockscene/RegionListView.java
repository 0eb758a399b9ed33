package doorlockscene;

import app.presenter.Destroyable;

/**
 * Presenter of the door lock's scene mode screen; the scene pages do their own requests.
 */
public interface RegionListView extends Destroyable {
}
