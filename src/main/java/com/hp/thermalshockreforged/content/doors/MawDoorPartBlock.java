/*
 * Invisible cells give a maw door its collision across a footprint three cells wide and five high.
 * Each cell stores its offset from the controller block in the X, Y and Z properties. offsets
 * lists the fifteen offsets for a facing, state encodes one offset as a block state, and main
 * decodes it back to find the controller, or returns null when there is none. Shape, use, mining,
 * explosions, sound and pick-block all go through main and defer to the controller. The static
 * cleaning flag, set through clean, lets a cell be removed without onRemove breaking the
 * controller a second time.
 */
package com.hp.thermalshockreforged.content.doors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision-only shell for the maw door. It forwards interaction to the controller
 * and owns the invisible cells around it.
 */
public final class MawDoorPartBlock extends Block {
    /**
     * X and Z hold the horizontal offset plus one, so 0..2 covers -1..1; Y holds the vertical
     * offset directly, 0..4 for the five rows.
     */
    public static final IntegerProperty X = IntegerProperty.create("x", 0, 2);
    public static final IntegerProperty Y = IntegerProperty.create("y", 0, 4);
    public static final IntegerProperty Z = IntegerProperty.create("z", 0, 2);
    /** Re-entrancy guard, set while a shell cell is being cleaned up. */
    private static boolean cleaning;

