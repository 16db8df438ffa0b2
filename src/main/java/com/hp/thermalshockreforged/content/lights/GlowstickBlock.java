/*
 * Glowstick light block that gives off light level 15, is drawn by its block entity's animated
 * renderer and owns a GlowstickBlockEntity inventory. It has no collision, breaks instantly and is
 * destroyed by pistons. When it is replaced by a different block, the server drops its stored
 * items.
 */
package com.hp.thermalshockreforged.content.lights;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Glowing GeckoLib light with an item inventory. */
public final class GlowstickBlock extends Block implements EntityBlock {
    /**
     * Outline box in sixteenths: a 4 by 4 column centred on the block and 12 high, running from 6
     * to 10 on x and z and from 0 to 12 on y.
     */
    private static final VoxelShape SHAPE = Block.box(6, 0, 6, 10, 12, 10);

    public GlowstickBlock() {
        super(Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).sound(SoundType.GLASS).instabreak()
                .noCollission().noOcclusion().lightLevel(state -> 15).pushReaction(PushReaction.DESTROY));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Letting skylight through keeps the thin stick from shading the blocks below it.
        return true;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GlowstickBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // State changes within the same block skip both the drop and the base removal, so the
        // inventory stays.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof GlowstickBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
