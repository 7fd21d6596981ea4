package camera.device;

/**
 *
 * Represent that a Camera device object support Flash operation.
 */

public interface Flashable {
}
