/*
 * Adapts an untyped Action1 by casting each value to String and passing it to the delegate, if one
 * was given; a value that is not a String throws ClassCastException.
 */
package app.live.preview;

import rx.functions.Action1;

public final class StringActionWrapper implements Action1 {
  private final Action1 delegate;

  @Override
  public final void call(Object value) {
    Action1 action = this.delegate;
    String text = (String) value;
    if (action != null) {
      action.call(text);
    }

  }

  public StringActionWrapper(Action1 delegate) {
    this.delegate = delegate;
  }
}
