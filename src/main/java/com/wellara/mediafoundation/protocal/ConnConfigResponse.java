/*
 * Holds a connection configuration reply deserialized by Gson, with an error code and message,
 * several timeout and interval values, and lists of addresses and backup URIs; toString prints
 * every field.
 */
package com.wellara.mediafoundation.protocal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ConnConfigResponse implements Serializable {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;
    /**
     * Gson matches the JSON key in the annotation, not the field name, so this field reads
     * uaconnect_timeout; the same holds for login_timeout and backup_read_timeout.
     */
    @SerializedName("uaconnect_timeout")
    public int connect_timeout;
    @SerializedName("heartbeat_interval")
    public int heartbeat_interval;
    @SerializedName("handshake_timeout")
    public int handshake_timeout;
    @SerializedName("ua_login_timeout")
    public int login_timeout;
    @SerializedName("subscribe_timeout")
    public int subscribe_timeout;
    @SerializedName("sa_backup_connect_timeout")
    public int backup_connect_timeout;
    @SerializedName("sa_backup_readtimeout")
    public int backup_read_timeout;
    @SerializedName("single_ips")
    public ArrayList<String> single_ips;
    @SerializedName("single_backup_uri")
    public String []single_backup_uri;

    @Override
    public String toString() {
        // Arrays.toString is needed for the array because the array's own toString shows only an
        // identity hash; a missing array prints as null.
        return "ConnConfigResponse{" +
                "dm_error=" + dm_error +
                ", error_msg='" + error_msg + '\'' +
                ", connect_timeout=" + connect_timeout +
                ", heartbeat_interval=" + heartbeat_interval +
                ", handshake_timeout=" + handshake_timeout +
                ", login_timeout=" + login_timeout +
                ", subscribe_timeout=" + subscribe_timeout +
                ", backup_connect_timeout=" + backup_connect_timeout +
                ", backup_read_timeout=" + backup_read_timeout +
                ", single_ips=" + single_ips +
                ", single_backup_uri=" + Arrays.toString(single_backup_uri) +
                '}';
    }
}
