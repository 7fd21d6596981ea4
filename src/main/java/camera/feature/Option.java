/*
 * Interface with no methods, used as the element type of FeatureConfig.options.
 */
package camera.feature;

public interface Option {
}
