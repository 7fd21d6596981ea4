package com.quavatro.ingkee.autotrack.model;

import com.wellara.core.network.model.BaseModel;

import java.util.List;

/**
 * The server's upload filter: the page and view patterns whose events are uploaded.
 */
public class AutoTrackConfigModel extends BaseModel {

    /**
     * Each entry is a page or view pattern whose events are uploaded.
     */
    public List<String> upload_event;
}
