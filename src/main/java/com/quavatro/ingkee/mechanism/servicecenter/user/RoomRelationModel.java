/*
 * Carries the room relation entries that Gson reads from the JSON key "relations". Each entry
 * holds a room's ids, cover, title, status and the viewer's relation string, and the constants
 * list the relation strings this model names.
 */
package com.quavatro.ingkee.mechanism.servicecenter.user;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomRelationModel extends BaseModel {
    public static final String BEFOLLOW = "befollow";
    public static final String FOLLOWING = "following";
    public static final String MUTUAL = "mutual";
    public static final String NULL = "null";
    public static final String SELF = "self";
    /**
     * The annotation maps the JSON key "relations" onto the singular field name.
     */
    @SerializedName("relations")
    public List<RoomRelationInfo> relation;

    /**
     * Has no SerializedName annotations, so Gson's field naming alone decides which JSON keys fill
     * these fields.
     */
    public static class RoomRelationInfo implements Serializable, ProguardKeep {
        public String annoncement;
        public String cover;
        public int cover_status;
        public int id;
        public String liveid;
        public int owner;
        public int playid;
        public String relation;
        public int show_room_id;
        public int status;
        public String title;
    }
}
