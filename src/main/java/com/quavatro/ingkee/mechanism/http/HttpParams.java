/*
 * Collects request parameters in one JSONObject through chained put overloads and renders them
 * either as JSON text or as a URL-encoded query string, which toString also returns. Every put
 * ignores a null key and swallows JSONException, so a bad entry is left out instead of failing the
 * chain. The object is Serializable because its JSONObject is an inner subclass that saves itself
 * as JSON text.
 */
package com.quavatro.ingkee.mechanism.http;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams implements Serializable {
    public static final long serialVersionUID = 371097199844879666L;


    public class InKeJSONObject extends JSONObject implements Serializable {

        public static final long serialVersionUID = 9105657657077744500L;

        // JSONObject itself is not serializable, so the values are written as their JSON text.
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            // Writes the whole object as its JSON string after the default fields.
            out.writeObject(toString());
        }

        /**
         * JSONObject's public no-argument constructor runs first on deserialization and leaves the
         * map empty, so this copies every saved key back in.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            try {
                JSONObject saved = new JSONObject((String) in.readObject());
                Iterator<String> keys = saved.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    put(key, saved.get(key));
                }
            } catch (JSONException e) {
                // Malformed saved text surfaces as a serialization failure instead of a
                // JSONException.
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }

    /**
     * getJsonObj and toJson hand out this same object, so changes made through it show up in every
     * later output.
     */
    public JSONObject jobj = new InKeJSONObject();

    /**
     * A missing key raises JSONException inside get, which is turned into null here.
     */
    public Object get(String key){
        Object value = null;
        try {
            value = jobj.get(key);
        } catch (JSONException e) {
            value = null;
        }
        return value;
    }

    public JSONObject getJsonObj(){
        return jobj;
    }

    /**
     * A JSONException from put, such as for a NaN or infinite double, is swallowed and leaves any
     * earlier value for the key in place.
     */
    public HttpParams put(String key, double val) {
        if (key == null)
            return this;
        try {
            jobj.put(key, val);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, long val) {
        if (key == null)
            return this;
        try {
            jobj.put(key, val);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, int val) {
        if (key == null)
            return this;
        try {
            jobj.put(key, val);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * A null value is skipped as well, so passing null never removes an existing key.
     */
    public HttpParams put(String key, String val) {
        if (key != null && val != null) {
            try {
                jobj.put(key, val);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public HttpParams put(String key, boolean val) {
        if (key == null)
            return this;
        try {
            jobj.put(key, val);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, JSONObject val) {
        if (key != null && val != null)
            try {
                jobj.put(key, val);
            } catch (JSONException e) {
            }
        return this;
    }

    public HttpParams put(String key, JSONArray val) {
        if (key != null && val != null)
            try {
                jobj.put(key, val);
            } catch (JSONException e) {
            }
        return this;
    }

    public JSONObject toJson() {
        return jobj;
    }

    public String toJsonString() {
        return jobj.toString();
    }

    @Override
    public String toString() {
        return toUrlString();
    }

    /**
     * Joins key=value pairs with & in jobj's key order, URL-encoding values as UTF-8 but leaving
     * keys as they are; for example {"a":"x y","n":2} gives a=x+y&n=2.
     */
    public String toUrlString(){
        Iterator<String> iter = jobj.keys();
        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            String key = iter.next();
            // Nested objects and arrays come out as their JSON text and are then encoded.
            String value = jobj.optString(key);
            if (value == null) {
                continue;
            }
            // The separator goes only before the second and later pairs.
            if (sb.length() > 0)
                sb.append("&");
            sb.append(key);
            sb.append("=");
            try {
                sb.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return sb.toString();
    }

}
