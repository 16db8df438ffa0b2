/*
 * Defines the crop kinds, each with a registry id and three flags. The id names every block, item
 * and block entity registered for the kind, and model() picks the name of the model to use.
 */
package com.hp.thermalshockreforged.content.farming;

public enum CropKind {
    SKORIO("skorio", false, false, false),
    BARBUBBLE("barbubble", false, false, false),
    ANCIENT_SKORIO("ancient_skorio", true, true, false),
    ANCIENT_BARBUBBLE("ancient_barbubble", true, true, false),
    DEWLEAF("dewleaf", true, true, false),
    HEARTHFLY_BRANCH("hearthfly_branch", true, true, true),
    FROST_LOTUS("frost_lotus", true, true, true),
    NEOFLORM("neoflorm", true, false, true),
    VOLATINE("volatine", true, false, false);

    public final String id;
    /**
     * When true, FarmingContent gives the kind an animated GeoCropItem and a GeoCropBlockEntity
     * instead of a plain block item.
     */
    public final boolean geo;
    public final boolean gardenling;
    public final boolean luminous;

    CropKind(String id, boolean geo, boolean gardenling, boolean luminous) {
        this.id = id;
        this.geo = geo;
        this.gardenling = gardenling;
        this.luminous = luminous;
    }

    public String model() {
        // FROST_LOTUS is the only kind whose model name differs from its id.
        return this == FROST_LOTUS ? "small_spire_blossom" : id;
    }
}
