/*
 * Short-lived fire-charge projectile that links itself to a VolcanoSparkEntity for its delayed
 * spark effect. Its lifetime hook returns 3 ticks. On each server tick it submits itself to the
 * spark task until three submissions succeed, keeping the task UUID and the count so reloads
 * continue the same task. Hitting a non-player entity plays the flareshoot sound, deals 3 extra
 * unattributed-fireball damage and discards the bullet. A block hit discards it only when the
 * owner is set and is not a player. fireBurstShot spawns piercing, widely spread burst pellets,
 * and the shoot overloads spawn single aimed bullets.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;
import com.hp.thermalshockreforged.mixin.ProjectileOwnerAccess;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class VolcanoBulletEntity extends LegacyArrowEntity {
    /**
     * UUID of the spark task entity, null until the first successful submit. It is passed back to
     * submit so later ticks reuse the same task.
     */
    private UUID sparkTask;
    /**
     * Counts successful submissions. tick stops submitting once it reaches 3, and loading clamps
     * it to 0–3.
     */
    private int sparkSubmissions;

    public static void fireBurstShot(ServerLevel level, LivingEntity owner, UUID ownerUuid, Vec3 position, Vec3 velocity) {
        VolcanoBulletEntity entityArrow = new VolcanoBulletEntity(ProjectileContent.VOLCANO_BULLET.get(), level);
        // With no live owner, only the owner UUID is set through the accessor, so ownership can
        // still be resolved by UUID later.
        if (owner != null) entityArrow.setOwner(owner); else ((ProjectileOwnerAccess) (Object) entityArrow).thermalShockReforged$setOwnerUUID(ownerUuid);
        entityArrow.setPos(position);
        entityArrow.setBaseDamage(3);
        entityArrow.setImpactKnockback(1);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        ((ArrowPiercingAccess) (Object) entityArrow).thermalShockReforged$setPierceLevel((byte) 2);
        // Speed is 4 with spread 20, giving a wide burst.
        entityArrow.shoot(velocity.x, velocity.y, velocity.z, 2.0F * 2.0F, 20.0F);
        level.addFreshEntity(entityArrow);
    }

    public VolcanoBulletEntity(EntityType<? extends VolcanoBulletEntity> type, Level level) {
        super(type, level);
        // Knockback is set in both constructors, so bullets loaded from a save or created by type
        // also get 1.
        this.setImpactKnockback(1);
    }
    public VolcanoBulletEntity(LivingEntity owner,Level level) {
        super(ProjectileContent.VOLCANO_BULLET.get(), owner, level, new ItemStack(() -> Items.FIRE_CHARGE));
        this.setImpactKnockback(1);
    }

    @Override protected ItemStack projectileItem() {return new ItemStack(() -> Items.FIRE_CHARGE); }
    @Override protected int lifetimeTicks() {return 3;}

    @Override
    public void tick() {
        super.tick();
        // Submitting happens on the server only. A null result from submit leaves sparkTask and
        // the count unchanged, so the next tick retries.
        if (level() instanceof ServerLevel serverLevel && sparkSubmissions < 3) {
            UUID updated = VolcanoSparkEntity.submit(serverLevel, this, sparkTask);
            if (updated != null) {
                sparkTask = updated;
                sparkSubmissions++;
            }
        }
    }

    @Override protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity entity = result.getEntity();
        // Players are excluded. The extra damage uses the unattributed-fireball type looked up
        // from the registry, which throws if that entry is absent.
        if (!(entity instanceof Player) && this.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")), SoundSource.NEUTRAL, 1, 1);
            entity.hurt(new DamageSource(serverLevel.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.UNATTRIBUTED_FIREBALL)), 3);
            this.discard();
        }
    }

    @Override protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // With a null or player owner the bullet is not discarded here and is left to the
        // superclass handling.
        if (this.getOwner() != null && !(this.getOwner() instanceof Player) && this.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, result.getBlockPos(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")), SoundSource.NEUTRAL, 1, 1);
            this.discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // The task UUID is written only when set, and reading treats its absence as null.
        if (sparkTask != null) {
            compound.putUUID("VolcanoSparkTask", sparkTask);
        }
        compound.putInt("VolcanoSparkSubmissions", sparkSubmissions);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        sparkTask = compound.hasUUID("VolcanoSparkTask") ? compound.getUUID("VolcanoSparkTask") : null;
        // Clamping keeps a damaged save in range: 7 becomes 3 and stops further submits, while -2
        // becomes 0.
        sparkSubmissions = Math.clamp(compound.getInt("VolcanoSparkSubmissions"), 0, 3);
    }



    public static VolcanoBulletEntity shoot(Level world, LivingEntity shooter, RandomSource random, float pullingPower) {
        VolcanoBulletEntity entityArrow = new VolcanoBulletEntity(shooter, world);
        Vec3 view = shooter.getViewVector(1f);
        // Speed is pullingPower × 2 with no spread, so the default of 1 gives speed 2.
        entityArrow.shoot(view.x, view.y, view.z, pullingPower * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(2);
        entityArrow.setImpactKnockback(1);
        world.addFreshEntity(entityArrow);
        return entityArrow;
    }

    public static VolcanoBulletEntity shoot(Level world, LivingEntity shooter, RandomSource random) {
        return shoot(world, shooter, random, 1f);
    }

    public static VolcanoBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float velocity, double damage, int knockback) {
        VolcanoBulletEntity entityArrow = new VolcanoBulletEntity(shooter, level);
        Vec3 view = shooter.getViewVector(1f);
        entityArrow.shoot(view.x, view.y, view.z, velocity * 2, 0);
        entityArrow.setSilent(true);
        entityArrow.setCritArrow(false);
        entityArrow.setBaseDamage(damage);
        entityArrow.setImpactKnockback(knockback);
        level.addFreshEntity(entityArrow);
        return entityArrow;
    }


    /**
     * Aims at the target's eye level minus 1.1, lifted 0.2 per block of horizontal distance, at
     * speed 2 with spread 12, with damage 2 and knockback 1.
     */
    public static VolcanoBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
        VolcanoBulletEntity entityArrow = new VolcanoBulletEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - shooter.getZ();
        entityArrow.shoot(dx, dy - entityArrow.getY() + Math.hypot(dx, dz) * 0.2F, dz, 2.0F, 12.0F);
        entityArrow.setSilent(true);
        entityArrow.setBaseDamage(2);
        entityArrow.setImpactKnockback(1);
        entityArrow.setCritArrow(false);
        shooter.level().addFreshEntity(entityArrow);
        return entityArrow;
    }
}
