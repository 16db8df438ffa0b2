/*
 * A stationary boss whose movement speed defaults to 0 and which has no damage of its own in the
 * attack path: when it strikes, SopelEntityContent cancels the attack and calls displace, which
 * may teleport the owner next to the victim and pushes the victim along one random horizontal
 * axis, gated by a per-owner cooldown. Config values replace the attribute defaults once per load
 * through applyConfiguration, which is retried from onAddedToLevel and every tick until the config
 * is loaded. The cooldown is saved, counts down in tickEffects and is cleared by removeAllEffects.
 * A pink boss bar shows health to every player currently tracking the entity.
 */
package com.hp.thermalshockreforged.entity.sopel;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class HighDirectorSopelEntity extends AnimatedMonsterEntity {
    /**
     * The title is taken from the display name at construction; players join and leave in
     * startSeenByPlayer/stopSeenByPlayer, and progress is refreshed in customServerAiStep.
     */
    private final ServerBossEvent bossInfo = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Ticks left before displace may fire again when this entity is the owner; only the server
     * side decrements it.
     */
    private int cooldown;
    /**
     * Set when the entity is read from save data, so applyConfiguration keeps saved health instead
     * of refilling it.
     */
    private boolean loaded;
    /**
     * Makes applyConfiguration run once; readAdditionalSaveData clears it so loaded data is
     * overridden by the current config.
     */
    private boolean attributesApplied;

    public HighDirectorSopelEntity(EntityType<? extends HighDirectorSopelEntity> type, Level level) {
        super(type, level, "sopel", 10000);
        setPersistenceRequired();
    }

    /**
     * Defaults match SopelConfig's defaults and are registered through
     * SopelEntityContent.attributes; applyConfiguration later overwrites the base values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 450.0D)
                .add(Attributes.ARMOR, 12.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    @Override
    protected void registerGoals() {
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        // The speed factor multiplies a movement speed of 0 by default, so the boss attacks from
        // where it stands, using the 16-block range below rather than the normal reach.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && HighDirectorSopelEntity.this.isWithinMeleeAttackRange(target);
            }
        });
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 256 is 16 squared, so a player 10 blocks away (100) is in range and one 17 blocks away
        // (289) is not.
        return distanceToSqr(target) <= 256.0D;
    }

    /**
     * The cooldown is read from and written to the owner, not necessarily this instance: a Sopel
     * owner uses its field, any other living owner uses a persistent-data tag, and a non-living
     * owner has no cooldown.
     */
    public void displace(LivingEntity victim, Entity owner) {
        if (!(victim.level() instanceof ServerLevel level)) return;
        if ((owner instanceof HighDirectorSopelEntity direct && direct.cooldown > 0) || (owner instanceof LivingEntity liv && liv.getPersistentData().getInt(SopelEntityContent.OWNER_COOLDOWN) > 0)) return;
        int delay = SopelConfig.COOLDOWN.get();
        // The cooldown starts before any effect, so it is spent even when the push later turns out
        // to be zero.
        if (owner instanceof HighDirectorSopelEntity direct) direct.cooldown = delay; else if (owner instanceof LivingEntity liv) liv.getPersistentData().putInt(SopelEntityContent.OWNER_COOLDOWN, delay);
        int direction = random.nextInt(4); // push axis: 0 -z, 1 +x, 2 -x, 3 +z

        SoundEvent fire = BuiltInRegistries.SOUND_EVENT.get(SopelEntityContent.id("magnetcrossbowfire"));
        level.playSound(null, victim.blockPosition(), fire, SoundSource.HOSTILE, 1.0F, 3.0F);

        // For direction 1 the owner stays put; otherwise the owner moves to the victim's position
        // offset by one block (2 gives x-1, 3 gives z+1, 0 gives z-1). Server players go through
        // their connection so the client is moved too and keeps its rotation.
        if (direction != 1) {
            double tpX = victim.getX() + (direction == 2 ? -1 : 0);
            double tpZ = victim.getZ() + (direction == 3 ? 1 : direction == 0 ? -1 : 0);
            if (owner instanceof ServerPlayer player) player.connection.teleport(tpX, victim.getY(), tpZ, owner.getYRot(), owner.getXRot());
            else owner.teleportTo(tpX, victim.getY(), tpZ);
        }

        double resistance = victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // A non-finite resistance counts as full resistance. Example: resistance 0.4 with push 0.6
        // gives 0.6 × 0.6 = 0.36.
        double factor = Double.isFinite(resistance) ? Mth.clamp(resistance, 0.0D, 1.0D) : 1.0D;
        double strength = SopelConfig.PUSH.get() * (1.0D - factor);
        // Full resistance or a push of 0 ends here, after the sound and teleport have already
        // happened.
        if (!Double.isFinite(strength) || strength <= 0.0D) return;
        double x = direction == 1 ? strength : direction == 2 ? -strength : 0.0D;
        double z = direction == 3 ? strength : direction == 0 ? -strength : 0.0D;
        // Replaces the victim's whole velocity, so vertical motion is zeroed.
        victim.setDeltaMovement(x, 0.0D, z);
        victim.hasImpulse = true;
        // These flags make the new velocity reach the client, which matters for player victims.
        victim.hurtMarked = true;
    }

    private void applyConfiguration() {
        // On the client, or before the config is loaded, this does nothing, and tick tries again
        // next time.
        if (attributesApplied || level().isClientSide || !SopelConfig.SPEC.isLoaded()) return;
        float old = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(SopelConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(SopelConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(SopelConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(SopelConfig.SPEED.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(SopelConfig.RESISTANCE.get());
        // A new spawn fills to the configured maximum; a loaded one keeps its saved health,
        // capped: saved 300 with a maximum of 200 gives 200.
        setHealth(loaded ? Math.min(old, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override public void onAddedToLevel() { super.onAddedToLevel(); applyConfiguration(); }
    /**
     * Runs before super.tick, so the first tick already uses the configured attributes.
     */
    @Override public void tick() { applyConfiguration(); super.tick(); }
    @Override protected void tickEffects() { super.tickEffects(); if (!level().isClientSide && cooldown > 0) cooldown--; }
    /**
     * Clearing effects also resets the cooldown and reports success even when no effect was
     * removed.
     */
    @Override public boolean removeAllEffects() { boolean removed = super.removeAllEffects(); if (!level().isClientSide && cooldown > 0) { cooldown = 0; return true; } return removed; }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }
    /**
     * Fall and drowning damage return false before super.hurt is reached, so they have no effect.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.DROWN) && super.hurt(source, amount); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossInfo.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossInfo.removePlayer(player); }
    @Override protected void customServerAiStep() { super.customServerAiStep(); bossInfo.setProgress(getHealth() / getMaxHealth()); }
    @Override protected int deathDuration() { return 60; }
    @Override protected String movementAnimation(boolean moving) { return "idle2"; }
    @Override protected List<String> procedureAnimations() { return List.of("idle", "idle2", "dash"); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SopelCooldown", cooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Health and attributes are restored by super; clearing attributesApplied afterwards makes
        // the next tick put the config back over them.
        loaded = true;
        super.readAdditionalSaveData(tag);
        attributesApplied = false;
        // The 72 000 limit matches the config's maximum and guards against bad save data.
        cooldown = Math.clamp(tag.getInt("SopelCooldown"), 0, 72_000);
    }
}
