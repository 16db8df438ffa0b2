/*
 * Controller block of a large animated door whose shape, properties and block entity come from its
 * DoorKind. It is placed facing the player. A maw door first checks that every other cell of its
 * frame is free, then fills those cells with part blocks in onPlace. Using the controller toggles
 * BLOCKSTATE and sets ANIMATION on the server. Removing it drops the block entity's contents,
 * updates comparators, and for a maw door clears its own part cells inside the clean guard. The
 * Bunker subclass plays a sound before toggling.
 */
package com.hp.thermalshockreforged.content.doors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Controller of a large GeckoLib door. Using it toggles BLOCKSTATE (1 = open) and requests the one-shot
 * animation "1" (opening) or "2" (closing) through ANIMATION, which the block entity plays and resets.
 * The maw door fills the other cells of its 3x5 frame with {@link MawDoorPartBlock}s.
 */
public class SpecialDoorBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * 0 means closed and 1 means open; getShape reads it to pick the open or closed outline.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 2);
    /**
     * The kind selects the block properties, the outline, the block entity, and whether the maw
     * frame logic runs.
     */
    public final DoorKind kind;

    public SpecialDoorBlock(DoorKind kind) {
        super(kind.properties());
        this.kind = kind;
        // A new door starts closed, facing north, with no animation requested.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)
                .setValue(BLOCKSTATE, 0).setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BLOCKSTATE, ANIMATION);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the placer's horizontal direction makes the front point back toward the
        // player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        if (kind == DoorKind.MAW) {
            Level level = context.getLevel();
            // The offsets include ZERO for the controller's own cell, which is skipped. Any other
            // cell outside the build height or not replaceable makes this return null, so nothing
            // is placed.
            for (BlockPos offset : MawDoorPartBlock.offsets(facing)) {
                BlockPos target = context.getClickedPos().offset(offset);
                if (!offset.equals(BlockPos.ZERO)
                        && (level.isOutsideBuildHeight(target) || !level.getBlockState(target).canBeReplaced(context))) {
                    return null;
                }
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block has no static model; its block entity's animated renderer draws it.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline depends on both facing and open state, so opening the door changes what can
        // be walked through.
        return kind.shape(state.getValue(FACING), state.getValue(BLOCKSTATE) == 1);
    }

    /**
     * Skylight passes and no light is blocked, so the large model does not darken its
     * surroundings.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity receives the kind so it can pick its model and animations.
        return new SpecialDoorBlockEntity(kind, pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide) {
            // For example, a closed door (0) becomes 1 and requests animation 1, and an open door
            // (1) becomes 0 and requests animation 2. UPDATE_ALL sends the new state to clients.
            int open = state.getValue(BLOCKSTATE) == 1 ? 0 : 1;
            level.setBlock(pos, state.setValue(BLOCKSTATE, open).setValue(ANIMATION, open == 1 ? 1 : 2), Block.UPDATE_ALL);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Part cells are filled only on the server, only for maw doors, and not when the old state
        // was this same block, for example after a toggle.
        if (level.isClientSide || old.is(this) || kind != DoorKind.MAW) return;
        MawDoorPartBlock part = SpecialDoorsContent.mawPart();
        for (BlockPos offset : MawDoorPartBlock.offsets(state.getValue(FACING))) {
            BlockPos target = pos.offset(offset);
            // Unlike the placement check, a cell that has become occupied is skipped silently
            // rather than cancelling placement.
            if (!offset.equals(BlockPos.ZERO) && level.getBlockState(target).canBeReplaced()) {
                // Each part's state records its offset, which onRemove later compares to find this
                // door's own cells.
                level.setBlock(target, part.state(offset), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // A state change within the same block, such as a toggle, is not a removal and must not
        // drop contents or clear the frame.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof SpecialDoorBlockEntity entity) {
                // The door's block entity is used as a container here, and its items are scattered
                // at the controller.
                Containers.dropContents(level, pos, entity);
                // Comparators next to the door are told that the container has gone.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            if (!level.isClientSide && kind == DoorKind.MAW) {
                // Clear the shell with the guard set so the cells do not break the controller again.
                MawDoorPartBlock.clean(() -> {
                    for (BlockPos offset : MawDoorPartBlock.offsets(state.getValue(FACING))) {
                        BlockPos target = pos.offset(offset);
                        BlockState cell = level.getBlockState(target);
                        // Only part cells that record this exact offset are cleared, so a part
                        // belonging to a neighbouring door is left alone.
                        if (!offset.equals(BlockPos.ZERO) && cell.is(SpecialDoorsContent.mawPart())
                                && MawDoorPartBlock.offset(cell).equals(offset)) {
                            level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                });
            }
            // The superclass call comes after the cleanup and removes the block entity.
            super.onRemove(state, level, pos, next, moved);
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation of FACING, which is enough for a door that only faces
        // horizontally.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /** Bunker door: plays the bunker_door sound whenever it opens or closes. */
    public static class Bunker extends SpecialDoorBlock {
        public Bunker() {
            super(DoorKind.BUNKER);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                                   BlockHitResult hit) {
            if (!level.isClientSide) {
                // The sound is looked up by id on each use. If the id is not registered, the sound
                // is skipped and the door still toggles.
                SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "bunker_door"));
                // A null player makes the sound reach everyone nearby, including the player who
                // used the door.
                if (sound != null) level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return super.useWithoutItem(state, level, pos, player, hit);
        }
    }
}
