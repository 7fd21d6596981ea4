package camera.device;

/**
 *
 * Camera State。
 *
 */

public interface CameraContext {
}
