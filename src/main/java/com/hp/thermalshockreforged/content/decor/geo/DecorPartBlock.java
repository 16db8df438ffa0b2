/*
 * An invisible block that fills one cell of a multi-block decor structure and passes outline,
 * collision, interaction, mining, sound, explosion resistance and pick-block queries on to the
 * GeoDecorBlock that owns it. Each part stores its offset from the main block in the X, Y and Z
 * properties, and main() subtracts that offset and accepts the result only if the block there
 * lists the offset among its kind's parts. Placing a part schedules a tick that removes it once
 * its main block's chunk is loaded and no owner is found. Removing a part breaks the main block,
 * unless the removal runs inside clean(), whose static flag stops onRemove from doing so.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Invisible world part of a multi-block geo-decor block; forwards everything to its main block. */
public final class DecorPartBlock extends Block implements SimpleWaterloggedBlock {

    /**
     * X and Z hold the horizontal offset plus one, so offsets -1..1 fit the range 0..2; Y holds
     * the vertical offset 0..2 as it is. For example, offset (-1, 2, 1) is stored as x=0, y=2,
     * z=2.
     */
    public static final IntegerProperty X = IntegerProperty.create("x", 0, 2);
    public static final IntegerProperty Y = IntegerProperty.create("y", 0, 2);
    public static final IntegerProperty Z = IntegerProperty.create("z", 0, 2);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * True while clean() runs a task, so that onRemove skips breaking the main block. The flag is
     * static, so one flag serves every level.
     */
    private static boolean cleaning;
    public DecorPartBlock() {
        // A hardness of -1 makes the part unbreakable by its own hardness; mining speed comes from
        // getDestroyProgress, which asks the main block. PushReaction.BLOCK stops pistons from
        // moving a part away from its main block.
        super(BlockBehaviour.Properties.of()
                .strength(-1, 3_600_000)
                .noOcclusion()
                .noLootTable()
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor((s, l, p) -> false)
                .isSuffocating((s, l, p) -> false)
                .isViewBlocking((s, l, p) -> false));
        // X=1, Y=0, Z=1 decodes to offset (0, 0, 0), the main block's own cell.
        registerDefaultState(defaultBlockState().setValue(X, 1).setValue(Y, 0).setValue(Z, 1)
                .setValue(WATERLOGGED, false));
    }
    /**
     * Accepts only offsets that state() can encode: x and z in -1..1, y in 0..2. Outside these
     * ranges setValue would throw IllegalArgumentException, so callers should check here first.
     */
    public static boolean fits(BlockPos offset) {
        return offset.getX() >= - 1 && offset.getX() <= 1
                && offset.getY() >= 0 && offset.getY() <= 2
                && offset.getZ() >= - 1 && offset.getZ() <= 1;
    }
    /**
     * Inverse of offset(): offset (1, 0, -1) becomes x=2, y=0, z=0, and offset() turns that back
     * into (1, 0, -1).
     */
    public BlockState state(BlockPos offset, boolean wet) {
        return defaultBlockState()
                .setValue(X, offset.getX() + 1)
                .setValue(Y, offset.getY())
                .setValue(Z, offset.getZ() + 1)
                .setValue(WATERLOGGED, wet);
    }
    public static BlockPos offset(BlockState state) {
        return new BlockPos(state.getValue(X) - 1, state.getValue(Y), state.getValue(Z) - 1);
    }
    /** Resolves a part to its main block, or null if the main block is unloaded or does not own this part. */
    public static BlockPos main(BlockGetter level, BlockPos part, BlockState state) {
        // States of any other block have no owner.
        if (!state.is(GeoDecorContent.DECOR_PART.get())) return null;
        BlockPos offset = offset(state);
        // Part at (10, 64, 5) with offset (1, 1, 0) gives a base of (9, 63, 5).
        BlockPos base = part.subtract(offset);
        // Only a LevelReader can report whether the base chunk is loaded; a plain BlockGetter
        // skips this check and reads the base directly.
        if (level instanceof LevelReader reader && !reader.hasChunkAt(base)) return null;
        // The offset must appear in the owner kind's parts, so a GeoDecorBlock whose shape does
        // not cover this cell does not claim the part.
        return level.getBlockState(base).getBlock() instanceof GeoDecorBlock decor
                && decor.kind.parts.contains(offset) ? base : null;
    }
    /**
     * The previous value is saved and restored in finally, so a nested call leaves the outer flag
     * set and an exception cannot leave the flag stuck on.
     */
    static void clean(Runnable task) {
        boolean previous = cleaning;
        cleaning = true;
        try {
            task.run();
        } finally {
            cleaning = previous;
        }
    }
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(X, Y, Z, WATERLOGGED);
    }
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Only the main block is drawn; the part draws nothing.
        return RenderShape.INVISIBLE;
    }
    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Sky light passes straight through unless the part is waterlogged.
        return state.getFluidState().isEmpty();
    }
    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged part reports a still water source; otherwise it has the default, empty
        // fluid.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }
    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.empty();
    }
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The main block's outline is shifted by main minus pos so it is expressed relative to
        // this part; with the main block one below, the shift is (0, -1, 0). An orphan part has no
        // outline.
        BlockPos main = main(level, pos, state);
        return main == null ? Shapes.empty() : level.getBlockState(main).getShape(level, main, ctx)
                .move(main.getX() - pos.getX(), main.getY() - pos.getY(), main.getZ() - pos.getZ());
    }
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Same shift as getShape, applied to the main block's collision shape; an orphan has no
        // collision.
        BlockPos main = main(level, pos, state);
        return main == null ? Shapes.empty() : level.getBlockState(main).getCollisionShape(level, main, ctx)
                .move(main.getX() - pos.getX(), main.getY() - pos.getY(), main.getZ() - pos.getZ());
    }
    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // A waterlogged part schedules a water tick on every neighbour change, so the water can
        // spread as it does from vanilla waterlogged blocks.
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Only the server schedules the orphan check, and it runs two game ticks after placement
        // rather than during it.
        if (!level.isClientSide) {
            level.scheduleTick(pos, this, 2);
        }
    }
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // If the base chunk is unloaded the check is skipped, so a part is never removed just
        // because its owner cannot be read.
        BlockPos expectedBase = pos.subtract(offset(state));
        if (level.hasChunkAt(expectedBase) && main(level, pos, state) == null) {
            ThermalShockReforged.LOGGER.debug(
                    "Removing orphan decor part: position={}, expectedMain={}", pos, expectedBase);
            // An orphan is replaced by the block form of its fluid: water if waterlogged,
            // otherwise air.
            level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        }
    }
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The hit is moved to the main block's position so the main block handles the use as if it
        // had been clicked directly; orphans fall back to default handling.
        BlockPos main = main(level, pos, state);
        if (main == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        return level.getBlockState(main).useItemOn(stack, level, player, hand,
                hit.withPosition(main));
    }
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        BlockPos main = main(level, pos, state);
        if (main == null) return InteractionResult.PASS;
        return level.getBlockState(main).useWithoutItem(level, player, hit.withPosition(main));
    }
    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        BlockPos main = main(level, pos, state);
        if (main != null) level.getBlockState(main).attack(level, main, player);
    }
    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // An orphan returns 1, so it breaks in a single tick.
        BlockPos main = main(level, pos, state);
        return main == null ? 1F : level.getBlockState(main).getDestroyProgress(player, level, main);
    }
    @Override
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        BlockPos main = main(level, pos, state);
        // An orphan is never harvestable.
        return main != null && level.getBlockState(main).canHarvestBlock(level, main, player);
    }
    /// Breaking a part breaks the main block instead, dropping its loot when harvested outside creative.
    @Override public boolean onDestroyedByPlayer(
            BlockState state, Level level, BlockPos pos, Player player, boolean canHarvest,
            FluidState fluid
    ) {
        // On the client, or for an orphan, the part is removed normally. On the server, the main
        // block's loot is dropped here and the main block is then destroyed without drops, so
        // items are not dropped twice.
        BlockPos main = main(level, pos, state);
        if (main == null || level.isClientSide) {
            return super.onDestroyedByPlayer(state, level, pos, player, canHarvest, fluid);
        }
        BlockState owner = level.getBlockState(main);
        // Drops are worked out before destroyBlock, while the main block's block entity and the
        // player's tool still count toward them.
        if (canHarvest && !player.isCreative()) {
            Block.dropResources(
                    owner, level, main, level.getBlockEntity(main), player, player.getMainHandItem());
        }
        ThermalShockReforged.LOGGER.debug(
                "Decor part broken by player: part={}, main={}, block={}, harvest={}",
                pos, main, owner.getBlock(), canHarvest);
        boolean destroyed = level.destroyBlock(main, false, player);
        // If the part is still here after the main block is destroyed, it is cleared inside
        // clean() so that onRemove does not try to break the main block a second time.
        if (level.getBlockState(pos).is(this)) {
            clean(() -> level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL));
        }
        return destroyed;
    }
    @Override protected void spawnDestroyParticles(
            Level level, Player player, BlockPos pos, BlockState state
    ) {
        // The invisible part spawns no particles of its own.
    }
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // Skipped on the client, during clean(), and when the replacement is another state of this
        // block, such as a change to WATERLOGGED. Any other removal, such as a command or an
        // explosion, breaks the main block with drops.
        if (!level.isClientSide && !cleaning && !state.is(replacement.getBlock())) {
            BlockPos main = main(level, pos, state);
            if (main != null) {
                ThermalShockReforged.LOGGER.debug(
                        "Decor part removed externally, breaking main block: part={}, main={}", pos, main);
                level.destroyBlock(main, true);
            }
        }
        super.onRemove(state, level, pos, replacement, moved);
    }
    /// Uses the main block's explosion resistance.
    @Override public float getExplosionResistance(
            BlockState state, BlockGetter level, BlockPos pos, Explosion explosion
    ) {
        // An orphan has no explosion resistance.
        BlockPos main = main(level, pos, state);
        return main == null ? 0F
                : level.getBlockState(main).getExplosionResistance(level, main, explosion);
    }
    /// Uses the main block's sound type.
    @Override public SoundType getSoundType(
            BlockState state, LevelReader level, BlockPos pos, Entity entity
    ) {
        BlockPos main = main(level, pos, state);
        // An orphan uses this block's own default sound type.
        return main == null ? super.getSoundType(state, level, pos, entity) :
                level.getBlockState(main).getSoundType(level, main, entity);
    }
    /// Picking a part yields the main block's item.
    @Override
    public ItemStack getCloneItemStack(
            BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player
    ) {
        BlockPos main = main(level, pos, state);
        // Picking an orphan gives no item.
        return main == null ? ItemStack.EMPTY
                : level.getBlockState(main).getCloneItemStack(target, level, main, player);
    }
    /// Suppresses landing particles for the invisible part.
    @Override public boolean addLandingEffects(
            BlockState part, ServerLevel level, BlockPos pos, BlockState copied,
            LivingEntity entity, int particles
    ) {
        // Returning true reports the effect as handled, so no landing particles are spawned for
        // the part.
        return true;
    }
    /// Suppresses running particles for the invisible part.
    @Override public boolean addRunningEffects(
            BlockState state, Level level, BlockPos pos, Entity entity
    ) {
        return true;
    }
}
