package com.sytenia.yimi.web.model;

import java.io.Serializable;

/**
 * What the H5 page opens: the URL, its title, and whether the URL carries the atom query.
 */
public class InKeH5ActivityParams implements Serializable {

    public String url;
    public String title;
    /**
     * A Boolean, so null means not set, apart from false.
     */
    public Boolean needAtom;
}
