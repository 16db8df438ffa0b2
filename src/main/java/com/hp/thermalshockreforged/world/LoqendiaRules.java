/*
 * Enforces two Loqendia world rules through game-bus events: pigs are refused entry to the
 * dimension, and blocks placed by entities are checked right after placement. Placed fire on a
 * block outside the sustain_fire tag becomes air, and placed magma with water directly above
 * becomes netherrack. Each rule is gated by its own config toggle and followed by a sound.
 * register is called from LoqendiaContent.register.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.WorldRulesConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

final class LoqendiaRules {
    /**
     * Block tag checked under placed fire; fire above any block in it is left burning.
     */
    private static final TagKey<Block> SUSTAIN_FIRE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sustain_fire"));

    private LoqendiaRules() {}

    static void register() {
        NeoForge.EVENT_BUS.addListener(LoqendiaRules::join);
        NeoForge.EVENT_BUS.addListener(LoqendiaRules::place);
    }

    /** Keeps pigs, new or loaded from disk, out of Loqendia. */
    private static void join(EntityJoinLevelEvent event) {
        // Cancelling the join keeps the pig out whether it was freshly spawned or loaded with a
        // chunk, which loadedFromDisk records in the log.
        if (event.getEntity() instanceof Pig && event.getLevel().dimension().equals(LoqendiaContent.DIMENSION)) {
            event.setCanceled(true);
            ThermalShockReforged.LOGGER.debug("Loqendia pig entry rejected: entity={}, loaded={}",
                    event.getEntity().getUUID(), event.loadedFromDisk());
        }
    }

    /** Puts out fire placed on blocks that don't sustain it and cools magma placed under water. */
    private static void place(BlockEvent.EntityPlaceEvent event) {
        Entity actor = event.getEntity();
        // The dimension is taken from the placing entity's level; events without an entity,
        // client-side levels and non-Level accessors are ignored.
        if (actor == null || !actor.level().dimension().equals(LoqendiaContent.DIMENSION)
                || !(event.getLevel() instanceof Level level) || level.isClientSide) return;
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // Only Blocks.FIRE matches, so soul fire is untouched; setBlock comes last in the
        // condition, so the sound and log happen only when the replacement succeeded.
        if (state.is(Blocks.FIRE) && WorldRulesConfig.FIRE_EXTINGUISHES.get()
                && !level.getBlockState(pos.below()).is(SUSTAIN_FIRE)
                && level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
            level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.NEUTRAL, 1f, 1f);
            ThermalShockReforged.LOGGER.debug("Loqendia placed fire extinguished: position={}, actor={}",
                    pos, actor.getUUID());
        } else if (state.is(Blocks.MAGMA_BLOCK) && WorldRulesConfig.MAGMA_FREEZES_UNDERWATER.get()
                && level.getBlockState(pos.above()).is(Blocks.WATER)
                && level.setBlock(pos, Blocks.NETHERRACK.defaultBlockState(), Block.UPDATE_ALL)) {
            level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.NEUTRAL, 1f, 1f);
            ThermalShockReforged.LOGGER.debug("Loqendia submerged magma cooled: position={}, actor={}",
                    pos, actor.getUUID());
        }
    }
}
