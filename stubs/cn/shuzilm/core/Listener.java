/*
 * Stand-in for the Shuzilm device-id SDK's result callback (closed, not served).
 */
package cn.shuzilm.core;

public interface Listener {

    void handler(String id);
}
