/*
 * Keeps the current service-info model, made of switches and server URLs, as JSON in a string
 * preference, with an in-memory copy loaded on first read. Updates arrive as whole models. One
 * whose md5 matches the stored model is ignored; any other is merged with the stored model and
 * written back. Lookups by switch name or server key go through getInfo, so the first lookup
 * triggers the load. getInfo, updateInfo, getSwitch, clearInfo and persistInfo are synchronized on
 * the store, and the debug-only assertions record expected invariants without changing release
 * behavior.
 */
package app.serviceinfo;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.base.prefs.PrefsStore;
import e.k.b.l.assertion.Assertions;

import java.util.ArrayList;
import java.util.Collection;

import rx.functions.Func1;
import support.util.ObjectHelper;

public class ServiceInfoStore
{
    public final PrefsStore.StringPref storage;

    /**
     * Null means not loaded yet or cleared; getInfo fills it from storage on demand.
     */
    public ServiceInfoModel cachedInfo = null;

    public ServiceInfoStore(PrefsStore.StringPref store)
    {
        this.storage = store;
    }

    /**
     * A model has content when it is non-null and at least one of its two lists is non-empty.
     */
    public final boolean hasContent(ServiceInfoModel model)
    {
        if (model == null)
        {
            return false;
        }
        return !Predicates.isEmpty(model.switchs) || !Predicates.isEmpty(model.servers);
    }

    /**
     * Scans in order and returns the first element the predicate accepts, or null when none does;
     * the collection itself must not be null.
     */
    public static <T> T findFirst(Collection<T> collection, Func1<T, Boolean> predicate)
    {
        for (T item : collection)
        {
            if (predicate.call(item))
            {
                return item;
            }
        }
        return null;
    }

    public synchronized void updateInfo(ServiceInfoModel model)
    {
        if (Assertions.DEBUG)
        {
            Assertions.ensure(model != null);
        }

        ServiceInfoModel current = getInfo();
        if (Assertions.DEBUG)
        {
            Assertions.ensure(current != null);
        }
        // An equal md5 means the payload is unchanged, so merging and writing are skipped; with no
        // stored model, current is null and the update proceeds.
        if ((current != null) && (ObjectHelper.Impl.equals(current.md5, model.md5)))
        {
            return;
        }

        // 开始更新数据
        ServiceInfoModel newModel = mergeInfo(current, model);

        if (Assertions.DEBUG)
        {
            Assertions.checkCondition(newModel != null);
            Assertions.checkCondition(hasContent(newModel));
            Assertions.checkCondition(ObjectHelper.Impl.equals(model.md5, newModel.md5));
            Assertions.checkCondition(ObjectHelper.Impl.equals(model.logId, newModel.logId));
            Assertions.checkCondition(newModel.switchs.containsAll(model.switchs));
            Assertions.checkCondition(newModel.servers.containsAll(model.servers));
        }

        // Persisting also replaces the cached model, so later reads see the merged result without
        // parsing again.
        persistInfo(newModel);

        if (Assertions.DEBUG)
        {
            ServiceInfoModel tmp = getInfo();
            Assertions.checkTrue(hasContent(tmp));
            Assertions.checkTrue(ObjectHelper.Impl.equals(newModel, tmp));
        }
    }

    /**
     * 进行数据的有限合并
     *
     * @param current 当前信息
     * @param latest  最新置信
     * @return 返回更新后的数据
     */
    public final ServiceInfoModel mergeInfo(ServiceInfoModel current, ServiceInfoModel latest)
    {

        // 旧数据不存在的时候，直接使用新的数据。
        if (current == null)
        {
            // Returns the given object itself, not a copy.
            return latest;
        }

        // The md5 and logId come from latest, and the lists merge by key with latest winning.
        // Example: current servers keyed a and b, latest keyed b and c, give b and c from latest
        // followed by a from current.
        ServiceInfoModel newModel = new ServiceInfoModel();
        newModel.md5 = latest.md5;
        newModel.logId = latest.logId;
        // The copy requires latest.servers to be non-null, since the ArrayList copy constructor
        // throws on null.
        newModel.servers = new ArrayList<ServerUrlModel>(latest.servers);

        if (!Predicates.isEmpty(current.servers))
        {
            for (final ServerUrlModel serverUrl : current.servers)
            {
                boolean exist = findFirst(newModel.servers, new Func1<ServerUrlModel, Boolean>()
                {
                    @Override
                    public Boolean call(ServerUrlModel model)
                    {
                        // Matching is by key only, so a current entry whose key already appears in
                        // latest is dropped even if its url differs.
                        return ObjectHelper.Impl.equals(model.key, serverUrl.key);
                    }
                }) != null;
                if (!exist)
                {
                    // Entries found only in current are kept, appended after all entries from
                    // latest.
                    newModel.servers.add(serverUrl);
                }
            }
        }

        // Switches merge the same way, matched by name instead of key.
        newModel.switchs = new ArrayList<SwitchModel>(latest.switchs);
        if (!Predicates.isEmpty(current.switchs))
        {
            for (final SwitchModel model : current.switchs)
            {
                boolean exist = findFirst(newModel.switchs, new Func1<SwitchModel, Boolean>()
                {
                    @Override
                    public Boolean call(SwitchModel switchModel)
                    {
                        return ObjectHelper.Impl.equals(switchModel.name, model.name);
                    }
                }) != null;
                if (!exist)
                {
                    newModel.switchs.add(model);
                }
            }
        }

        return newModel;
    }

