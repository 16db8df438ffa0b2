/*
 * Seed kinds; each id plus "_seed" names a registered seed block.
 */
package com.hp.thermalshockreforged.content.growth;

public enum GrowthKind {
    SPARKLER("sparkler"),
    GEL_BULB("gel_bulb"),
    VISI_BULB("visi_bulb");

    public final String id;

    GrowthKind(String id) {
        this.id = id;
    }
}
