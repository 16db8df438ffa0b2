/*
 * A waterlogged geo-decor block with a horizontal facing that runs extraction recipes when a
 * player uses an item on it. useItemOn asks process to find an ExtractionRecipe for the stack. On
 * the server, a match consumes one input, drops the guaranteed outputs, spawns experience orbs,
 * grants levels, rolls the chance outputs, plays sounds and block particles, and awards every
 * remaining criterion of the recipe's advancement. On the client, a match only reports success.
 * The animation property, 0 to 2, is supplied to the base class through animationProperty.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.recipe.ExtractionRecipe;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class ExtractorBlock extends GeoDecorBlock.Waterlogged {
    public static final IntegerProperty PROCESS_ANIMATION = IntegerProperty.create("animation", 0, 2);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ExtractorBlock() {
        super(GeoDecorKind.EXTRACTOR);
        // Overrides only the facing in the base default state, setting it to north.
        this.registerDefaultState(this.defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected IntegerProperty animationProperty() {
        return PROCESS_ANIMATION;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // Faces the placer, e.g. a player looking north places a block facing south.
        return super.getStateForPlacement(context).setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(final BlockState state, final Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(final BlockState state, final Mirror mirror) {
        // Mirroring is done by applying the rotation that the mirror implies for the current
        // facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    private boolean process(final ItemStack input, final Level level, final BlockPos pos, final Player player) {
        var recipe = ExtractionRecipe.find(level, input);
        // No recipe returns false, so useItemOn can check the offhand.
        if (recipe == null) return false;
        if (level instanceof ServerLevel server) {
            AdvancementHolder advancement = null;
            if (recipe.advancement().isPresent()) {
                advancement = server.getServer().getAdvancements().get(recipe.advancement().get());
                // With an advancement named but not loaded, the use counts as handled but the
                // input is neither consumed nor processed.
                if (advancement == null) {
                    ThermalShockReforged.LOGGER.debug("Extractor advancement unavailable; keeping input: player={}, position={}, advancement={}", player.getUUID(), pos, recipe.advancement().get());
                    return true;
                }
            }
            // The id is read before shrinking, because a stack of one becomes empty afterwards.
            var inputId = BuiltInRegistries.ITEM.getKey(input.getItem());
            // Each use consumes exactly one item, whatever the stack size.
            input.shrink(1);
            for (var output : recipe.outputs()) {
                if (!output.guaranteed()) continue;
                var count = output.repeat().sample(server.random);
                // Guaranteed outputs drop one copy per sampled repeat at the block's corner
                // coordinates.
                for (var i = 0; i < count; i++) {
                    if (MachineContent.drop(server, pos.getX(), pos.getY(), pos.getZ(), output.item().copy())) continue;
                    // A rejected guaranteed drop returns the consumed item and stops the method,
                    // so experience, chance outputs, sounds, particles and the advancement are all
                    // skipped.
                    input.grow(1);
                    ThermalShockReforged.LOGGER.debug("Extractor output rejected; input restored: player={}, position={}, input={}", player.getUUID(), pos, inputId);
                    return true;
                }
            }
            recipe.experience().ifPresent(experience -> {
                var count = experience.orbs().sample(server.random);
                for (var i = 0; i < count; i++) server.addFreshEntity(new ExperienceOrb(server, pos.getX(), pos.getY(), pos.getZ(), experience.value()));
            });
            if (recipe.levels() > 0) player.giveExperienceLevels(recipe.levels());
            for (var output : recipe.outputs()) {
                // A chance output drops only when nextFloat is below chance, e.g. 0.25 passes
                // about one use in four, 0 never and 1 always.
                if (output.guaranteed() || server.random.nextFloat() >= output.chance()) continue;
                var count = output.repeat().sample(server.random);
                for (var i = 0; i < count; i++) MachineContent.drop(server, pos.getX(), pos.getY(), pos.getZ(), output.item().copy());
            }
            for (var sound : recipe.sounds()) sound.play(server, pos, SoundSource.NEUTRAL);
            // Particles come from the default state of the recipe's particle block.
            recipe.particleBlock().ifPresent(source -> server.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(source.value().defaultBlockState())));
            if (advancement != null && player instanceof ServerPlayer recipient) {
                var progress = recipient.getAdvancements().getOrStartProgress(advancement);
                // Awarding every remaining criterion completes the advancement in one use.
                if (!progress.isDone()) for (var criterion : progress.getRemainingCriteria()) recipient.getAdvancements().award(advancement, criterion);
            }
            ThermalShockReforged.LOGGER.debug("Extraction completed: player={}, position={}, input={}", player.getUUID(), pos, inputId);
        }
        return true;
    }

    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hit) {
        if (this.process(stack, level, pos, player)) return ItemInteractionResult.SUCCESS;
        // With no match in the main hand but one in the offhand, default block handling is skipped
        // so the interaction goes on to the offhand pass.
        if (hand == InteractionHand.MAIN_HAND && ExtractionRecipe.find(level, player.getOffhandItem()) != null) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Otherwise the use is consumed, so the held item's own use does not run.
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player, final BlockHitResult hit) {
        // Empty-hand use is consumed without doing anything.
        return InteractionResult.SUCCESS;
    }
}
