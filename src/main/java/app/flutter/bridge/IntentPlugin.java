/*
 * Turns an incoming Android Intent into a Flutter call: a data URI is sent as openSchemePage, and
 * otherwise a non-empty EXTRA_PUSH string is sent as openPushPage. It runs on each new intent and
 * also on the activity's launch intent one second after the engine attaches.
 */
package app.flutter.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.base.text.StringUtils2;

public class IntentPlugin extends BasePlugin {

    public IntentPlugin(String channelName) {
        super(channelName);
    }

    /**
     * Returns true only when a call was sent. Nothing is sent while the plugin is not attached.
     * When an intent has both a URI and a push extra, the URI wins and the extra is ignored.
     */
    public final boolean handleIntent(Intent intent) {
        if (intent != null && attached) {
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.toString();
                channel.invokeMethod("openSchemePage", data);
                return true;
            } else {
                String pushLink = intent.getStringExtra("EXTRA_PUSH");
                if (!StringUtils2.isEmpty(pushLink)) {
                    channel.invokeMethod("openPushPage", pushLink);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEngineAttached() {
        // The attached and activity checks sit inside the delayed block, so they are judged when
        // it runs, one second later, not when it was posted.
        handler.postDelayed(() -> {
            if (attached && getActivity() != null && getActivity().getIntent() != null) {
                handleIntent(getActivity().getIntent());
            }
        }, 1000);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return handleIntent(intent);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the plugin.
     */
    public Handler handler = new Handler();

}
