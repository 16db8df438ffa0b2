/*
 * Seed block that counts waterings in its block entity's persistent data and grows on a random
 * tick once it has three. The watering can adds one watering on the server and clears "thirsty". A
 * random tick sets "thirsty" when the seed has fewer than three waterings. Subclasses supply the
 * result through grow, and removal drops the block entity's inventory.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Planted seed. Each use of the watering can adds one watering (up to three) and quenches it; a random
 * tick makes it thirsty again, or, once watered three times, lets it {@link #grow}. Both values live in
 * the block entity's persistent data ("waterings", "thirsty"), which Jade shows.
 */
public abstract class WateredSeedBlock extends Block implements EntityBlock {
    /**
     * A flat two-pixel-high slab covering the full block footprint.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 2, 16);
    private static final int MAX_WATERINGS = 3;

    protected WateredSeedBlock() {
        // randomTicks is required; without it randomTick never runs and the seed could never grow.
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.CROP).instabreak().noCollission()
                .noOcclusion().randomTicks().pushReaction(PushReaction.DESTROY));
    }

    /** Called by a random tick once the seed has been watered three times. */
    protected abstract void grow(ServerLevel level, BlockPos pos);

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any item other than the watering can falls through to the default interaction.
        if (!stack.is(MaterialContent.items().get("watering_can").get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Data changes only on the server and only when the block entity holds a farm inventory;
        // otherwise the client and server both just report success.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity seed) {
            CompoundTag data = seed.getPersistentData();
            // The count is stored as a double, and a missing key reads as 0.
            double waterings = data.getDouble("waterings");
            // Watering goes 0, 1, 2, 3. At 3 the use is consumed without changing the data.
            if (waterings >= MAX_WATERINGS) return ItemInteractionResult.CONSUME;
            data.putDouble("waterings", waterings + 1);
            data.putBoolean("thirsty", false);
            // setChanged marks the block entity dirty so the new count is saved.
            seed.setChanged();
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity seed)) return;
        CompoundTag data = seed.getPersistentData();
        // With three or more waterings the seed grows whatever the thirsty flag says.
        if (data.getDouble("waterings") >= MAX_WATERINGS) {
            grow(level, pos);
        } else if (!data.getBoolean("thirsty")) {
            data.putBoolean("thirsty", true);
            seed.setChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A state change within the same block is not a removal.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity entity) {
                // This also runs when grow replaces the seed with another block, so the seed's
                // inventory drops at that moment.
                Containers.dropContents(level, pos, entity);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
