/*
 * Common base for share presenters; onDestroy unregisters their ShareManager from the event bus.
 */
package app.sharing;

import share.ShareManager;

public abstract class SharePresenterBase implements ShareManager.ShareEventListener {
	public ShareManager shareRepository;

	public void onDestroy() {
		if (shareRepository != null) {
			shareRepository.unregisterEventBus();
		}
	}
}
