/*
 * Portal block linking the overworld and Loqendia. light reacts to fire placed in Loqendia and
 * tries to fill the empty frame around it through LoqendiaPortalShape. updateShape turns a portal
 * block to air when a neighbour change leaves its frame incomplete. entityInside hands entities to
 * the game's portal handling, which asks this block for the wait time, the destination and the
 * transition effect. The destination flips between the two dimensions, and LoqendiaPortalTravel
 * resolves the exact spot.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Portal between the overworld and Loqendia, built like the nether portal: an obsidian frame (2-21 wide, 3-21
 * tall, see {@link LoqendiaPortalShape}) filled with portal blocks. Fire lit inside an empty frame in Loqendia,
 * where fire never opens a nether portal, fills the frame; the way back is built by
 * {@link LoqendiaPortalTravel} on arrival.
 */
public final class LoqendiaPortalBlock extends Block implements Portal {
    /**
     * Only X or Z, giving the horizontal direction the portal plane runs along.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /**
     * Both shapes are 4-pixel-thin slabs centred in the block. X portals span x and are thin in z,
     * and Z portals are the reverse.
     */
    private static final VoxelShape X_SHAPE = Block.box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
    private static final VoxelShape Z_SHAPE = Block.box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);

    public LoqendiaPortalBlock() {
        // Strength -1 makes it unbreakable, no collision lets entities walk in, PushReaction.BLOCK
        // stops pistons, and light level 11 applies to every state.
        super(BlockBehaviour.Properties.of()
                .noCollission()
                .strength(-1.0F)
                .sound(SoundType.GLASS)
                .lightLevel(state -> 11)
                .pushReaction(PushReaction.BLOCK)
                .noLootTable());
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    /** Fills an empty obsidian frame in Loqendia when fire is placed inside it. */
    public static void light(BlockEvent.EntityPlaceEvent event) {
        // Only fire placed by an entity inside the Loqendia server level is handled; every other
        // event returns at once.
        if (!(event.getLevel() instanceof ServerLevel level) || !level.dimension().equals(LoqendiaContent.DIMENSION)
                || !(event.getPlacedBlock().getBlock() instanceof BaseFireBlock)) return;
        BlockPos pos = event.getPos();
        BlockState current = level.getBlockState(pos);
        boolean fire = current.getBlock() instanceof BaseFireBlock;
        // Continues only when the position holds fire or air; any other block ends the attempt.
        if (!fire && !current.isAir()) return;
        // Fire is cleared first so the interior is empty for the frame search. Only the X axis is
        // passed to findEmpty.
        if (fire) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // An empty Optional and a false result from createPortalBlocks both count as not lit.
        boolean lit = LoqendiaPortalShape.findEmpty(level, pos, Direction.Axis.X)
                .map(LoqendiaPortalShape::createPortalBlocks).orElse(false);
        if (lit) {
            level.playSound(null, pos, SoundEvents.PORTAL_TRIGGER, SoundSource.BLOCKS, 0.5F, 1.5F);
        } else if (fire) {
            // On failure the original fire is put back, while air stays air, so a failed attempt
            // leaves the spot as it was.
            level.setBlock(pos, current, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AXIS) == Direction.Axis.Z ? Z_SHAPE : X_SHAPE;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        Direction.Axis changed = direction.getAxis();
        Direction.Axis axis = state.getValue(AXIS);
        // A neighbour change across the thin side never breaks the portal. For an X portal,
        // changes to the north or south are ignored, and so are changes above or below.
        boolean acrossFrame = axis != changed && changed.isHorizontal();
        // Along the plane, a neighbour that is not a portal block triggers a full frame check, and
        // the block becomes air if the frame is no longer complete.
        return !acrossFrame && !neighbor.is(this) && !new LoqendiaPortalShape(level, pos, axis).isComplete()
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // canUsePortal(false) filters out entities barred from portals; the rest start the game's
        // portal wait against this block.
        if (entity.canUsePortal(false)) entity.setAsInsidePortal(this, pos);
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        if (!(entity instanceof Player player)) return 0;
        // Non-players cross at once. Invulnerable players, such as those in creative mode, cross
        // after 1 tick, and others after 80 ticks, which is four seconds.
        return player.getAbilities().invulnerable ? 1 : 80;
    }

    @Nullable
    @Override
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        // Any level other than the overworld, Loqendia included, leads back to the overworld.
        ResourceKey<Level> key = level.dimension().equals(Level.OVERWORLD) ? LoqendiaContent.DIMENSION : Level.OVERWORLD;
        ServerLevel target = level.getServer().getLevel(key);
        // If the server has no level for the key, null is returned and no trip takes place.
        return target == null ? null : LoqendiaPortalTravel.destination(level, target, entity, pos);
    }

    @Override
    public Portal.Transition getLocalTransition() {
        // Same screen wobble on the way through as the nether portal.
        return Portal.Transition.CONFUSION;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About once in 100 display ticks, the ambient portal sound plays at a pitch between 0.8
        // and 1.2.
        if (random.nextInt(100) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.PORTAL_AMBIENT,
                    SoundSource.BLOCKS, 0.5F, random.nextFloat() * 0.4F + 0.8F, false);
        }
        // Four glitter particles per display tick, each at a random point in the block, drifting
        // up to 0.25 per tick on each axis.
        for (int i = 0; i < 4; i++) {
            level.addParticle(LoqendiaContent.GOLD_GLITTER.get(), pos.getX() + random.nextDouble(),
                    pos.getY() + random.nextDouble(), pos.getZ() + random.nextDouble(),
                    (random.nextDouble() - 0.5) * 0.5, (random.nextDouble() - 0.5) * 0.5,
                    (random.nextDouble() - 0.5) * 0.5);
        }
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block gives no item for the portal.
        return ItemStack.EMPTY;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Quarter turns swap X and Z. A half turn or no turn leaves the axis unchanged, because
        // the plane still lies on the same axis.
        return switch (rotation) {
            case COUNTERCLOCKWISE_90, CLOCKWISE_90 -> state.setValue(AXIS,
                    state.getValue(AXIS) == Direction.Axis.Z ? Direction.Axis.X : Direction.Axis.Z);
            default -> state;
        };
    }
}
