/*
 * Leaves that block a fixed amount of light, set in the constructor, instead of the LeavesBlock
 * default. The dull flag picks slightly tougher strength values, and the Dull subclass adds a
 * two-value state property on top of the usual leaves state.
 */
package com.hp.thermalshockreforged.content.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;

public class UnderbrushLeaves extends LeavesBlock {
    /**
     * Returned by getLightBlock for every state of this block.
     */
    private final int opacity;

    /**
     * Dull leaves get strength 0.15 and resistance 1.0; the others get 0.1 and 0.0.
     */
    public UnderbrushLeaves(MapColor color, int opacity, boolean dull) {
        super(BlockBehaviour.Properties.of()
                .mapColor(color)
                .ignitedByLava()
                .sound(SoundType.GRASS)
                .strength(dull ? 0.15F : 0.1F, dull ? 1.0F : 0.0F)
                .noOcclusion());
        this.opacity = opacity;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return opacity;
    }

    public static final class Dull extends UnderbrushLeaves {
        public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

        public Dull() {
            super(MapColor.TERRACOTTA_GREEN, 6, true);
            // Builds on LeavesBlock's default state, so its own property values stay and
            // BLOCKSTATE starts at 0.
            this.registerDefaultState(this.defaultBlockState().setValue(BLOCKSTATE, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Calling super keeps LeavesBlock's own properties in the definition before BLOCKSTATE
            // is added.
            super.createBlockStateDefinition(builder);
            builder.add(BLOCKSTATE);
        }
    }
}
