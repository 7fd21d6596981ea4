/*
 * Receives script exceptions forwarded by IKCocos2dx, with type, message and stack.
 */
package com.quavatro.meelivevideo;

public interface IKCocosListener {
    void cocosJSException(String type,String message,String stack);
}
