/*
 * Full-screen page that shows a web url passed in by start as a serialized InKeH5ActivityParams
 * extra under WEBKIT_PARAMS. onCreate wires up the title bar, an H5WebViewClient, a
 * FlutterWebWebChromeClient for image picks and a YimiJSInterface exposed to scripts as YMFlutter.
 * It then loads the url, with the atom query added when requested; without a usable url the page
 * finishes at once. Registration with EventHub lets CloseWebEvent and LoadUrlEvent close the page
 * or load another url. Back walks the web history first, a return from pause asks the page to
 * refresh, and finish destroys the WebView.
 */
package com.sytenia.yimi.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.sytenia.yimi.web.model.InKeH5ActivityParams;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.android.AndroidUnit;

import app.base.text.StringUtils2;
import e.k.b.l.network.UrlBuilder;
import app.web.H5WebViewClient;
import common.web.app.page.event.CloseWebEvent;
import common.web.app.page.event.LoadUrlEvent;

import events.core.hub.EventHub;

import helper.basic.foundation.utils.StringEmptyUtils;

import java.util.HashMap;

public class InKeH5Activity extends Activity implements View.OnClickListener {
    public static final String TAG = InKeH5Activity.class.getSimpleName();
    public ImageButton               backButton;
    public ImageButton               rightButton;
    public WebViewClient        webViewClient;
    public InKeWebView webView;
    public View                      noContentView;
    /**
     * Set in onPause and cleared in onResume, so the refresh call in onResume runs only when the
     * user returns to the page, not when it first shows.
     */
    public boolean                   paused;
    public TextView                  rightTextView;
    public TextView                  titleView;
    public FlutterWebWebChromeClient chromeClient;

    /**
     * Refreshes the title of the given page; the activity must not be null.
     */
    public static void refreshTitle(InKeH5Activity activity) {

        activity.updateTitle();
    }

