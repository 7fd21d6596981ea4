/*
 * Declares an empty class with no fields or methods.
 */
package app.log.upload;

public class LogUploadMarker {
}
