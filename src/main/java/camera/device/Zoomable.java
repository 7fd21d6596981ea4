package camera.device;

/**
 *
 * Represent that a Camera device object support Zoom operation.
 */

public interface Zoomable {
}
