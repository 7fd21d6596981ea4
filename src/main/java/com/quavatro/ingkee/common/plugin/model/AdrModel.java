/*
 * Serializable holder of an adr string, an slt number and a nested PladrModel.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class AdrModel implements Serializable {
    public String adr;
    public int slt;
    public PladrModel pladr;
}
