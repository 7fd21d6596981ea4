/*
 * Constructing it creates an ArrayList that is not kept, so instances hold no state.
 */
package app.log.util;

import java.util.ArrayList;

public class ListHolder {
    public ListHolder() {
        new ArrayList<>();
    }
}
