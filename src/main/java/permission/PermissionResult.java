package permission;

/**
 * The outcome of a runtime permission request: which permission (or permissions, for a combined
 * request), whether it was granted, and whether the system would still show a rationale (that
 * is, the user has not chosen "don't ask again").
 */
public class PermissionResult {
    /** The permission asked for (for a combined request, the names joined by ", "). */
    public final String name;
    /** Same as name; the pages read it under this name. */
    public final String permission;
    /** Every permission of the request. */
    public final String[] permissions;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionResult(String name, boolean granted) {
        this(name, granted, false);
    }

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this(new String[]{name}, granted, shouldShowRequestPermissionRationale);
    }

    public PermissionResult(String[] permissions, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.permissions = permissions == null ? new String[0] : permissions.clone();
        this.name = this.permissions.length == 1 ? this.permissions[0] : String.join(", ", this.permissions);
        this.permission = this.name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
