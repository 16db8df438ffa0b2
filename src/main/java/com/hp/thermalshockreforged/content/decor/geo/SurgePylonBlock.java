/*
 * An unbreakable, fully lit pylon that keeps chilling nearby players. createPylonProperties builds
 * its block properties, including random ticks and a custom break sound. Each random tick or
 * scheduled tick calls pulse. pulse plays a pulse sound, shows a frost ring above the block and
 * gives a minute of Frostbite to every survival-mode player inside a box around the block. The
 * class and its constructor are package-private, so only code in this package creates it.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.DeferredSoundType;

final class SurgePylonBlock extends GeoDecorBlock {
    SurgePylonBlock() { super(GeoDecorKind.SURGE_PYLON); }

    /**
     * Hardness -1 makes the block unbreakable by mining. Resistance 3,600,000 lets it survive
     * explosions. Light level 15 applies to every state. randomTicks enables randomTick.
     * PushReaction.BLOCK stops pistons from moving it. isRedstoneConductor false keeps redstone
     * from passing through it.
     */
    static BlockBehaviour.Properties createPylonProperties() {
        // The break sound is looked up lazily in the registry by id; step, place, hit and fall
        // reuse the lodestone sounds.
        DeferredSoundType sounds = new DeferredSoundType(1.0F, 1.0F, () -> BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "surge_pylon_breaks")), () -> SoundEvents.LODESTONE_STEP, () -> SoundEvents.LODESTONE_PLACE, () -> SoundEvents.LODESTONE_HIT, () -> SoundEvents.LODESTONE_FALL);
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLUE).instrument(NoteBlockInstrument.BASEDRUM).sound(sounds)
                .strength(-1.0F, 3_600_000.0F).lightLevel(state -> 15).requiresCorrectToolForDrops().noOcclusion()
                .randomTicks().pushReaction(PushReaction.BLOCK).isRedstoneConductor((state, level, pos) -> false);
    }

    /**
     * Random and scheduled ticks run the same pulse, so the pulse rate follows how often the world
     * picks this block for a random tick.
     */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { pulse(level, pos); }
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { pulse(level, pos); }

    private void pulse(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "surge_pylon_pulses")), SoundSource.AMBIENT, 1.0F, 1.0F);
        level.sendParticles(SanctumContent.FROST_RING.get(), pos.getX(), pos.getY() + 1, pos.getZ(), 1, 0.0001, 0.0001, 0.0001, 1.0);
        // atLowerCornerOf uses the block's minimum corner, so inflate(16) gives a 32-block box
        // around that corner. For example, a pylon at (10,64,10) covers x from -6 to 26.
        Vec3 center = Vec3.atLowerCornerOf(pos);
        // Only GameType.SURVIVAL matches; creative, adventure and spectator players are skipped.
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, new AABB(center, center).inflate(16.0), player -> player.gameMode.getGameModeForPlayer() == GameType.SURVIVAL);
        // 1200 ticks is one minute at 20 ticks per second, and amplifier 0 is level I. The two
        // false flags make the effect non-ambient with no particles. Each later pulse restarts the
        // effect at the full minute.
        for (ServerPlayer player : players) player.addEffect(new MobEffectInstance(StatusContent.FROSTBITE, 1200, 0, false, false));
        ThermalShockReforged.LOGGER.debug("Surge pylon pulse completed: position={}, dimension={}, survivalPlayers={}", pos, level.dimension().location(), players.size());
    }
}
