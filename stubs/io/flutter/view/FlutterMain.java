/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). Maps an asset name to its key inside the app's Flutter assets.
 */
package io.flutter.view;

public class FlutterMain {

    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }

    public static String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
