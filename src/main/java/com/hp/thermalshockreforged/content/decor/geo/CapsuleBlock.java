/*
 * Capsule decor whose occupant is picked by an extra integer state property, 0 to 4, stored under
 * the key "blockstate"; it starts at 0, the empty capsule.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Sanctum capsule; the variant is its occupant: 0 empty, 1 errant, 2 frostilyte, 3 kilolyte, 4 ripple. */
public final class CapsuleBlock extends GeoDecorBlock {
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 4);

    public CapsuleBlock() {
        super(GeoDecorKind.CAPSULE);
        // Sets VARIANT on top of the default state the base constructor already registered.
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The base properties come first; adding only VARIANT would leave them out of the state
        // definition.
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }
}
