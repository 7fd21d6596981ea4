/*
 * Parses service-info JSON with one shared Gson instance, built on first use through a lazy
 * supplier wrapped as synchronized. The builder registers two adapters, for the server-URL list
 * and the switch list. ArrayTypeAdapter writes a list as a JSON array. It hands each element to
 * the Gson adapter for the subclass's model class, which it fetches from that same shared
 * instance.
 */
package app.serviceinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;

import e.k.b.g.a.j.LazySupplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfoParser
{
    public static final LazySupplier<Gson> gsonSupplier;

    static
    {
        gsonSupplier = Suppliers.synchronizedSupplier(Suppliers.lazy(new LazySupplier<Gson>()
        {
            @Override
            public Gson get()
            {
                final GsonBuilder builder = new GsonBuilder();
                // Registration is keyed by the exact generic type, so these adapters apply to
                // ArrayList values of that model type.
                builder.registerTypeAdapter(new ServerUrlListAdapter().getType(), new ServerUrlAdapter());
                builder.registerTypeAdapter(new SwitchListAdapter().getType(), new SwitchModelAdapter());
                return builder.create();
            }
        }));
    }

    /**
     * Any exception during parsing or mapping yields null instead of propagating, so callers must
     * treat null as a parse failure.
     */
    public static ServiceInfoModel parseServiceInfo(String json)
    {
        try
        {
            return gsonSupplier.get().fromJson(json, ServiceInfoModel.class);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static abstract class ArrayTypeAdapter<T> extends TypeAdapter
    {
        public abstract Class<T> getModelClass();

        public final TypeAdapter<T> getAdapter()
        {
            return gsonSupplier.get().getAdapter(getModelClass());
        }

        @Override
        public void write(JsonWriter out, Object obj) throws IOException
        {
            List<T> items = (List<T>) obj;
            // A null list writes nothing at all, not even a JSON null.
            if (items != null)
            {
                out.beginArray();
                for (T item : items)
                {
                    getAdapter().write(out, item);
                }
                out.endArray();
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException
        {
            final List<T> results = new ArrayList<T>();
            // The input must be a JSON array, because beginArray throws otherwise; through
            // parseServiceInfo that exception ends up as a null result.
            in.beginArray();
            while (in.hasNext())
            {
                results.add(getAdapter().read(in));
            }
            in.endArray();
            return results;
        }
    }
}
