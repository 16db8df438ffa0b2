/*
 * A glass-like cube that hides faces it shares with another of the same block and lets fluid
 * overlays show through. It blocks a fixed amount of light chosen at construction. Its visual
 * shape is empty.
 */
package com.hp.thermalshockreforged.content.glass.variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Glass-cube variant that hides faces shared with itself and shows fluid overlays.
 */
class VariantGlassBlock extends Block {
    /**
     * The light reduction, fixed per block and the same for every state. Seaglass sets it to 5.
     */
    private final int blockedLight;

    VariantGlassBlock(BlockBehaviour.Properties properties, int blockedLight) {
        super(properties);
        this.blockedLight = blockedLight;
    }

    @Override
    public boolean shouldDisplayFluidOverlay(
            BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
        // Returns true for every state, so fluids next to the block show their overlay instead of
        // being hidden by it.
        return true;
    }

    @Override
    protected boolean skipRendering(
            BlockState state, BlockState neighbor, Direction direction) {
        // A face next to the same block is always skipped. For example, two seaglass blocks side
        // by side hide the face between them. Any other neighbour falls back to the default face
        // check.
        return neighbor.is(this) || super.skipRendering(state, neighbor, direction);
    }

    @Override
    protected int getLightBlock(
            BlockState state, BlockGetter level, BlockPos position) {
        return blockedLight;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos position,
            CollisionContext context) {
        // The visual shape is empty for every state, so anything that checks the visual shape
        // treats the block as see-through.
        return Shapes.empty();
    }
}
