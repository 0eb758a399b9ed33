// Stand-in for the maker's SDK setup manager of its UI library (libxmfunsdk, sdk.XMFunSDKManager):
// the one setting its base pages read. The app never changes it, so it keeps the library's
// default: its pages style the status bar themselves.
package sdk;

public class XMFunSDKManager {
    public static final XMFunSDKManager instance = new XMFunSDKManager();

    /** Whether the library's pages set a light, transparent status bar. */
    private boolean statusBarStyleEnabled = true;

    public boolean isStatusBarStyleEnabled() {
        return statusBarStyleEnabled;
    }
}
