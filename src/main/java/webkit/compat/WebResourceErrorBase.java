/*
 * Abstract web resource error offering an integer code through getErrorCode2.
 */
package webkit.compat;

public abstract class WebResourceErrorBase {
    public abstract int getErrorCode2();
}
