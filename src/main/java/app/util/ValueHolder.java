/*
 * Takes a string in its constructor but stores nothing, so its instances carry no state.
 */
package app.util;

public class ValueHolder {
    public ValueHolder(String str) {
    }
}