    @Override
    public void finish() {

        super.finish();
        // A close through CloseWebEvent leaves with the empty animation; a normal finish slides
        // out to the right.
        this.overridePendingTransition(com.ralteren.qianxi.R.anim.empyt_anim, closeRequested ?
                com.ralteren.qianxi.R.anim.empyt_anim : com.ralteren.qianxi.R.anim.slide_right_out);
        // The WebView is cleared, paused, destroyed and then nulled, so updateTitle, onBackPressed
        // and the event handlers skip it afterwards; any error during teardown is swallowed.
        try {
            if (this.webView != null) {
                this.webView.clearAnimation();
                this.webView.clearChildFocus(this.webView);
                this.webView.clearDisappearingChildren();
                this.webView.clearFocus();
                this.webView.clearFormData();
                this.webView.clearHistory();
                this.webView.clearMatches();
                this.webView.clearSslPreferences();
                this.webView.clearView();
                this.webView.clearCache(true);
                this.webView.onPause();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Throwable ignored) {
        }

    }

    public final void updateTitle() {
        if (this.titleView == null) {
            return;
        }
        if (webView == null) return;
        String title = this.webView.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = params.title;
        }

        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.VISIBLE);
            if (StringEmptyUtils.isEmpty(String.valueOf(titleView.getText())) || !title.startsWith("http")) {
                titleView.setText(title);
            }
        }

        // Reached only when both views exist, and it hides the right button every time.
        this.rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results, so the page's file chooser gets its file or a cancellation.
        if (chromeClient != null) chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The back button walks web history through onBackPressed, and a tap on the no-content
        // view reloads the original url; the right text and right button match neither id and do
        // nothing.
        int viewId = v.getId();
        if (viewId == com.ralteren.qianxi.R.id.back) {
            this.onBackPressed();
        }

        if (viewId == com.ralteren.qianxi.R.id.loading_nocontent) {
            if (this.webView != null) {
                String url = this.webView.getOriginalUrl();
                this.webView.loadUrl(url);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, which sets up the window content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventHub.getDefault().register(this, false, 0);
         this.setProgressBarVisibility(false);
        setContentView(com.ralteren.qianxi.R.layout.activity_main_web);
        this.overridePendingTransition(com.ralteren.qianxi.R.anim.slide_right_in, com.ralteren.qianxi.R.anim.empyt_anim);
        this.noContentView = this.findViewById(com.ralteren.qianxi.R.id.loading_nocontent);
        this.noContentView.setOnClickListener(this);
        this.titleView = (TextView) this.findViewById(com.ralteren.qianxi.R.id.title);
        this.titleView.setText("");
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation exists from API 21; 1.5 dp is converted to pixels.
            this.findViewById(com.ralteren.qianxi.R.id.title_bar).setElevation(AndroidUnit.DP.toPx(1.5F));
        }

        this.backButton = (ImageButton) this.findViewById(com.ralteren.qianxi.R.id.back);
        this.backButton.setOnClickListener(this);
        this.rightTextView = (TextView) this.findViewById(com.ralteren.qianxi.R.id.right_txt);
        this.rightTextView.setOnClickListener(this);
        this.rightButton = (ImageButton) this.findViewById(com.ralteren.qianxi.R.id.rbtn);
        this.rightButton.setOnClickListener(this);
        this.webView = (InKeWebView) this.findViewById(com.ralteren.qianxi.R.id.webview);
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {


            // Reads the params that start put under the same key.
            this.params = (InKeH5ActivityParams) intent.getSerializableExtra("WEBKIT_PARAMS");

            // Only a non-empty url goes ahead; otherwise, as when the intent has no extras, the
            // activity finishes at once.
            if (this.params != null && !StringUtils2.isEmpty((CharSequence) this.params.url)) {
                this.updateTitle();
                this.webView.clearView();
                this.webView.clearHistory();
                // Null on a fresh instance, so the client is created here; the call below sets the
                // same client again.
                if (this.webViewClient == null) {
                    this.webViewClient = new H5WebViewClient(this);
                    webView.setWebViewClient(webViewClient);
                }

                this.webView.setWebViewClient(this.webViewClient);

                // Tied to this activity and detached in onDestroy.
                chromeClient = new FlutterWebWebChromeClient(this);
                webView.setWebChromeClient(chromeClient);
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.noContentView.setVisibility(View.GONE);
                String url = this.params.url;
                // Boolean.TRUE.equals treats a null needAtom as false; when it is true, the url is
                // rebuilt with an empty extra map plus the atom query.
                if (Boolean.TRUE.equals(this.params.needAtom)) {
                    HashMap extraParams = new HashMap();
                    url = UrlBuilder.buildUrl(url, extraParams, AtomManager.instance.getModel().getAtomQuery());
                }

                this.webView.loadUrl(url);
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Page scripts call YMFlutter.postMessage, which posts a WebMessageEvent.
                webView.addJavascriptInterface(new YimiJSInterface(), "YMFlutter");
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }

        // Pushes this activity through reflection onto the object that getInstance of the named
        // class returns, and onDestroy pops it again; if the class or method is missing, the error
        // is ignored.
        try {
            Object instance = Class.forName("e.k.b.l.a.a").getMethod("getInstance").invoke(null);
            Class.forName("e.k.b.l.a.a").getMethod("push", Object.class).invoke(instance, this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from events, pops this activity, and detaches the chrome client so that late
        // picker results are ignored.
        super.onDestroy();
        EventHub.getDefault().unregister(this);
        try {
            Object instance = Class.forName("e.k.b.l.a.a").getMethod("getInstance").invoke(null);
            Class.forName("e.k.b.l.a.a").getMethod("pop", Object.class).invoke(instance, this);
        } catch (Throwable ignored) {
        }
        if (chromeClient != null) {
            chromeClient.detachActivity();
        }
    }

    /**
     * Set by the close event before finish, which reads it to pick the exit animation.
     */
    public boolean closeRequested;
    public InKeH5ActivityParams params;

    @Keep
    public void onEventMainThread(CloseWebEvent event) {
        // Must be set before finish, because finish reads it.
        closeRequested = true;
        this.finish();
    }


    @Keep
    public void onEventMainThread(LoadUrlEvent event) {
        // Ignored once finish has destroyed the WebView.
        if (null != webView) {
            webView.loadUrl(event.url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed and is consumed, so web history is walked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.paused) {
            // Tells the page through its sendInkeJsInfo function that it is appearing again.
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }

        this.paused = false;
    }

    /**
     * Wraps params for onCreate under WEBKIT_PARAMS; a context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void start(Context context, InKeH5ActivityParams params) {
        Intent intent = new Intent(context, InKeH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", params);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
}
