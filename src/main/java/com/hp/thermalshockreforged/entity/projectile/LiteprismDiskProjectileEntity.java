/*
 * Fires a disk projectile along the owner's view and, on each entity hit, stacks a short-lived
 * buildup effect on living targets until it discharges. When the buildup amplifier reaches 6, the
 * target takes a fixed 10 damage of the mod's bypass type, a particle and sound play, and the
 * buildup is cleared. Hits on a flare gun core entity instead submit a disk resonance at the
 * disk's position. A thread-local set keeps a discharge from re-entering for the same target if
 * the hurt call leads back into this method.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.weapons.DiskResonanceEntity;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class LiteprismDiskProjectileEntity extends LegacyArrowEntity {
    // Targets currently being discharged on this thread, so a discharge cannot re-enter itself.
    private static final ThreadLocal<Set<LivingEntity>> DISCHARGING = new ThreadLocal<>();

    public LiteprismDiskProjectileEntity(EntityType<? extends LiteprismDiskProjectileEntity> type, Level level) {
        super(type, level);
    }

    private LiteprismDiskProjectileEntity(ServerLevel level, LivingEntity owner) {
        super(WeaponContent.LITEPRISM_DISK_PROJECTILE.get(), owner, level, new ItemStack(WeaponContent.LITEPRISM_DISK.get()));
    }
    @Override
    protected ItemStack projectileItem() { return new ItemStack(WeaponContent.LITEPRISM_DISK.get()); }

    /**
     * Returns false without playing a sound when the level refuses the new disk, so callers can
     * tell whether a shot actually happened.
     */
    public static boolean fire(ServerLevel level, LivingEntity owner) {
        LiteprismDiskProjectileEntity disk = new LiteprismDiskProjectileEntity(level, owner);
        Vec3 look = owner.getViewVector(1f);
        // Speed 2 and zero inaccuracy, so the disk flies exactly along the owner's look vector.
        disk.shoot(look.x, look.y, look.z, 2f, 0f);
        disk.setSilent(true);
        disk.setCritArrow(false);
        disk.setBaseDamage(2.0d);
        disk.setImpactKnockback(0);
        if (!level.addFreshEntity(disk)) return false;
        // The random float lies in [0, 0.5), so the pitch runs from just above 1/1.5 + 0.5 ≈ 1.17
        // up to 1/1 + 0.5 = 1.5.
        level.playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1f, 1f / (level.random.nextFloat() * 0.5f + 1f) + 0.5f);
        return true;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // The base hit handling has already run; the buildup and resonance logic runs only on the
        // server and only for a disk that still has an owner.
        if (!(this.level() instanceof ServerLevel level) || this.getOwner() == null) return;
        Entity hit = result.getEntity();
        if (hit instanceof LivingEntity living) {
            MobEffectInstance existing = living.getEffect(WeaponContent.LITEPRISM_BUILDUP);
            // Each hit resets the duration to 20 ticks and raises the amplifier by one, so the
            // seventh hit (amplifiers 0 through 6) discharges only if every gap between hits stays
            // under 20 ticks; otherwise the count restarts at 0.
            living.addEffect(new MobEffectInstance(WeaponContent.LITEPRISM_BUILDUP, 20, existing == null ? 0 : existing.getAmplifier() + 1));
            // The effect is read again because addEffect may refuse it, leaving current null.
            MobEffectInstance current = living.getEffect(WeaponContent.LITEPRISM_BUILDUP);
            if (current != null && current.getAmplifier() >= 6) {
                Set<LivingEntity> running = DISCHARGING.get();
                if (running == null) { running = new HashSet<>(); DISCHARGING.set(running); }
                // add returns false when this target is already being discharged further up the
                // same call stack, so the nested discharge is skipped.
                if (running.add(living)) try {
                    living.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 10.0f);
                    // The particle uses the disk's horizontal position but the target's eye
                    // height.
                    level.sendParticles(WeaponContent.PRISM_CLUSTER.get(), getX(), living.getEyeY(), getZ(), 1, 0.0001, 0.0001, 0.0001, 0.0);
                    living.removeEffect(WeaponContent.LITEPRISM_BUILDUP);
                    level.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "prism_breakout")), SoundSource.NEUTRAL, 1.0f, 1.0f);
                    ThermalShockReforged.LOGGER.debug("Liteprism buildup discharged: target={}", living.getUUID());
                } finally {
                    running.remove(living);
                    if (running.isEmpty()) DISCHARGING.remove();
                }
            }
        }
        if (hit instanceof FlareGunCoreEntity) {
            DiskResonanceEntity.submit(level, this.position(), this.getOwner());
        }
    }
}
