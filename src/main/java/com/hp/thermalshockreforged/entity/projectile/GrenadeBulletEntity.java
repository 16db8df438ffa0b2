/*
 * Yellow orb grenade that explodes on impact: a radius-3 TNT-style blast on a non-player entity
 * hit, and a radius-2 blast on a block hit. Both blasts are server-only and credit no source
 * entity. Entities whose type is in the cloro_weak tag take an extra 6 damage of a damage type
 * from ModDamageTypes. Static factories build and launch the grenade: fireWeaponShot from a
 * weapon, and the shoot overloads from a shooter's view or aimed at a target.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class GrenadeBulletEntity extends LegacyArrowEntity {
    /**
     * Entity-type tag checked on each entity hit to pick the targets that receive the bonus
     * damage.
     */
    private static final TagKey<EntityType<?>> CLORO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cloro_weak"));

    public GrenadeBulletEntity(EntityType<? extends GrenadeBulletEntity> type, Level level) {
        super(type, level);
    }

    public GrenadeBulletEntity(LivingEntity shooter, Level level) {
        super(ProjectileContent.GRENADE_BULLET.get(), shooter, level,
                new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB)));
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // Player targets still take the normal arrow damage from super.onHitEntity, but they
        // trigger no explosion and no bonus.
        if (!(target instanceof Player) && level() instanceof ServerLevel serverLevel) {
            serverLevel.explode(null, getX(), getY(), getZ(), 3.0F, Level.ExplosionInteraction.TNT);
            if (target.getType().is(CLORO_WEAK)) {
                target.hurt(new DamageSource(serverLevel.registryAccess()
                        .registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6.0F);
            }
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (level() instanceof ServerLevel serverLevel) {
            // The blast is centred on the block position's minimum corner, not on the exact impact
            // point.
            serverLevel.explode(null, result.getBlockPos().getX(), result.getBlockPos().getY(), result.getBlockPos().getZ(),
                    2.0F, Level.ExplosionInteraction.TNT);
        }
    }

    /**
     * Builds the bullet through its registered type; if create returns null, nothing is spawned
     * and false is returned. The bullet starts 1.5 above the shooter's feet rather than at eye
     * level and flies along the look direction at speed 2 with spread 1. The result reports
     * whether the level accepted the entity.
     */
    public static boolean fireWeaponShot(ServerLevel level, LivingEntity shooter) {
        GrenadeBulletEntity projectile = ProjectileContent.GRENADE_BULLET.get().create(level);
        if (projectile == null) {
            return false;
        }
        projectile.setOwner(shooter);
        projectile.setBaseDamage(3.0);
        projectile.setImpactKnockback(1.0);
        projectile.setSilent(true);
        projectile.setCritArrow(false);
        projectile.setPos(shooter.getX(), shooter.getY() + 1.5, shooter.getZ());
        Vec3 look = shooter.getLookAngle();
        projectile.shoot(look.x, look.y, look.z, 2.0F, 1.0F);
        return level.addFreshEntity(projectile);
    }

    /**
     * No shoot overload uses the random source. This one fires at speed 1.4 (0.7 × 2) with damage
     * 1 and no knockback.
     */
    public static GrenadeBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {
        return shoot(level, shooter, random, 0.7F, 1.0, 0);
    }

    /**
     * pullingPower is scaled by 0.7 before the final ×2, so full power 1.0 gives speed 1.4.
     */
    public static GrenadeBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float pullingPower) {
        return shoot(level, shooter, random, pullingPower * 0.7F, 1.0, 0);
    }

    /**
     * Launches along the view vector with no spread. Knockback goes through the clamped
     * setImpactKnockback, and the bullet is set on fire for 100 seconds.
     */
    public static GrenadeBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random,
            float pullingPower, double damage, int knockback) {
        GrenadeBulletEntity bullet = new GrenadeBulletEntity(shooter, level);
        Vec3 view = shooter.getViewVector(1.0F);
        bullet.shoot(view.x, view.y, view.z, pullingPower * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.igniteForSeconds(100.0F);
        level.addFreshEntity(bullet);
        return bullet;
    }

    /**
     * dy is an absolute height (target eye level minus 1.1), so bullet.getY() is subtracted to
     * make it relative. Then 0.2 of the horizontal distance is added to arc the shot; for example,
     * dx 3 and dz 4 give a distance of 5 and lift the aim by 1.0. The bullet flies at speed 1.4
     * with spread 12 and damage 1.
     */
    public static GrenadeBulletEntity shoot(LivingEntity shooter, LivingEntity target) {
        GrenadeBulletEntity bullet = new GrenadeBulletEntity(shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - shooter.getZ();
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * (double) 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(1.0);
        bullet.setImpactKnockback(0.0);
        bullet.setCritArrow(false);
        bullet.igniteForSeconds(100.0F);
        shooter.level().addFreshEntity(bullet);
        return bullet;
    }
}
