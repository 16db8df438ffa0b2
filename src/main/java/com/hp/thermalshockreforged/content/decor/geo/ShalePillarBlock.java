package com.hp.thermalshockreforged.content.decor.geo;

/** Shale pillar statue, three blocks tall. */
public final class ShalePillarBlock extends GeoDecorBlock {
    public ShalePillarBlock(GeoDecorKind kind) {
        super(kind);
    }
}
