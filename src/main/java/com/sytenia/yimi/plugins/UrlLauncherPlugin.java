/*
 * Bridges Flutter method calls to the native web page. The constructor registers three handlers by
 * method name: one checks whether a URL can be opened, one opens it in the web activity and one
 * posts an event that closes the web view. It also subscribes the plugin to EventHub, so an
 * InvokeMethodEvent posted elsewhere is forwarded back to Dart over the plugin's channel while the
 * engine is attached.
 */
package com.sytenia.yimi.plugins;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import common.web.app.page.event.CloseWebEvent;
import com.app.flutter.event.message.InvokeMethodEvent;
import app.flutter.bridge.BasePlugin;
import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

import events.core.hub.EventHub;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UrlLauncherPlugin extends BasePlugin {
    public UrlLauncherPlugin(String method) {
        super(method);
        registerMethod("canLaunch", this::handleCanLaunch);
        registerMethod("launch", this::handleLaunch);
        registerMethod("closeWebView", this::handleCloseWebView);
        // Registers this plugin with the EventHub; onEngineDetached() unregisters it with the same object, so
        // the two calls must stay paired.
        EventHub.getDefault().register(this, false, 0);
    }

    public final void handleCanLaunch(MethodCall call, MethodChannel.Result result) {
        String url = (String) call.argument("url");
        boolean canLaunch = !TextUtils.isEmpty(url) && url.startsWith("http");
        result.success(canLaunch);
    }

    public final void handleCloseWebView(MethodCall call, MethodChannel.Result result) {
        EventHub.getDefault().post(new CloseWebEvent());
        // Replies with an empty string once the close event is posted; the close itself is done by
        // whatever subscribes to CloseWebEvent.
        result.success("");
    }

    public final void handleLaunch(MethodCall call, MethodChannel.Result result) {
        Context context = getContext();
        // Without a context no page can be started, and the method returns without replying
        // through result.
        if (context == null) {
            return;
        }
        InKeH5ActivityParams inKeH5ActivityParams = new InKeH5ActivityParams();
        inKeH5ActivityParams.url = (String) call.argument("url");
        inKeH5ActivityParams.title = (String) call.argument("title");
        // A missing needAtom argument leaves the field null, which the page reads as false.
        inKeH5ActivityParams.needAtom = (Boolean) call.argument("needAtom");
        InKeH5Activity.start(context, inKeH5ActivityParams);
        result.success(true);
    }

    @Override
    public void onEngineDetached() {
        EventHub.getDefault().unregister(this);
    }

    @Keep
    public void onEventMainThread(InvokeMethodEvent event) {
        // Events that arrive while the engine is detached are dropped, because the channel cannot
        // deliver them.
        if (event == null || !attached)
            return;
        try {
            // Passes the event's method and arguments to Dart unchanged. A failure is printed and
            // not rethrown, so it does not reach the EventHub dispatcher.
            channel.invokeMethod(event.method, event.arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
