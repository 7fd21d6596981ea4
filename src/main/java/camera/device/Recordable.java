package camera.device;

/**
 *
 * Represent that a Camera device object support Record operation.
 */

public interface Recordable {

}
