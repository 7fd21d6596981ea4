/*
 * Abstract Safe Browsing response offering only showInterstitial.
 */
package webkit.compat;

public abstract class SafeBrowsingResponseBase {
    public abstract void showInterstitial(boolean allowReporting);
}
