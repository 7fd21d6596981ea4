/*
 * Serializable target of AdrModel's pladr field.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class PladrModel implements Serializable {
    public String m;//移动端跳转地址(包括schema和参数)
}
