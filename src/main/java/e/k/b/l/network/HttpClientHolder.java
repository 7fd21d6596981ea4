/*
 * Holds the process-wide OkHttpClient. getClient returns the client given to setClient, if any.
 * Otherwise it builds, once, a default client with SSLFactory's socket factory, a dispatcher
 * backed by the shared ThreadPools executor, a 10 s connect timeout and 20 s read and write
 * timeouts. Both methods lock the same object, so a setClient call replaces what any later
 * getClient returns.
 */
package e.k.b.l.network;

import android.content.Context;

import com.wellara.core.network.utils.SSLFactory;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import e.k.b.g.a.g.ThreadPools;
import e.k.b.g.a.j.LazySupplier;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public static OkHttpClient client;
    public static final LazySupplier<OkHttpClient> clientSupplier = Suppliers.synchronizedSupplier(Suppliers.lazy(() -> (new OkHttpClient.Builder())
            .sslSocketFactory(SSLFactory.sslContext.getSocketFactory())
            .dispatcher(new Dispatcher(ThreadPools.executorSupplier.get()))
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .build()));
    public static final Object lock = new Object();

    public static void setClient(OkHttpClient client, Context context) {
        synchronized (lock) {
            HttpClientHolder.client = client;
        }
    }

    public static OkHttpClient getClient() {
        synchronized (lock) {
            if (client == null) {
                client = clientSupplier.get();
            }

            return client;
        }
    }
}
