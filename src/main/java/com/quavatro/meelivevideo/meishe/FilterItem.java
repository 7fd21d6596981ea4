package com.quavatro.meelivevideo.meishe;

/**
 * One filter the editor offers: a built-in filter by name, or an installed filter package by id.
 */
public class FilterItem {
    public static final int FILTERMODE_BUILTIN = 0;
    public static final int FILTERMODE_PACKAGE = 1;

    public String filterName;
    /**
     * New items start as built-in, found by filterName; set FILTERMODE_PACKAGE together with
     * packageId for an installed package.
     */
    public int filterMode = FILTERMODE_BUILTIN;
    public String packageId;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
