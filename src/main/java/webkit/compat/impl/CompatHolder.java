/*
 * Builds one shared converter from FactoryLoader's factory when this class initializes.
 */
package webkit.compat.impl;

public class CompatHolder {
    public static final ConverterWrapper converter = new ConverterWrapper(FactoryLoader.factory.getWebkitToCompatConverter());
}
