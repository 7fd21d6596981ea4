package app.live.preview;

import reactive.functions.ValueAction;

/**
 * Passes the value on to the delegate after casting it to String; a non-String value throws
 * ClassCastException. A null delegate makes the call a no-op.
 */
public final class StringActionWrapper implements ValueAction {
  private final ValueAction delegate;

  @Override
  public final void call(Object value) {
    ValueAction action = this.delegate;
    String text = (String) value;
    if (action != null) {
      action.call(text);
    }

  }

  public StringActionWrapper(ValueAction delegate) {
    this.delegate = delegate;
  }
}
