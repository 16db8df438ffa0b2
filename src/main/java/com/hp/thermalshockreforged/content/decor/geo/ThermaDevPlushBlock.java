/*
 * Plush decor fixed to the THERMA_DEV_PLUSH kind, with no behaviour beyond the decor base.
 */
package com.hp.thermalshockreforged.content.decor.geo;

/** Therma dev plush decoration. */
public final class ThermaDevPlushBlock extends GeoDecorBlock {
    public ThermaDevPlushBlock() {
        super(GeoDecorKind.THERMA_DEV_PLUSH);
    }
}
