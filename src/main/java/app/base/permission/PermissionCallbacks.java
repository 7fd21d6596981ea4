package app.base.permission;

/**
 * Marks the activity or fragment that asks for runtime permissions; the system's answer reaches
 * its onRequestPermissionsResult.
 */
public interface PermissionCallbacks {
}
