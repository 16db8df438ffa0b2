/*
 * A glowing cube that adds enchanting power and springs a trap when a player breaks it. On the
 * server it scans the surrounding blocks, removing every other cube of its kind and replacing each
 * kilolyte spawner with a spawned kilolyte, a particle burst and a sound. The trap runs only after
 * the inherited break succeeds.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.entity.sanctum.KilolyteEntity;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class TrappedArchiveCubeBlock extends NativeDecorBlock {
    /**
     * The enchant power of 2 adds to enchanting tables. No description keys are passed, so the
     * tooltip shows only inherited lines.
     */
    public TrappedArchiveCubeBlock() {
        super(
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.WARPED_WART_BLOCK)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.ANCIENT_DEBRIS)
                        .strength(1F, 0.0F)
                        .lightLevel(state -> 15)
                        .requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 2F, 0, false, false),
                null
        );
    }

    @Override
    public boolean onDestroyedByPlayer(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            boolean willHarvest,
            FluidState fluid
    ) {
        // The inherited break runs first. If it fails, or on the client, the trap does not fire.
        boolean destroyed = super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
        if (!destroyed || !(level instanceof ServerLevel server)) {
            return destroyed;
        }

        // Clear nearby cubes and turn nearby spawners into kilolytes
        for (int y = -3; y <= 3; y++) {
            // The loops span offsets −3 to 3 on each axis, which is a 7×7×7 box of 343 positions
            // including the broken cube's own spot.
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos target = pos.offset(x, y, z);
                    BlockState targetState = server.getBlockState(target);
                    // Sibling cubes are cleared with setBlock, which does not call
                    // onDestroyedByPlayer, so the trap does not chain beyond this box and the
                    // removed cubes drop nothing.
                    if (targetState.is(this)) {
                        server.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (
                            targetState.is(NativeDecorContent.KILOLYTE_SPAWNER.get())
                                    && server.setBlock(
                                    target,
                                    Blocks.AIR.defaultBlockState(),
                                    Block.UPDATE_ALL
                            )
                    ) {
                        // Runs only when the spawner was actually replaced. The single particle
                        // sits at the block's corner coordinates with zero spread and speed.
                        server.sendParticles(
                                SanctumContent.TURQ_EXPLODE.get(),
                                target.getX(),
                                target.getY(),
                                target.getZ(),
                                1,
                                0.0,
                                0.0,
                                0.0,
                                0.0
                        );
                        // spawn can return null, for example when the entity cannot be created, so
                        // the yaw is set only on success. The yaw is a random value in 0–360
                        // degrees.
                        KilolyteEntity kilolyte = SanctumContent.KILOLYTE.get()
                                .spawn(server, target, MobSpawnType.MOB_SUMMONED);
                        if (kilolyte != null) {
                            kilolyte.setYRot(server.random.nextFloat() * 360F);
                        }
                        // The sound plays at the broken cube, not at the spawner, once per
                        // converted spawner. Three spawners in range therefore produce three
                        // overlapping plays at the same spot.
                        server.playSound(
                                null,
                                pos,
                                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
                                        "thermal_shock_reforged",
                                        "surge_pylon_breaks"
                                )),
                                SoundSource.BLOCKS,
                                1.0F,
                                -3.0F
                        );
                    }
                }
            }
        }
        return destroyed;
    }
}
