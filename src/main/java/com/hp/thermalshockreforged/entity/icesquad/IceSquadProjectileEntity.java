/*
 * An arrow-based projectile shared by four entity types, with behaviour chosen by comparing its
 * registry path. configure sets the caster, damage and clamped knockback, and the caster UUID
 * keeps the projectile from hitting whoever fired it. The lifetime is counted in server end ticks:
 * the first server tick arms the counter, tick and endTick both reschedule through
 * ServerEndTickTasks, and the projectile is discarded when the count reaches zero or it lands in
 * the ground. Gunner bullets resolve one hit, slow the target and call BastionEntity.thermalShock
 * through the caster. State is saved to NBT and clamped again on load.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class IceSquadProjectileEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {

    /**
     * Kept apart from the owner, so self-hits stay blocked even when configure was called with
     * owned false.
     */
    private UUID caster;
    /**
     * Remaining server end ticks before discard; it only counts once lifetimeStarted is true.
     */
    private int remainingEndTicks;
    private boolean lifetimeStarted;
    private double impactKnockback;
    /**
     * Set by the first reactive hit and saved, so a reloaded bullet cannot resolve a second hit.
     */
    private boolean hitConsumed;

    public IceSquadProjectileEntity(EntityType<? extends IceSquadProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The registry path, such as "icidrogunner_bullet", is looked up again on every call.
     */
    private String kind() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath();
    }

    private boolean strider() {
        return kind().equals("strider_attack");
    }

    private boolean reactive() {
        return kind().equals("icidrogunner_bullet");
    }

    /**
     * Counted in server end ticks: 5 for strider attacks and 80 for the other three kinds.
     */
    private int lifetime() {
        if (strider()) return 5;
        return 80;
    }

    /**
     * The item used to render the projectile is the same as its pickup item, so both switch on
     * strider().
     */
    @Override
    public ItemStack getItem() {
        return getDefaultPickupItem();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        if (strider()) return new ItemStack(NativeDecorContent.LIGHT_BLOCKING_BARRIER.get().asItem());
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.BLUE_ORB));
    }

    /**
     * Damage is attack damage times multiplier; for example, 6 × 1.5 sets a base damage of 9. A
     * negative result becomes 0, and NaN or infinity also falls back to 0. Knockback is clamped to
     * 0–0.6, so 1.2 becomes 0.6. Silencing mutes the default arrow sounds; reactive hits play
     * their own through sound().
     */
    public void configure(LivingEntity source, boolean owned, double multiplier, double knockback) {
        caster = source.getUUID();
        if (owned) setOwner(source);
        double damage = source.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
        setBaseDamage(Double.isFinite(damage) ? Math.max(0.0, damage) : 0.0);
        impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0.0, 0.6) : 0.0;
        setSilent(true);
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        pickup = Pickup.DISALLOWED;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return (caster == null || !caster.equals(target.getUUID())) && super.canHitEntity(target);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        double resistance = Math.clamp(
            1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0);
        Vec3 impulse = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize()
            .scale(impactKnockback * resistance);
        // A zero impactKnockback, full resistance, or purely vertical travel (whose normalized
        // vector is zero) gives a zero impulse, so no push is applied.
        if (impulse.lengthSqr() > 0.0)
            target.push(impulse.x, 0.1 * resistance, impulse.z);
    }

    // Gunner bullets only resolve a single hit against a target.
    private boolean claim(Entity target) {
        // Non-reactive kinds and null targets always pass. The first reactive claim sets
        // hitConsumed, so any later entity or block hit returns early.
        if (!reactive() || target == null) return true;
        if (this.hitConsumed) return false;
        this.hitConsumed = true;
        return true;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!claim(result.getEntity())) return;
        super.onHitEntity(result);
        extraHit(result.getEntity(), getX(), getY(), getZ());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Block hits claim and report with the owner as the target and the block's corner as the
        // position. With no owner, the claim passes without consuming the hit, and extraHit does
        // nothing.
        if (!claim(getOwner())) return;
        super.onHitBlock(result);
        BlockPos pos = result.getBlockPos();
        extraHit(getOwner(), pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Only reactive bullets with a target go on, and the server discards the bullet at once while
     * the rest still runs. Hits on the gunner or burner types return before the slowness, the
     * thermalShock call and the sounds. Anything else living, other than the owner, gets 40 ticks
     * of level-one slowness. thermalShock then runs only if the caster resolves to a loaded
     * BastionEntity.
     */
    private void extraHit(Entity target, double x, double y, double z) {
        if (!reactive() || target == null) return;
        if (!level().isClientSide) discard();
        String targetId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
        if (targetId.equals("thermal_shock_reforged:icidrogunner")
            || targetId.equals("thermal_shock_reforged:icidroburner")) return;
        if (!level().isClientSide && target instanceof LivingEntity living && living != getOwner())
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
        if (level() instanceof ServerLevel server && caster != null
            && target instanceof LivingEntity living
            && server.getEntity(caster) instanceof BastionEntity boss)
            BastionEntity.thermalShock(server, living, boss, true);
        sound(x, y, z, SoundEvents.GENERIC_HURT, 3.0F);
        sound(x, y, z, SoundEvents.GLASS_BREAK, 6.0F);
    }

    /**
     * The client plays the sound locally, while the server broadcasts it to nearby players because
     * the excluded player is null.
     */
    private void sound(double x, double y, double z, SoundEvent sound, float pitch) {
        if (level().isClientSide) level().playLocalSound(x, y, z, sound, SoundSource.NEUTRAL,
            1.0F, pitch, false);
        else level().playSound(null, BlockPos.containing(x, y, z), sound,
            SoundSource.NEUTRAL, 1.0F, pitch);
    }

    @Override
    public void tick() {
        if (!level().isClientSide && lifetimeStarted && remainingEndTicks <= 0) {
            discard();
            return;
        }
        super.tick();
        if (reactive()) level().addParticle(IceSquadContent.LOD_TRAIL.get(),
            getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        else if (!strider()) level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
            getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        setNoGravity(true);
        if (inGround) discard();
        if (isRemoved() || !(level() instanceof ServerLevel server)) return;
        if (!lifetimeStarted) {
            lifetimeStarted = true;
            remainingEndTicks = lifetime();
            ThermalShockReforged.LOGGER.debug(
                "Ice squad projectile lifetime armed: entity={}, kind={}, remainingEndTicks={}",
                getUUID(), kind(), remainingEndTicks);
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (lifetimeStarted && level() instanceof ServerLevel server)
            ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || !lifetimeStarted) return;
        if (--remainingEndTicks <= 0) {
            ThermalShockReforged.LOGGER.debug(
                "Ice squad projectile lifetime expired: entity={}, kind={}", getUUID(), kind());
            discard();
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SquadProjectileRemainingEndTicks", remainingEndTicks);
        tag.putBoolean("SquadProjectileLifetimeStarted", lifetimeStarted);
        tag.putDouble("SquadProjectileKnockback", impactKnockback);
        tag.putBoolean("SquadProjectileHit", hitConsumed);
        if (caster != null) tag.putUUID("SquadProjectileCaster", caster);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.DISALLOWED;
        int legacyAge = Math.clamp(tag.getInt("SquadProjectileAge"), 0, lifetime());
        lifetimeStarted = tag.contains("SquadProjectileLifetimeStarted")
            ? tag.getBoolean("SquadProjectileLifetimeStarted") : legacyAge > 0;
        remainingEndTicks = tag.contains("SquadProjectileRemainingEndTicks")
            ? Math.clamp(tag.getInt("SquadProjectileRemainingEndTicks"), 0, lifetime())
            : lifetime() - legacyAge;
        impactKnockback = Double.isFinite(tag.getDouble("SquadProjectileKnockback"))
            ? Math.clamp(tag.getDouble("SquadProjectileKnockback"), 0.0, 0.6) : 0.0;
        hitConsumed = tag.getBoolean("SquadProjectileHit");
        caster = tag.hasUUID("SquadProjectileCaster") ? tag.getUUID("SquadProjectileCaster") : null;
        // A negative or non-finite saved base damage is reset to 0, matching the rule in
        // configure.
        if (!Double.isFinite(getBaseDamage()) || getBaseDamage() < 0.0) setBaseDamage(0.0);
    }
}
