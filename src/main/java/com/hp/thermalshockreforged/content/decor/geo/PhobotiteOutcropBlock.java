/*
 * Outcrop decor whose kind the caller chooses; it adds no behaviour of its own.
 */
package com.hp.thermalshockreforged.content.decor.geo;

/** Phobotite outcrop ore decoration. */
public final class PhobotiteOutcropBlock extends GeoDecorBlock {
    public PhobotiteOutcropBlock(GeoDecorKind kind) {
        super(kind);
    }
}
