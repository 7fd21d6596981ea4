/*
 * Stand-in for the image_picker Flutter plugin (its Dart side can't run here), registered the v1 way:
 * registerWith keeps the registrar it is given, release forgets it.
 */
package io.flutter.plugins.imagepicker;

import io.flutter.plugin.common.PluginRegistry;

public class ImagePickerPlugin {

    public static PluginRegistry.Registrar registrar;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        ImagePickerPlugin.registrar = registrar;
    }

    public static void release() {
        registrar = null;
    }
}
