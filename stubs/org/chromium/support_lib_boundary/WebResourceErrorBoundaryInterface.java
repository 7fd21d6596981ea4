/*
 * Stand-in for the WebView support-library boundary interface of that name (part of the WebView
 * APK's glue, not served): only the called member.
 */
package org.chromium.support_lib_boundary;

public interface WebResourceErrorBoundaryInterface {

    int getErrorCode();
}
