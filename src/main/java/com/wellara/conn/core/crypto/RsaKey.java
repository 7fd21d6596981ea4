/*
 * Holds a server key id and its public key string. A factory reads both from a JSON object with
 * the fields public_id and public_key, and toString prints both fields.
 */
package com.wellara.conn.core.crypto;

import androidx.annotation.Keep;

import support.util.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class RsaKey {
    public final int publicId;
    public final String publicKey;

    public RsaKey(int publicId, String publicKey) {
        this.publicId = publicId;
        this.publicKey = publicKey;
    }

    /**
     * Invalid JSON, or a missing or mistyped field, comes out as an unchecked RuntimeException
     * wrapping the JSONException.
     */
    public static RsaKey fromJson(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            return new RsaKey(jObject.getInt("public_id"), jObject.getString("public_key"));
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    public String toString() {
        return MiscUtils.appendAndBuild(
                MiscUtils.newBuilder("RsaKey{publicId=").append(this.publicId).append(", publicKey='"),
                this.publicKey, '\'', '}');
    }
}
