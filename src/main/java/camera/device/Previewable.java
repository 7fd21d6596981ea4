package camera.device;

/**
 *
 * Represent that a Camera device object support Preview operation.
 */

public interface Previewable {
}
