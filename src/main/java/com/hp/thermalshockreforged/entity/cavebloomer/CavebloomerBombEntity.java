/*
 * Arrow-based boss projectile whose direct and impact damage come from the owner's attack damage
 * times multipliers given in configure. Hitting an entity deals the base damage with a flat
 * horizontal push; hitting a block spawns one shock or poison impact entity on the block above,
 * and the bomb is discarded once in ground. Its registered type path decides whether it is the
 * poison variant. Saved data keeps the caster, damage, knockback and commit flag, clamped the same
 * way on load.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Non-pickable boss projectile that spawns an impact entity where it hits a block. */
public final class CavebloomerBombEntity extends AbstractArrow implements ItemSupplier {
    /**
     * impactDamage of -1 means configure never ran, and onHitBlock then uses 6 for poison or 10
     * otherwise.
     */
    private UUID caster; private double impactDamage = -1, impactKnockback;
    /**
     * Set on the first block hit so that only one impact entity is ever made.
     */
    private boolean blockCommitted;

    public CavebloomerBombEntity(EntityType<? extends CavebloomerBombEntity> type, Level level) { super(type, level); pickup = Pickup.DISALLOWED; }
    private boolean poison() { return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("poison_bomb"); }
    @Override public ItemStack getItem() { return getDefaultPickupItem(); }
    @Override protected ItemStack getDefaultPickupItem() { return new ItemStack(MaterialContent.items().get(poison() ? "poison_projectile" : "gore_projectile").get()); }

    public void configure(LivingEntity owner, double direct, double impact, double knockback, byte pierce) {
        caster = owner.getUUID(); setOwner(owner);
        // With attack damage 8 and direct 1.5, base damage is 12; non-finite results become 0.
        double base = owner.getAttributeValue(Attributes.ATTACK_DAMAGE); double baseDirect = base * direct; double baseImpact = base * impact;
        setBaseDamage(Double.isFinite(baseDirect) ? Math.clamp(baseDirect, 0, Float.MAX_VALUE) : 0);
        impactDamage = Double.isFinite(baseImpact) ? Math.clamp(baseImpact, 0, Float.MAX_VALUE) : 0;
        // Push strength is held between 0 and 0.6.
        impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0, .6) : 0;
        ((ArrowPiercingAccess)(Object)this).thermalShockReforged$setPierceLevel(pierce); setSilent(true);
    }
    @Override public void setOwner(Entity owner) { super.setOwner(owner); pickup = Pickup.DISALLOWED; }
    /**
     * The caster is compared by stored UUID, so it is skipped even when the owner reference cannot
     * be resolved.
     */
    @Override protected boolean canHitEntity(Entity entity) { return (caster == null || !caster.equals(entity.getUUID())) && super.canHitEntity(entity); }
    /**
     * Lowers the target's stuck-arrow count by one, never below zero.
     */
    @Override protected void doPostHurtEffects(LivingEntity target) { super.doPostHurtEffects(target); target.setArrowCount(Math.max(0, target.getArrowCount() - 1)); }
    @Override protected void doKnockback(LivingEntity target, DamageSource source) {
        double resistance = Math.clamp(1 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1);
        // Horizontal flight direction times strength times (1 - resistance): 0.6 with resistance
        // 0.25 gives 0.45. Straight vertical flight normalizes to zero, so no push is applied.
        Vec3 push = getDeltaMovement().multiply(1, 0, 1).normalize().scale(impactKnockback * resistance);
        if (push.lengthSqr() > 0) target.push(push.x, .1 * resistance, push.z);
    }

    @Override protected void onHitBlock(BlockHitResult result) {
        if (blockCommitted) return;
        // The flag is set before the base handling, so a repeat call returns at once.
        blockCommitted = true; super.onHitBlock(result);
        if (!(level() instanceof ServerLevel server)) return;
        var type = poison() ? CavebloomerContent.POISON_IMPACT.get() : CavebloomerContent.SHOCK_IMPACT.get();
        CavebloomerImpactEntity impact = type.create(server); if (impact == null) return;
        // The impact is centred on the block above the one struck.
        BlockPos pos = result.getBlockPos().above();
        impact.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5, server.random.nextFloat() * 360, 0);
        impact.configureDamage(impactDamage < 0 ? (poison() ? 6 : 10) : impactDamage);
        EventHooks.finalizeMobSpawn(impact, server, server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
        // An impact that was not initialized or was cancelled by the spawn hooks is discarded
        // rather than added.
        if (!impact.initialized() || impact.isSpawnCancelled()) { impact.discard(); return; }
        impact.setYRot(server.random.nextFloat() * 360); if (!impact.isRemoved()) server.addFreshEntity(impact);
    }

    @Override public void tick() {
        super.tick(); level().addParticle(CavebloomerContent.RED_ORB.get(), getX(), getY(), getZ(), 0, 0, 0);
        // Once stuck, the bomb is removed, since its impact was already spawned.
        if (inGround) discard();
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (caster != null) tag.putUUID("BombCaster", caster); tag.putDouble("BombImpactDamage", impactDamage); tag.putDouble("BombKnockback", impactKnockback); tag.putBoolean("BombBlockCommitted", blockCommitted); }
    /**
     * A missing impact damage reads as -1 so the fallback still applies; non-finite values become
     * 0.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); caster = tag.hasUUID("BombCaster") ? tag.getUUID("BombCaster") : null; double damage = tag.contains("BombImpactDamage") ? tag.getDouble("BombImpactDamage") : -1; impactDamage = Double.isFinite(damage) ? Math.clamp(damage, -1, Float.MAX_VALUE) : 0; double knockback = tag.getDouble("BombKnockback"); impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0, .6) : 0; blockCommitted = tag.getBoolean("BombBlockCommitted"); pickup = Pickup.DISALLOWED; }
}
