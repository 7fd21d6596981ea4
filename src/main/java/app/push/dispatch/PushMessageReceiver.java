/*
 * Takes JPush custom-message broadcasts, converts the message text into a PushModel and passes it
 * to PushDispatcher.INSTANCE.
 */
package app.push.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.json.adapter.JsonUtil;
import cn.jpush.android.api.JPushInterface;
import com.sytenia.yimi.business.push.base.passthrough.PushModel;

/**
 * Hands JPush's custom messages, whose text is a PushModel's JSON, to the dispatcher.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        // A broadcast without the message extra is ignored.
        if (message != null) {
            // Parsing and dispatch run inside onReceive, on the thread delivering the broadcast.
            PushDispatcher.INSTANCE.dispatch(JsonUtil.fromJson(message, PushModel.class));
        }
    }
}
