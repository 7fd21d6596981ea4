/*
 * Declares an empty final class with no members or behavior.
 */
package app.bitmap;

public final class BitmapMarker {
}
