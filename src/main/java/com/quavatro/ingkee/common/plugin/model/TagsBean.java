package com.quavatro.ingkee.common.plugin.model;

/**
 * The voice-room and group identity tags of a live, as the server sends them under "tags"; no
 * field of it is read.
 */
public class TagsBean extends BaseModel {
}
