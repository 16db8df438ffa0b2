/*
 * Shared behaviour for the two thermoblaster projectiles, where shotgun() chooses between a
 * straight, gravity-free single shot and a falling, piercing scatter pellet. fireWeaponShot builds
 * and launches either kind from a given origin and direction, taking the owner from a live shooter
 * or from a UUID alone. Once flying, both kinds last 40 ticks and route entity and block hits into
 * impact. impact plays sounds and adds the blue blast particle, slowness or tagged bonus damage,
 * depending on the kind.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;
import com.hp.thermalshockreforged.mixin.ProjectileOwnerAccess;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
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

public abstract class ThermoblasterBulletBase extends LegacyArrowEntity {
    /**
     * The direction need not be normalised, because shoot scales it to the given speed; the UUID
     * is used as owner only when shooter is null.
     */
    public static void fireWeaponShot(
            ServerLevel level,
            LivingEntity shooter,
            UUID owner,
            Vec3 origin,
            Vec3 direction,
            boolean shotgun,
            float speed
    ) {
        ThermoblasterBulletBase bullet;
        if (shotgun) {
            bullet = new ThermoblasterShotgunBulletEntity(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(), level);
        } else {
            bullet = new ThermoblasterBulletEntity(ProjectileContent.THERMOBLASTER_BULLET.get(), level);
        }
        if (shooter != null) {
            bullet.setOwner(shooter);
        } else {
            ((ProjectileOwnerAccess) bullet).thermalShockReforged$setOwnerUUID(owner);
        }
        bullet.setPos(origin);
        // A shotgun pellet gets 8 base damage, knockback 1, pierce level 2 and inaccuracy 20; a
        // single shot gets 0.5, no knockback, no pierce and inaccuracy 1.
        bullet.setBaseDamage(shotgun ? 8.0D : 0.5D);
        bullet.setImpactKnockback(shotgun ? 1.0D : 0.0D);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        if (shotgun) {
            ((ArrowPiercingAccess) bullet).thermalShockReforged$setPierceLevel((byte) 2);
        }
        // Inaccuracy 20 widens each pellet's random deviation, so repeated calls with shotgun true
        // spread into a cone, while 1 keeps the single shot nearly straight.
        bullet.shoot(direction.x, direction.y, direction.z, speed, shotgun ? 20.0F : 1.0F);
        level.addFreshEntity(bullet);
    }

    /**
     * Entity-type tags from the mod's data: scatter hits give bonus damage to pyro_weak types and
     * single-shot hits to cryo_weak types.
     */
    private static final TagKey<EntityType<?>> PYRO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak")
    );
    private static final TagKey<EntityType<?>> CRYO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cryo_weak")
    );

    protected ThermoblasterBulletBase(EntityType<? extends ThermoblasterBulletBase> type, Level level) {
        super(type, level);
    }

    protected ThermoblasterBulletBase(EntityType<? extends ThermoblasterBulletBase> type, LivingEntity owner, Level level) {
        super(type, owner, level, ItemStack.EMPTY);
    }

    protected abstract boolean shotgun();

    @Override
    protected boolean fliesWithoutGravity() {
        // Single shots fly straight, while shotgun pellets are left to fall under gravity.
        return !shotgun();
    }

    @Override
    protected int lifetimeTicks() {
        // 40 ticks is two seconds at 20 ticks per second.
        return 40;
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(shotgun()
                ? MaterialContent.items().get("cobalt_splatter").get()
                : GeoDecorContent.item(GeoDecorKind.BLUE_ORB));
    }

    @Override
    public void tick() {
        super.tick();
        // Soul-fire flame trail for single shots, client side only, one particle per tick at the
        // current position.
        if (!shotgun() && level().isClientSide) {
            level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // Passes on the entity struck, the shot kind and applyDamage true, so entity hits can
        // apply slowness or bonus damage.
        impact(hit.getEntity(), this.blockPosition(), shotgun(), getX(), getY(), getZ(), true);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        BlockPos pos = hit.getBlockPos();
        // Block hits pass the owner as target, with scatter and bonus damage off. impact then
        // plays the sounds and the blue blast at the block's corner only if that owner exists and
        // is not a player.
        impact(this.getOwner(), pos, false, pos.getX(), pos.getY(), pos.getZ(), false);
    }

    // Players are never affected; scatter shots slow the target, weak-tagged types take extra damage.
    private void impact(Entity target, BlockPos pos, boolean scatter, double x, double y, double z, boolean applyDamage) {
        // Nothing happens on clients, when there is no target, or when the target is a player.
        if (!(level() instanceof ServerLevel server) || target == null || target instanceof Player) {
            return;
        }

        server.playSound(null, pos, SoundEvents.GENERIC_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        server.playSound(null, pos, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (!scatter) {
            // Only single shots show the blue X blast, as one particle at the given point.
            server.sendParticles(OrbContent.BLUE_X_BLAST.get(), x, y, z, 1, 0.1D, 0.1D, 0.1D, 0.0D);
        }
        if (scatter && target instanceof LivingEntity living) {
            // Amplifier 3 is Slowness IV for 60 ticks (three seconds), with the ambient flag off
            // and effect particles hidden.
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 3, false, false));
        }
        // The ternary picks the tag by kind: a scatter pellet hitting a pyro_weak type, or a
        // single shot hitting a cryo_weak type, deals an extra 6 damage of the THERM_IFRAME_BYPASS
        // type. getHolderOrThrow throws if that damage type is not in the registry.
        if (applyDamage && target.getType().is(scatter ? PYRO_WEAK : CRYO_WEAK)) {
            target.hurt(new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6.0F);
        }
    }
}
