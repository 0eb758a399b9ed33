package doorlockscene;

/**
 * The scene mode screen's presenter: the screen only switches between its scene pages, which do
 * their own requests, so it holds nothing to release.
 */
public class RegionListPresenter implements RegionListView {

    @Override
    public void onDestroy() {
        // nothing registered with the SDK: the scene pages register and release their own
    }
}
