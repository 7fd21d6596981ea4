package com.quavatro.ingkee.common.plugin.model;

/**
 * A user's live ranking as the server sends it under "liverank"; no field of it is read.
 */
public class LiveRank extends BaseModel {
}
