package com.hp.thermalshockreforged.content.decor.geo;

/** Low patch of spider lilies. */
public final class SpiderLiliesBlock extends GeoFlowerBlock {
    public SpiderLiliesBlock() {
        super(GeoDecorKind.SPIDER_LILIES);
    }
}
