package common.web.app.page.event;

import com.app.flutter.event.message.InvokeMethodEvent;

/**
 * A message the page's script posted: it goes on to Dart as a call of that name with that data.
 */
public class WebMessageEvent extends InvokeMethodEvent {

    public WebMessageEvent(String message, String data) {
        // Both strings go to the superclass unchanged, the message as the name.
        super(message, data);
    }
}