    public MawDoorPartBlock() {
        // Destroy time -1 makes a cell unbreakable by default; getDestroyProgress and
        // getExplosionResistance below replace these values with the controller's whenever one is
        // found.
        super(BlockBehaviour.Properties.of().strength(-1f, 3_600_000f)
                .noOcclusion().noLootTable().isRedstoneConductor((state, level, pos) -> false));
        // X=1, Y=0, Z=1 decodes to offset (0,0,0), which points at the cell's own position.
        registerDefaultState(defaultBlockState().setValue(X, 1).setValue(Y, 0).setValue(Z, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(X, Y, Z);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The controller renders the model; these cells only contribute collision.
        return RenderShape.INVISIBLE;
    }

    /**
     * Blocking no light and letting skylight through keep the invisible cells from shading the
     * area around the door.
     */
    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    /**
     * Inverse of offset: (-1, 3, 0) becomes X=0, Y=3, Z=1. An offset outside -1..1 horizontally or
     * 0..4 vertically makes setValue throw IllegalArgumentException.
     */
    public BlockState state(BlockPos offset) {
        return defaultBlockState().setValue(X, offset.getX() + 1)
                .setValue(Y, offset.getY()).setValue(Z, offset.getZ() + 1);
    }

    /**
     * Undoes the plus-one shift on X and Z: X=2, Y=4, Z=0 gives (1, 4, -1).
     */
    public static BlockPos offset(BlockState state) {
        return new BlockPos(state.getValue(X) - 1, state.getValue(Y), state.getValue(Z) - 1);
    }

    /**
     * Builds rows from the bottom up, three cells per row, so the result always has fifteen
     * entries; (0,0,0), the controller's own position, is among them. The returned list cannot be
     * modified.
     */
    public static List<BlockPos> offsets(Direction facing) {
        List<BlockPos> output = new ArrayList<>(15);
        // North/south-facing doors span along X, east/west-facing ones along Z.
        boolean alongX = facing == Direction.NORTH || facing == Direction.SOUTH;
        for (int y = 0; y < 5; y++) {
            if (alongX) {
                for (int x = -1; x <= 1; x++) output.add(new BlockPos(x, y, 0));
            } else {
                for (int z = -1; z <= 1; z++) output.add(new BlockPos(0, y, z));
            }
        }
        return List.copyOf(output);
    }

    /**
     * Subtracting the stored offset from the cell position gives the controller position: a cell
     * at (10,64,5) with offset (1,2,0) gives (9,62,5). Null means the state is not a part, the
     * controller chunk is unloaded, or the block there is not the maw door, and every caller
     * treats null as an orphaned cell.
     */
    public static BlockPos main(BlockGetter level, BlockPos pos, BlockState state) {
        if (!state.is(SpecialDoorsContent.mawPart())) return null;
        BlockPos main = pos.subtract(offset(state));
        // Only when the level is a LevelReader is an unloaded controller chunk reported as no
        // controller, rather than being read.
        if (level instanceof LevelReader reader && !reader.hasChunkAt(main)) return null;
        return level.getBlockState(main).is(SpecialDoorsContent.block(DoorKind.MAW))
                ? main
                : null;
    }

    private static BlockState mainState(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos main = main(level, pos, state);
        return main == null ? null : level.getBlockState(main);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Orphaned cells have no outline and no collision.
        BlockState main = mainState(level, pos, state);
        if (main == null) return Shapes.empty();
        // The controller's facing, whether its BLOCKSTATE is 1, and this cell's offset pick this
        // cell's slice of the door shape.
        return DoorKind.MAW.cellShape(
                main.getValue(SpecialDoorBlock.FACING),
                main.getValue(SpecialDoorBlock.BLOCKSTATE) == 1,
                offset(state));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean moving) {
        super.onPlace(state, level, pos, previous, moving);
        // On the server, a check is scheduled two ticks later; tick then removes the cell if no
        // controller is found by that time.
        if (!level.isClientSide) level.scheduleTick(pos, this, 2);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The air replacement runs onRemove, but main is null there too, so nothing else is
        // destroyed.
        if (main(level, pos, state) == null) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Item use is passed to the controller, with the hit moved to the controller's position;
        // an orphaned cell passes to the plain empty-hand interaction.
        BlockPos main = main(level, pos, state);
        return main == null
                ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : level.getBlockState(main).useItemOn(
                        stack, level, player, hand, hit.withPosition(main));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        BlockPos main = main(level, pos, state);
        return main == null
                ? InteractionResult.PASS
                : level.getBlockState(main).useWithoutItem(level, player, hit.withPosition(main));
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        BlockPos main = main(level, pos, state);
        if (main != null) level.getBlockState(main).attack(level, main, player);
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // An orphaned cell breaks instantly (1.0); otherwise the player mines at the controller's
        // speed.
        BlockPos main = main(level, pos, state);
        return main == null ? 1.0f : level.getBlockState(main).getDestroyProgress(player, level, main);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos,
                                       Player player, boolean willHarvest, FluidState fluid) {
        BlockPos main = main(level, pos, state);
        // Client side and orphaned cells fall back to the default removal of this cell alone.
        if (main == null || level.isClientSide) return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
        BlockState target = level.getBlockState(main);
        // Drops come from the controller's state and block entity at the controller's position,
        // only for a survival-mode harvest; destroyBlock then gets false so nothing drops twice.
        if (willHarvest && !player.isCreative()) {
            Block.dropResources(target, level, main, level.getBlockEntity(main), player, player.getMainHandItem());
        }
        boolean removed = level.destroyBlock(main, false, player);
        // Clear this cell with the guard set so onRemove does not break the controller again.
        if (level.getBlockState(pos).is(this)) {
            clean(() -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL));
        }
        return removed;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        // Losing a shell cell any other way breaks the controller as well.
        if (!level.isClientSide && !cleaning && !state.is(replacement.getBlock())) {
            BlockPos main = main(level, pos, state);
            if (main != null) level.destroyBlock(main, true);
        }
        super.onRemove(state, level, pos, replacement, moving);
    }

    /**
     * The flag is restored to its previous value rather than false, so nested calls keep the guard
     * up until the outermost ends; finally restores it even if the action throws. The flag is
     * static, so it is shared by every level.
     */
    static void clean(Runnable action) {
        boolean previous = cleaning;
        cleaning = true;
        try {
            action.run();
        } finally {
            cleaning = previous;
        }
    }

    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        BlockPos main = main(level, pos, state);
        // An orphaned cell has no explosion resistance; otherwise it takes the controller's.
        return main == null ? 0f : level.getBlockState(main).getExplosionResistance(level, main, explosion);
    }

    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        BlockPos main = main(level, pos, state);
        // With no controller, the cell keeps its own default sound.
        return main == null
                ? super.getSoundType(state, level, pos, entity)
                : level.getBlockState(main).getSoundType(level, main, entity);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        // Middle-click on a shell cell yields whatever the controller gives.
        BlockPos main = main(level, pos, state);
        // An orphaned cell gives an empty stack.
        return main == null ? ItemStack.EMPTY : level.getBlockState(main).getCloneItemStack(target, level, main, player);
    }
}
