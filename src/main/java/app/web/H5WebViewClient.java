/*
 * Asks the activity passed to the constructor to refresh its title after each page finishes, and
 * loads navigated URLs into the same WebView itself. Which overload does the loading depends on
 * the API level.
 */
package app.web;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.yimi.web.InKeH5Activity;

public class H5WebViewClient extends WebViewClient {
    public final InKeH5Activity activity;

    public H5WebViewClient(InKeH5Activity inKeH5Activity) {
        this.activity = inKeH5Activity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        InKeH5Activity.refreshTitle(this.activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Below API 21 this loads the URL in this WebView and returns false; newer versions get
        // WebViewClient's default behavior.
        if (Build.VERSION.SDK_INT < 21) {
            webView.loadUrl(str);
            return false;
        }
        return super.shouldOverrideUrlLoading(webView, str);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Below API 21 this returns false without loading; from 21 on it loads the request's URL
        // in the same WebView and returns false.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        webView.loadUrl(webResourceRequest.getUrl().toString());
        return false;
    }
}
