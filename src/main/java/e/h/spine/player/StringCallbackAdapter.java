/*
 * Wraps an Action1<String> so the string is passed on only when a callback was given; with a null
 * callback, call does nothing.
 */
package e.h.spine.player;

import rx.functions.Action1;

public final class StringCallbackAdapter implements Action1<String> {

    private final Action1<String> callback;

    public StringCallbackAdapter(Action1<String> callback) {
        this.callback = callback;
    }

    @Override
    public final void call(String s) {
        if (callback != null) {
            callback.call(s);
        }
    }
}
