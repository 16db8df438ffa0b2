/*
 * A decor block that entities can walk through, lifting living entities while they stand inside it
 * and letting them drift down gently by sneaking.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class PhaserBlock extends NativeDecorBlock {
    PhaserBlock() {
        // Without a collision box, entities can occupy the block, which is what makes entityInside
        // fire. The traits block all light, give an empty visual shape and cull faces between
        // neighbouring phasers.
        super(
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_CYAN)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.NETHER_BRICKS)
                        .strength(5F, 100F)
                        .lightLevel(state -> 10)
                        .requiresCorrectToolForDrops()
                        .noCollission()
                        .noOcclusion()
                        .isRedstoneConductor((state, level, pos) -> false),
                new Traits(15, false, true, false, 0F, 0, false, true),
                null,
                "block.thermal_shock_reforged.phaser.description_0"
        );
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.entityInside(state, level, pos, entity);
        // Effects are applied only on the server.
        if (!level.isClientSide && entity instanceof LivingEntity living) {
            // The 5-tick effect at amplifier 1 (ambient, particles shown) is renewed on every call
            // while the entity is inside, so it runs out about 5 ticks after the entity leaves.
            living.addEffect(new MobEffectInstance(
                    entity.isShiftKeyDown() ? MobEffects.SLOW_FALLING : MobEffects.LEVITATION,
                    5,
                    1,
                    true,
                    true
            ));
        }
    }
}
