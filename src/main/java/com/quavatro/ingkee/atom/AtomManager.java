/*
 * Holds the shared request params as an immutable AtomModel that is replaced whole on each change,
 * so a reader holding one model sees one consistent set. Callers fill an AtomParams batch and
 * apply it; applyParams overlays the batch's non-null fields on a copy of the current model under
 * a lock and publishes the copy. init must run first: it loads the stored oaid and smid back into
 * the model, and without it applyParams does not save them. loadTelephonyInfo adds devi from the
 * telephony service once the application is known.
 */
package com.quavatro.ingkee.atom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The "atom" parameters that every request to the app's servers carries: device, app build,
 * channel, user and service-info ids. Changes come in batches (newParams, set, apply); the device
 * ids that arrive late (oaid, smid) are kept in prefs for the next start.
 */
public class AtomManager {

    public static final AtomManager instance = new AtomManager();

    /** Told when an SDK hands over a device id. */
    public interface SdkIdListener {
        void onOaidReady(String oaid);

        void onSmidReady(String smid);
    }

    /**
     * Null until init; while it is, applyParams skips saving the device ids.
     */
    public SharedPreferences prefs;
    public Application application;
    public final CopyOnWriteArrayList<SdkIdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a model published by applyParams on one thread is seen by readers on others
     * without locking; it starts empty.
     */
    private volatile AtomModel model = new AtomModel(new LinkedHashMap<>());

    public static AtomManager getInstance() {
        return instance;
    }

    /** Opens the prefs and takes back the device ids stored by an earlier run. */
    public synchronized void init(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences("atom", Context.MODE_PRIVATE);
        // A batch with only the stored ids; a key missing from prefs gives null, which applyParams
        // leaves out.
        AtomParams stored = newParams();
        stored.oaid = prefs.getString("oaid", null);
        stored.smid = prefs.getString("smid", null);
        applyParams(stored);
    }

    public AtomParams newParams() {
        return new AtomParams();
    }

    /** Sets the params the batch carries (null ones are left as they are) in one new model. */
    public synchronized void applyParams(AtomParams params) {
        // Copying, overlaying and publishing all happen under the lock, so two batches applied at
        // once cannot drop each other's changes.
        Map<String, String> values = new LinkedHashMap<>(model.params);
        for (Map.Entry<String, String> entry : params.values().entrySet()) {
            // A null field means unset, so a batch can add or replace a value but never remove
            // one. Example: model {lc=zh, uid=5} and a batch with language en give {lc=en, uid=5};
            // existing keys keep their place and new keys go last.
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        model = new AtomModel(values);
        // Only the two late device ids are persisted, and only those this batch carries.
        if (prefs != null && (params.oaid != null || params.smid != null)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (params.oaid != null) {
                editor.putString("oaid", params.oaid);
            }
            if (params.smid != null) {
                editor.putString("smid", params.smid);
            }
            editor.apply();
        }
    }

    public AtomModel getModel() {
        return model;
    }

    /** With the phone permission granted, the device id the telephony service gives becomes devi. */
    public void loadTelephonyInfo() {
        // Nothing happens before init or without the phone-state permission.
        if (application == null || application.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String id;
        try {
            id = ((android.telephony.TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (SecurityException e) {
            return;
        }
        // An empty id is checked here because applyParams filters only null values.
        if (id != null && !id.isEmpty()) {
            AtomParams params = newParams();
            params.devi = id;
            applyParams(params);
        }
    }

    /** A batch of changes; only the fields that are set are applied. */
    public static class AtomParams {
        public String logId;
        public String smid;
        public String oaid;
        public String language;
        public String clientVersion;
        public String cpu;
        public String proto;
        public String channelCode;
        public String uid;
        public String session;
        public String devi;

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public void setCpu(String cpu) {
            this.cpu = cpu;
        }

        public void setProto(String proto) {
            this.proto = proto;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setIds(String uid, String session) {
            this.uid = uid;
            this.session = session;
        }

        public void apply() {
            // Always goes to the shared instance.
            instance.applyParams(this);
        }

        /** The batch under its query names. */
        public Map<String, String> values() {
            // Unset fields are put as null values, which applyParams drops. Field names map to the
            // short query keys, for example language to lc and session to sid.
            Map<String, String> values = new LinkedHashMap<>();
            values.put("lc", language);
            values.put("cv", clientVersion);
            values.put("cpu", cpu);
            values.put("proto", proto);
            values.put("cc", channelCode);
            values.put("uid", uid);
            values.put("sid", session);
            values.put("smid", smid);
            values.put("oaid", oaid);
            values.put("logid", logId);
            values.put("devi", devi);
            return values;
        }
    }

    /** One consistent set of params. */
    public static class AtomModel {
        public final Map<String, String> params;

        public AtomModel(Map<String, String> params) {
            // A read-only view, so callers of getCommonParams cannot change the published set;
            // getAtomParams and getInfo hand out mutable copies instead.
            this.params = Collections.unmodifiableMap(params);
        }

        public Map<String, String> getCommonParams() {
            return params;
        }

        public Map<String, String> getAtomParams() {
            return new LinkedHashMap<>(params);
        }

        /** A copy the caller may add to. */
        public Map<String, String> getInfo() {
            return getAtomParams();
        }

        /** "k=v&k=v", values URL-encoded. */
        public String getQueryParams() {
            StringBuilder query = new StringBuilder();
            // Keys come in the map's insertion order. Example: {lc=zh, uid=5} gives "lc=zh&uid=5";
            // only values are URL-encoded, keys are written as they are.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(entry.getKey()).append('=').append(android.net.Uri.encode(entry.getValue()));
            }
            return query.toString();
        }

        public String getAtomQuery() {
            return getQueryParams();
        }

        public Params getParams() {
            return new Params(params);
        }

        public String getUserId() {
            return params.get("uid");
        }

        public String getUid() {
            return getUserId();
        }

        public String getCc() {
            return params.get("cc");
        }

        public String getCv() {
            return params.get("cv");
        }

        public String getLc() {
            return params.get("lc");
        }

        public String getDevi() {
            return params.get("devi");
        }

        public String getNdid() {
            return params.get("ndid");
        }

        public String getOaid() {
            return params.get("oaid");
        }

        public String getSmid() {
            return params.get("smid");
        }

        public String getSourceInfo() {
            return params.get("source_info");
        }

        public String getLogId() {
            return params.get("logid");
        }
    }

    /** The params as the long connection's login sends them. */
    public static class Params {
        public final Map<String, String> values;

        public Params(Map<String, String> values) {
            this.values = values;
        }

        public JSONObject toJson() {
            return new JSONObject(values);
        }
    }
}
