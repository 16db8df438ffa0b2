/*
 * Plant block that replaces itself with a whole structure template when it grows. Survival on
 * placement and on neighbour updates rests on canSurvive, while random ticks and bone meal both
 * end in grow. grow clears the sapling quietly and pastes the template so its footprint is centred
 * on the sapling's column. It puts the sapling back if the paste fails, and it only logs a missing
 * template, leaving the sapling where it is.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Sapling that grows, on random ticks or with bone meal, into the structure template
 * {@code thermal_shock_reforged:<tree>}, centred on the sapling.
 */
public final class ThermalSaplingBlock extends Block {
    /**
     * Outline in sixteenths of a block: 12 wide on x and z, inset 2 from each side, and 12 tall.
     * Collision is turned off by noCollission, so this shape only serves targeting and the
     * outline.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 12, 14);
    /**
     * Used only to name the sapling in the missing-template log message.
     */
    private final String name;
    private final ResourceLocation tree;

    public ThermalSaplingBlock(String name, String tree) {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.PLANT)
                .sound(SoundType.GRASS)
                .instabreak()
                .noCollission()
                .randomTicks()
                .pushReaction(PushReaction.DESTROY));
        this.name = name;
        // The template always sits in the thermal_shock_reforged namespace; for example, a tree
        // path of oak_tree would be looked up as thermal_shock_reforged:oak_tree.
        this.tree = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", tree);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState soil = level.getBlockState(pos.below());
        // The soil block gets the first say through NeoForge's canSustainPlant. A default answer
        // falls back to accepting anything tagged as dirt, while an explicit true or false is used
        // as it stands.
        TriState decision = soil.getBlock().canSustainPlant(soil, level, pos.below(), Direction.UP, state);
        return decision.isDefault() ? soil.is(BlockTags.DIRT) : decision.isTrue();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change below can take the soil away, so the other sides skip the survival check;
        // a sapling that can no longer stand becomes air.
        return side == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Growth needs a light level of at least 9 in the block above, and then a 1-in-7 roll on
        // each random tick.
        if (level.getMaxLocalRawBrightness(pos.above()) >= 9 && random.nextInt(7) == 0) grow(level, pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls through to the default interaction, so clicks with other items are
        // not swallowed.
        if (!stack.is(Items.BONE_MEAL)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Spending bone meal and rolling for growth happen only on the server; the client just
        // reports success.
        if (level instanceof ServerLevel server) {
            // Creative players keep their bone meal.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            server.levelEvent(1505, pos, 15);
            // Growth succeeds on 45% of bone meal uses, and the meal is spent either way.
            if (server.random.nextFloat() < 0.45F) grow(server, pos, state);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    private void grow(ServerLevel level, BlockPos pos, BlockState state) {
        Optional<StructureTemplate> template = level.getStructureManager().get(tree);
        if (template.isEmpty()) {
            ThermalShockReforged.LOGGER.error("Sapling tree template is missing: sapling={}, template={}", name, tree);
            return;
        }
        var size = template.get().getSize();
        // Integer division centres the template. A size of 5 by 7 gives offsets of -2 and -3,
        // which puts the sapling at column 2 of 0..4 and row 3 of 0..6. An even size such as 4
        // puts it at column 2 of 0..3, just past the middle.
        BlockPos origin = pos.offset(-size.getX() / 2, 0, -size.getZ() / 2);
        // The sapling is cleared first, without neighbour updates or a client sync, so the
        // template is pasted onto an empty spot. If the template sets nothing at this position,
        // the sapling stays gone.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_INVISIBLE);
        // Templates are pasted without rotation or mirroring, and any entities saved in them are
        // spawned too.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(Rotation.NONE)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false);
        // If placement reports failure, the original state comes back quietly, so the sapling can
        // try again on a later tick or with more bone meal.
        if (!template.get().placeInWorld(level, origin, origin, settings, level.random, Block.UPDATE_ALL)) {
            level.setBlock(pos, state, Block.UPDATE_INVISIBLE);
        }
    }
}
