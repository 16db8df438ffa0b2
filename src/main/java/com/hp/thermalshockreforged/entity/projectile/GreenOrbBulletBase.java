/*
 * Green orb projectile base: a gravity-free arrow that lives 40 ticks and trails green particles
 * on the client. On the server it bursts into particles and sounds when it hits something it
 * affects, with a 20% chance to poison a struck living entity. Entity hits and block hits both go
 * through applyGreenEffects, which filters targets with affects. Subclasses can change affects, or
 * override discardAfterEntityEffects to keep the orb alive after an entity hit.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class GreenOrbBulletBase extends LegacyArrowEntity {
    protected GreenOrbBulletBase(EntityType<? extends GreenOrbBulletBase> type, Level level) {
        super(type, level);
    }

    protected GreenOrbBulletBase(EntityType<? extends GreenOrbBulletBase> type, LivingEntity source, Level level) {
        super(type, source, level, ItemStack.EMPTY);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.GREEN_ORB));
    }

    @Override
    protected boolean fliesWithoutGravity() {
        return true;
    }

    @Override
    protected int lifetimeTicks() {
        return 40;
    }

    /**
     * Players and lil_jelly entities are never affected. A null target, such as an ownerless orb
     * hitting a block, also counts as unaffected, so no effects run and no discard happens.
     */
    protected boolean affects(Entity target) {
        return target != null && !(target instanceof Player) && !BuiltInRegistries.ENTITY_TYPE.getKey(target.getType())
                .equals(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "lil_jelly"));
    }

    /**
     * Subclasses can return false here to keep the orb flying after an entity hit; the base
     * discards it.
     */
    protected boolean discardAfterEntityEffects() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // Trail particles are client-only: one per tick at the orb's position, with no motion.
        if (level().isClientSide) {
            level().addParticle(ProjectileContent.GREEN_PARTICLE.get(), getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Normal arrow damage runs first, then the green burst at the orb's own position. The
        // discard check repeats affects, so hitting a player or a lil_jelly does not discard the
        // orb here.
        super.onHitEntity(result);
        applyGreenEffects(result.getEntity(), position(), true);
        if (level() instanceof ServerLevel && affects(result.getEntity()) && discardAfterEntityEffects()) {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        BlockPos pos = result.getBlockPos();
        // The owner, not a struck entity, is passed as the target, and the burst sits at the
        // block's minimum corner. With a player owner, affects fails, so there is no burst and no
        // discard here; LegacyArrowEntity.tick removes the orb once it is in the ground.
        applyGreenEffects(getOwner(), new Vec3(pos.getX(), pos.getY(), pos.getZ()), false);
        if (level() instanceof ServerLevel && affects(getOwner())) {
            discard();
        }
    }

    protected final void applyGreenEffects(Entity target, Vec3 position, boolean poison) {
        // Effects are server-only and are skipped entirely for targets that affects rejects.
        if (!(level() instanceof ServerLevel serverLevel) || !affects(target)) {
            return;
        }
        serverLevel.sendParticles(ProjectileContent.GREEN_PARTICLE.get(), position.x, position.y, position.z,
                10, 0.2, 0.2, 0.2, 0.1);
        serverLevel.playSound(null, BlockPos.containing(position),
                SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        serverLevel.playSound(null, BlockPos.containing(position),
                SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -3.0F);
        // Poison is only tried on entity hits, because block hits pass false. nextFloat below 0.2
        // gives a one-in-five chance of Poison II for 40 ticks (2 seconds).
        if (poison && target instanceof LivingEntity livingEntity && serverLevel.getRandom().nextFloat() < 0.2F) {
            livingEntity.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 1, true, true));
        }
    }
}
