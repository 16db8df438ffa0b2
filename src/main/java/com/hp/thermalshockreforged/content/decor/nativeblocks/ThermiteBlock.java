/*
 * A soft decor block that hands a thermite detonation to ThermiteDetonationEntity when an
 * explosion destroys it. On the server it submits its position and logs a warning if the
 * submission is refused.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.thermite.ThermiteDetonationEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class ThermiteBlock extends NativeDecorBlock {
    ThermiteBlock() {
        // Zero blast resistance with strength 0.3 lets nearby explosions destroy it easily, which
        // is what triggers wasExploded.
        super(
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.TERRACOTTA_RED)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.MUD_BRICKS)
                        .strength(0.3F, 0.0F)
                        .requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 0F, 0, false, false),
                null,
                "block.thermal_shock_reforged.thermite.description_0",
                "block.thermal_shock_reforged.thermite.description_1"
        );
    }

    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        // The inherited explosion handling runs before the detonation is submitted.
        super.wasExploded(level, pos, explosion);
        // Client levels are skipped entirely. A false result from submit is only logged, with the
        // position and dimension id; there is no retry and nothing is thrown.
        if (
                level instanceof ServerLevel server
                        && !ThermiteDetonationEntity.submit(server, pos)
        ) {
            ThermalShockReforged.LOGGER.warn(
                    "Thermite detonation submission was rejected: position={}, dimension={}",
                    pos,
                    server.dimension().location()
            );
        }
    }
}
