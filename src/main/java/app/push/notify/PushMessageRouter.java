/*
 * Holds a Handler bound to the main looper that acts on two message codes: 5 refreshes
 * ServiceInfoManager and 8 reads the current uid. Other codes do nothing here, and every message
 * then goes to the base handleMessage.
 */
package app.push.notify;

import android.os.Handler;
import android.os.Message;

import app.login2.UserManager;

import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

public class PushMessageRouter {

    public PushMessageRouter() {
        new MessageHandler();
    }

    public class MessageHandler extends Handler {
        public MessageHandler() {
            // Passing the main looper makes handleMessage run on the UI thread whichever thread
            // sends the message.
            super(android.os.Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    ServiceInfoManager.INSTANCE.refresh();
                    break;
                case 8:
                    UserManager.INSTANCE.getUid();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
