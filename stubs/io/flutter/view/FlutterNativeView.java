/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The v1 native view, only as a type.
 */
package io.flutter.view;

public class FlutterNativeView {
}
