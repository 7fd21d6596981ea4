package camera.marker;

/**
 * Tag all class which different marker uniformly.
 */
public interface Marker {
}
