/*
 * Defines a harmful effect that, on each tick it is active, has a 0.5% chance to deal 1 generic
 * damage, slow the entity as if it were stuck in a block, and spray veinroot break particles at
 * eye level. Only milk, honey and a totem clear it.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.EffectCures;

final class InfectedEffect extends MobEffect {
    InfectedEffect() {
        super(MobEffectCategory.HARMFUL, 0xff0000);
    }

    /**
     * Returning true for every duration and amplifier makes applyEffectTick run on each tick, so
     * the 0.005 roll fires on average about once per 200 ticks.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.getRandom().nextDouble() < 0.005) {
            entity.hurt(entity.damageSources().generic(), 1);
            // Air is passed as the stuck block; the multiplier scales the entity's next movement
            // to a quarter horizontally and a twentieth vertically.
            entity.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
            // Level event 2001 plays the block-break particles of veinroot at eye height
            entity.level().levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, BlockPos.containing(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ()), Block.getId(TerrainContent.VEINROOT.get().defaultBlockState()));
        }

        return true;
    }

    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // The set is cleared first, so only the three cures added below remove the effect.
        cures.clear();
        cures.add(EffectCures.MILK);
        cures.add(EffectCures.HONEY);
        cures.add(EffectCures.PROTECTED_BY_TOTEM);
    }
}
