package com.quavatro.ingkee.log.upload.model;

import com.wellara.core.network.model.BaseModel;

/**
 * The server's answer to whether this client's logs are wanted: data.status 1 asks for them.
 */
public class QueryStatusModel extends BaseModel {

    /**
     * Stays null when the answer carries no data object, so check it before reading status.
     */
    public Data data;

    public static class Data {
        public int status;
    }
}
