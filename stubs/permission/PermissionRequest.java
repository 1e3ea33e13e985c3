// Stand-in for PermissionsDispatcher's PermissionRequest (the app's renamed copy `permission.*`; the served
// AAR pulls androidx): a pending request the user may let go on or cancel.
package permission;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
