/*
 * Defines the stratus reactor core block. Its blockstate property goes from 0 (idle, light level
 * 15, harvestable) to 1 (activated, no light, no drops). Using the block on the server checks a
 * multiblock around it and reports each wrong block to the player. If the structure is complete,
 * it sets state 1, records a new sequence entity's UUID in the core's block entity, adds that
 * entity to the level, awards an advancement and fires the first pulse. If the entity cannot be
 * added, the state and the ownership are rolled back.
 */
package com.hp.thermalshockreforged.content.reactor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class StratusReactorCoreBlock extends Block implements EntityBlock {
    /**
     * 0 is an idle core and 1 an activated one. activate refuses a core already at 1.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    public StratusReactorCoreBlock() {
        super(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK).strength(2.0F, 30.0F).requiresCorrectToolForDrops()
                .lightLevel(state -> state.getValue(BLOCKSTATE) == 1 ? 0 : 15));
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOCKSTATE);
    }

    /**
     * Returns 15 for every state, so no light passes through the block, while its own emission
     * comes from lightLevel above.
     */
    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 15;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorCoreBlockEntity(pos, state);
    }

    /**
     * Together with requiresCorrectToolForDrops, returning false for an activated core means
     * breaking it drops nothing.
     */
    @Override
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        return state.getValue(BLOCKSTATE) != 1 && super.canHarvestBlock(state, level, pos, player);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        for (int i = 0; i < 5; i++) {
            lines.add(Component.translatable(getDescriptionId() + ".description_" + i));
        }
    }

    /**
     * Only the main hand activates, so an off-hand use never triggers activation. SUCCESS is
     * returned for both hands on both sides, so the held item's own use action does not run.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (hand == InteractionHand.MAIN_HAND && level instanceof ServerLevel server) {
            activate(server, pos, player);
        }
        return ItemInteractionResult.SUCCESS;
    }

    /**
     * An empty-hand use activates with either hand. On the client it only returns SUCCESS.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (level instanceof ServerLevel server) {
            activate(server, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Checks all nine columns around the core. The layer below must hold bordered_hazard_stripes
     * at the four corners and steelstem_block at the other five. dark_frostrock_block must sit at
     * core level in the corners, and one block up on the edges and directly above the core. Each
     * position is checked without stopping at the first mismatch, so the player sees every error
     * at once.
     */
    private boolean pattern(ServerLevel level, BlockPos pos, Player player) {
        boolean valid = true;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos lower = pos.offset(x, -1, z);
                BlockPos upper = pos.offset(x, 1, z);
                boolean corner = x != 0 && z != 0;
                String material = corner ? "bordered_hazard_stripes" : "steelstem_block";
                // An unloaded lower position is reported as air against the expected block, and
                // that column's frostrock check is skipped. Both positions share the same x and z,
                // so they lie in the same chunk.
                if (!level.hasChunkAt(lower)) {
                    valid = false;
                    reportMismatch(
                            player,
                            lower,
                            MaterialContent.blocks().get(material).get().defaultBlockState(),
                            Blocks.AIR.defaultBlockState()
                    );
                    continue;
                }
                BlockState lowerExpected = MaterialContent.blocks().get(material).get().defaultBlockState();
                if (!checkBlock(level, lower, lowerExpected, player)) {
                    valid = false;
                }
                BlockPos frostrock = corner ? pos.offset(x, 0, z) : upper;
                BlockState frostrockExpected = MaterialContent.blocks().get("dark_frostrock_block")
                        .get()
                        .defaultBlockState();
                if (!checkBlock(level, frostrock, frostrockExpected, player)) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Compares only the block, so any property values of the placed state are accepted.
     */
    private boolean checkBlock(ServerLevel level, BlockPos pos, BlockState expected, Player player) {
        BlockState actual = level.getBlockState(pos);
        if (actual.is(expected.getBlock())) {
            return true;
        }
        reportMismatch(player, pos, expected, actual);
        return false;
    }

    private void reportMismatch(Player player, BlockPos pos, BlockState expected, BlockState actual) {
        // With a null player, mismatches are not shown but still make pattern return false.
        if (player == null) {
            return;
        }
        player.displayClientMessage(Component.translatable(
                "message.thermal_shock_reforged.stratus_reactor.invalid_block",
                pos.getX(), pos.getY(), pos.getZ(), expected.getBlock().getName(), actual.getBlock().getName()), false);
    }

    private void activate(ServerLevel level, BlockPos pos, Player player) {
        BlockState current = level.getBlockState(pos);
        // Rechecks the live state, because both use paths reach this. An already active core, a
        // wrong pattern or a missing block entity ends the call with nothing changed.
        if (!current.is(this) || current.getValue(BLOCKSTATE) == 1 || !pattern(level, pos, player)
                || !(level.getBlockEntity(pos) instanceof ReactorCoreBlockEntity core)) {
            return;
        }
        ReactorSequenceEntity task = ReactorContent.SEQUENCE.get().create(level);
        if (task == null) {
            return;
        }
        // The entity is armed with its anchor and dimension before it joins the level, so
        // onAddedToLevel schedules its first endTick.
        task.prepare(level, pos);
        BlockState activated = current.setValue(BLOCKSTATE, 1);
        // If the state change fails, the entity was never added, so nothing needs undoing.
        if (!level.setBlock(pos, activated, Block.UPDATE_ALL)) {
            return;
        }
        // Ownership is recorded before insertion, so the core already names this UUID whenever the
        // sequence later checks owns.
        core.assign(task.getUUID());
        // A false result, an entity removed during insertion, or a different entity tracked under
        // its UUID all count as failure.
        if (!level.addFreshEntity(task) || task.isRemoved() || level.getEntity(task.getUUID()) != task) {
            task.discard();
            // Rollback needs the same block entity, this UUID as owner and exactly the activated
            // state, so a block changed in the meantime is kept as it is.
            if (level.getBlockEntity(pos) == core && core.owns(task.getUUID())
                    && level.getBlockState(pos).equals(activated)) {
                // Restore only the reactor state this failed call activated.
                core.assign(null);
                level.setBlock(pos, current, Block.UPDATE_ALL);
            }
            ThermalShockReforged.LOGGER.debug("Reactor sequence insertion rejected at {}", pos);
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Awards every remaining criterion of stratus_reactor_get, which completes it. A
            // missing advancement or one already done is skipped.
            AdvancementHolder advancement = level.getServer().getAdvancements()
                    .get(ResourceLocation.fromNamespaceAndPath(
                            "thermal_shock_reforged",
                            "stratus_reactor_get"));
            if (advancement != null) {
                AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        serverPlayer.getAdvancements().award(advancement, criterion);
                    }
                }
            }
        }
        level.playSound(null, pos, SoundEvents.WITHER_SPAWN, SoundSource.BLOCKS, 1.0F, 5.0F);
        level.sendParticles(IceSquadContent.FOG_CLOUD.get(), pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
                10, 2.0D, 2.0D, 2.0D, 0.0D);
        // Sends pulse 1 now if the arena is loaded. Otherwise the entity's endTick sends it once
        // the chunks are present.
        task.firstPulse(level);
        ThermalShockReforged.LOGGER.debug("Reactor sequence {} activated at {} in {}",
                task.getUUID(), pos, level.dimension().location());
    }
}
