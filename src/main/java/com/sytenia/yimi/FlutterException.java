/*
 * Carries an error reported from the Flutter side: the stack text becomes the exception message,
 * and getCause builds a summary of platform, exception, context and silent flag.
 */
package com.sytenia.yimi;

public class FlutterException extends Exception {
  public String exception;
  public String context;
  public boolean silent;

  public FlutterException(String exception, String context, boolean silent, String stack) {
    super(stack);
    this.exception = exception;
    this.context = context;
    this.silent = silent;
  }

  @Override
  public synchronized Throwable getCause() {
    // A fresh Throwable is built on each call; no cause is stored.
    return new Throwable(
        "platform: Android "
            + "\nexception: "
            + exception
            + "\ncontext: "
            + context
            + "\nslient: "
            + silent);
  }
}
