/*
 * Pairs a server key with its URL as Gson reads them from "key" and "url", both defaulting to
 * empty strings. equals compares both fields null-safely, while hashCode uses only the key. Equal
 * objects therefore always share a hash, and entries with one key but different URLs fall into the
 * same bucket.
 */
package com.quavatro.ingkee.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import com.google.gson.annotations.SerializedName;
import support.util.MiscUtils;

public class ServerUrlModel implements ProguardKeep {
    @SerializedName("url")
    public String url = "";
    @SerializedName("key")
    public String key = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a ServerUrlModel.
        if (obj == null || ServerUrlModel.class != obj.getClass()) {
            return false;
        }
        ServerUrlModel serverUrlModel = (ServerUrlModel) obj;
        String currentUrl = this.url;
        if (currentUrl == null ? serverUrlModel.url != null : !currentUrl.equals(serverUrlModel.url)) {
            return false;
        }
        String currentKey = this.key;
        String otherKey = serverUrlModel.key;
        if (currentKey != null) {
            return currentKey.equals(otherKey);
        }
        if (otherKey == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String currentKey = this.key;
        // A null key hashes to 0, which matches equals treating two null keys as equal.
        return currentKey != null ? currentKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = MiscUtils.newBuilder("ServerUrlModel{url='");
        MiscUtils.appendParts(builder, this.url, '\'', ", key='");
        return MiscUtils.appendAndBuild(builder, this.key, '\'', '}');
    }
}
