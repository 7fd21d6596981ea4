package camera.device;

/**
 * Camera公共接口
 *
 */
public interface CameraDevice extends Zoomable, Previewable, Flashable, Recordable, Focusable {

}
