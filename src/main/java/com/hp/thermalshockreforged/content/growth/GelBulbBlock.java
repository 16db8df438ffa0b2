/*
 * Defines a gel bulb block that the world draws through its block entity, using the animated
 * entity render shape, and that lets light pass straight through. Each placement creates a
 * GelBulbBlockEntity. Neighbour updates ask GrowthSoil.checkMature to re-check the bulb's ground.
 * When the block is replaced by a different block, the server spills the entity's inventory before
 * the base removal runs.
 */
package com.hp.thermalshockreforged.content.growth;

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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;

/** Grown gel bulb, rendered by GeckoLib; it breaks off when its soil is no longer one {@link GrowthSoil} accepts. */
public final class GelBulbBlock extends Block implements EntityBlock {
    /**
     * Two-value state, 0 or 1; the block starts at 0 and nothing in this class changes it.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    public GelBulbBlock() {
        super(Properties.of().mapColor(MapColor.COLOR_MAGENTA).sound(SoundType.SLIME_BLOCK)
                .strength(0.5F).noOcclusion());
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be added here, or the constructor's setValue(ANIMATION, 0) would fail
        // because the state would not contain it.
        builder.add(ANIMATION);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Zero light blocking, together with skylight passing down, keeps the bulb from darkening
        // the blocks around it.
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GelBulbBlockEntity(pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbour,
                                   BlockPos neighbourPos, boolean moving) {
        super.neighborChanged(state, level, pos, neighbour, neighbourPos, moving);
        GrowthSoil.checkMature(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // State changes within the same block skip both the drop and the base removal, so the
        // block entity and its items stay in place.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof GelBulbBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
