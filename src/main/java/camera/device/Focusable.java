package camera.device;

/**
 *
 * Represent that a Camera device object support Focus operation.
 */

public interface Focusable {
}
