/*
 * A flying, gravity-free monster that moves along its look direction at a fixed speed, hurts
 * nearby players every tick and removes itself when a countdown runs out. Subclasses decide which
 * players are affected and which particles mark a hit. Most damage sources are refused, and
 * pushing, fall damage and explosions are ignored. The countdown is saved and restored clamped to
 * 0..100.
 */
package com.hp.thermalshockreforged.entity.orb;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class OrbEntityBase extends Monster {
  /**
   * Remaining lifetime in ticks; only the server counts it down, and the orb is discarded at zero.
   */
  private int graceTicks = 100;

  protected OrbEntityBase(EntityType<? extends OrbEntityBase> type, Level level, String nameKey) {
    super(type, level);
    this.xpReward = 0;
    this.setNoAi(false);
    this.setCustomName(Component.translatable(nameKey));
    this.setCustomNameVisible(true);
    // The flying move control turns at most 10 degrees per step and keeps the orb hovering.
    this.moveControl = new FlyingMoveControl(this, 10, true);
    this.setNoGravity(true);
  }

  @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

  @Override protected void registerGoals() { super.registerGoals(); }

  @Override public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

  @Override public boolean ignoreExplosion(Explosion explosion) { return true; }

  @Override public boolean fireImmune() { return true; }

  @Override public boolean isPushable() { return false; }

  @Override protected void doPush(Entity entity) { }

  @Override protected void pushEntities() { }

  @Override protected void checkFallDamage(double distance, boolean onGround, BlockState state, BlockPos pos) { }

  /**
   * Any request is forced to true, so gravity can never be switched back on, including from loaded
   * data.
   */
  @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }

  @Override public void aiStep() {
    super.aiStep();
    // Reasserts no-gravity after every AI step.
    this.setNoGravity(true);
  }

  // Immune to players, projectiles, potions and most environmental damage.
  @Override
  public boolean hurt(DamageSource source, float amount) {
    // Sources matched here return false without reaching `super`, so the orb takes no damage from
    // them. Anything else, such as a mob's melee hit, uses normal handling against 1 max health.
    Entity direct = source.getDirectEntity();
    if (source.is(DamageTypes.IN_FIRE) || direct instanceof AbstractArrow || direct instanceof Player || direct instanceof ThrownPotion
        || direct instanceof AreaEffectCloud || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
        || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION)
        || source.is(DamageTypes.PLAYER_EXPLOSION) || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL)
        || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
      return false;
    }
    return super.hurt(source, amount);
  }

  @Override
  public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
    // Resets the lifetime on each spawn, so every spawn path starts with the full 100 ticks.
    this.graceTicks = 100;
    return super.finalizeSpawn(level, difficulty, spawnType, spawnData);
  }

  @Override
  public void baseTick() {
    super.baseTick();
    this.applyPlayerEffect();
    // Overwrites velocity each tick with 0.5 blocks per tick along the look vector.
    this.setDeltaMovement(this.getLookAngle().scale(0.5D));
    // On the client, `&&` short-circuits, so the decrement runs only on the server. Starting at
    // 100, the hundredth server tick brings it to 0 and discards the orb.
    if (!this.level().isClientSide && --this.graceTicks <= 0) this.discard();
  }

  private void applyPlayerEffect() {
    // A zero-size box at the orb's position, inflated by 0.5, gives a 1x1x1 cube. Only players
    // that `canAffect` accepts are kept.
    List<Entity> targets = this.level().getEntities(this, new AABB(this.position(), this.position()).inflate(0.5D),
        entity -> entity instanceof Player player && this.canAffect(player));
    // Nearest players are hit first.
    targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.position())));
    if (!targets.isEmpty() && !this.level().isClientSide) {
      ThermalShockReforged.LOGGER.debug("Orb collision resolved: orb={}, type={}, position={}, targets={}, graceTicks={}", this.getUUID(),
          this.getType(), this.position(), targets.size(), this.graceTicks);
    }
    // This runs every tick, so a player staying inside the cube is hit again whenever vanilla's
    // post-hurt immunity allows. Each hit deals 5 indirect-magic damage and spawns one particle
    // burst on the server.
    for (Entity entity : targets) {
      if (entity instanceof Player player) {
        player.hurt(new DamageSource(this.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
            .getHolderOrThrow(DamageTypes.INDIRECT_MAGIC)), 5.0F);
        if (this.level() instanceof ServerLevel server) spawnImpactParticles(server);
      }
    }
  }

  protected abstract boolean canAffect(Player player);
  protected abstract void spawnImpactParticles(ServerLevel level);

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    // The stored value is clamped to 0..100.
    tag.putInt("OrbGraceTicks", Math.max(0, Math.min(100, this.graceTicks)));
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    // A missing key reads as 0, so an orb loaded without saved grace ticks drops to -1 and is
    // discarded on its first server tick.
    this.graceTicks = Math.max(0, Math.min(100, tag.getInt("OrbGraceTicks")));
  }

  /**
   * One health point, no armor and no attack damage; flying speed is 0.3.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.MAX_HEALTH, 1.0D)
        .add(Attributes.ARMOR, 0.0D).add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.FOLLOW_RANGE, 16.0D)
        .add(Attributes.FLYING_SPEED, 0.3D).add(Attributes.STEP_HEIGHT, 0.0D);
  }
}
