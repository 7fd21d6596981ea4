/*
 * LinearLayoutManager subclass whose only constructor passes the context straight to the
 * superclass.
 */
package torviNor.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }
}