    /**
     * 通过key 拿到对应的开关配置
     *
     * @param key 开关key
     * @return 对应的开关
     */
    public synchronized SwitchModel getSwitch(String key)
    {
        if (Assertions.DEBUG)
        {
            Assertions.ensure(!TextUtils.isEmpty(key));
        }

        ServiceInfoModel model = getInfo();
        if (Assertions.DEBUG)
        {
            Assertions.checkCondition(model != null);
        }

        if (model == null)
        {
            // With no stored or parseable model, a fresh SwitchModel built from the key is
            // returned as the default.
            return new SwitchModel(key);
        }

        Collection<SwitchModel> values = model.switchs;

        if (Assertions.DEBUG)
        {
            Assertions.checkCondition(!Predicates.isEmpty(values));
        }

        SwitchModel result = findFirst(values, new Func1<SwitchModel, Boolean>()
        {
            @Override
            public Boolean call(SwitchModel switchModel)
            {
                // Matches on name, and the first matching switch wins.
                return ObjectHelper.Impl.equals(switchModel.name, key);
            }
        });
        if (Assertions.DEBUG && result == null)
        {
            // Builds the not-found message; the result is not used.
            String.format("\u6ca1\u6709\u53d1\u73b0\u548ckey: %s \u76f8\u5173\u7684ServiceInfo \u5f00\u5173\u914d\u7f6e", key);
        }
        // Null when no switch has that name, unlike the missing-model case above, which returns a
        // new object.
        return result;
    }

    /**
     * 通过key拿到对应的url地址
     *
     * @param key url key
     * @return url 通过key拿到对应的url地址
     */
    public String getServerUrl(final String key)
    {
        if (Assertions.DEBUG)
        {
            Assertions.ensure(!TextUtils.isEmpty(key));
        }

        ServiceInfoModel model = getInfo();
        if (Assertions.DEBUG)
        {
            Assertions.checkCondition(model != null);
        }

        if (model == null)
        {
            // An empty string, not null, signals that no model is available; an unknown key below
            // yields an empty string too.
            return "";
        }

        ServerUrlModel result = findFirst(model.servers, new Func1<ServerUrlModel, Boolean>()
        {
            @Override
            public Boolean call(ServerUrlModel model)
            {
                return ObjectHelper.Impl.equals(model.key, key);
            }
        });
        if (Assertions.DEBUG && result == null)
        {
            // Builds the not-found message; the result is not used.
            String.format("\u6ca1\u6709\u53d1\u73b0\u548ckey: %s \u76f8\u5173\u7684ServiceInfo url\u914d\u7f6e", key);
        }
        return result != null ? result.url : "";
    }


    /**
     * 清除配置信息
     */
    public synchronized void clearInfo()
    {
        // Dropping the cache makes the next getInfo parse again, this time from the preference
        // default, since the key is removed.
        cachedInfo = null;
        storage.preferences.edit().remove(storage.key).apply();
        if (Assertions.DEBUG)
        {
            Assertions.checkTrue(getInfo() != null);
        }
    }

    /**
     * 拿到全局系统开关信息
     *
     * @return ServiceInfoModel
     */
    public synchronized ServiceInfoModel getInfo()
    {
        if (Assertions.DEBUG && cachedInfo != null)
        {
            Assertions.checkCondition(hasContent(cachedInfo));
        }

        if (cachedInfo == null)
        {
            // A parse failure leaves cachedInfo null, so each later call retries the read and
            // parse.
            cachedInfo = ServiceInfoParser.parseServiceInfo(storage.preferences.getString(storage.key, storage.defaultValue));
        }

        if (Assertions.DEBUG)
        {
            Assertions.checkTrue(cachedInfo != null);
            Assertions.checkTrue(hasContent(cachedInfo));
        }

        return cachedInfo;
    }

    /**
     * 存储全局系统配置的开关数据
     *
     * @param value 开关数据
     */
    public final synchronized void persistInfo(ServiceInfoModel value)
    {
        // The cache is updated before the write, so reads in this process see the new model even
        // when the preference write is skipped.
        cachedInfo = value;
        String json = ServiceInfoParser.gsonSupplier.get().toJson(value);
        // The preference is written only when the serialized JSON differs from what is already
        // stored.
        if (!TextUtils.equals(json, storage.get()))
        {
            storage.preferences.edit().putString(storage.key, json).apply();
        }
    }
}
