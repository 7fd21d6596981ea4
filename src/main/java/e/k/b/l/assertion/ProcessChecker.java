/*
 * Answers whether the current process is the app's main process by comparing the name from
 * Processes with AppContext's main process name. The comparison runs once, lazily, behind a
 * synchronized supplier, and every later call returns the cached result.
 */
package e.k.b.l.assertion;

import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import app.base.AppContext;
import e.k.b.g.a.j.LazySupplier;

public class ProcessChecker {
    public static LazySupplier<Boolean> mainProcessCheck = Suppliers.synchronizedSupplier(Suppliers.lazy(new LazySupplier<Boolean>() {
        @Override
        public Boolean get() {
            return androidx.core.util.ObjectsCompat.equals(Processes.getProcessName(), AppContext.getMainProcessName());
        }
    }));

    static {
        Suppliers.synchronizedSupplier(Suppliers.lazy(new LazySupplier<Boolean>() {
            @Override
            public Boolean get() {
                return androidx.core.util.ObjectsCompat.equals(Processes.getProcessName(), AppContext.getMainProcessName() + ":pushservice");
            }
        }));
    }

    public ProcessChecker() {
    }

    public static boolean isMainProcess() {
        // Unboxes the cached Boolean; the first call made anywhere triggers the process-name
        // lookup.
        return (boolean) mainProcessCheck.get();
    }



}
