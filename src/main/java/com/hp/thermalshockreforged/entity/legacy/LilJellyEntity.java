/*
 * Implements a stationary, gravity-free turret mob that targets other monsters and fires magnet
 * crossbow bullets at them. Zero movement and flying speed, no pushing and forced no-gravity keep
 * it in place. It persists and never takes fall damage. hurt ignores a long list of damage
 * sources, including any direct hit by a player. A player holding an empty amaljelly canister can
 * capture it, which removes the mob and gives a filled canister.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.projectile.MagnetCrossbowBulletEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class LilJellyEntity extends AnimatedMonsterEntity implements RangedAttackMob {
    /**
     * The name is set and shown in green on every construction, and persistence is required. The
     * flying move control uses a maximum turn of 10 and hovers in place.
     */
    public LilJellyEntity(EntityType<? extends LilJellyEntity> type, Level level) { super(type, level, "lil_jelly", 0); setCustomName(Component.translatable("entity.thermal_shock_reforged.lil_jelly").withStyle(ChatFormatting.GREEN)); setCustomNameVisible(true); setPersistenceRequired(); moveControl = new FlyingMoveControl(this, 10, true); }
    /**
     * Movement and flying speed are both 0.0, so the flying controller never moves it. 99 health
     * and 99 armor make it very durable against the damage hurt still lets through.
     */
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.MAX_HEALTH, 99.0).add(Attributes.ARMOR, 99.0).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.FOLLOW_RANGE, 64.0).add(Attributes.FLYING_SPEED, 0.0).add(Attributes.STEP_HEIGHT, 0.6); }
    /**
     * Targets the nearest Monster only, without needing sight but needing a reachable path. It
     * shoots every 20 ticks within 10 blocks. canContinueToUse drops vanilla's "target alive and
     * navigation not done" clause, so the goal stops as soon as canUse fails.
     */
    @Override protected void registerGoals() { targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, true)); goalSelector.addGoal(2, new RandomLookAroundGoal(this)); goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25, 20, 10.0f) { @Override public boolean canContinueToUse() { return canUse(); } }); }
    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }
    @Override protected List<String> procedureAnimations() { return List.of("idle"); }
    @Override protected String movementAnimation(boolean moving) { return "idle"; }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean isPushable() { return false; }
    @Override protected void doPush(Entity entity) {}
    @Override protected void pushEntities() {}
    /**
     * The argument is ignored and gravity is always off; aiStep reasserts it every tick in case
     * the base step changed it.
     */
    @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }
    @Override public void aiStep() { super.aiStep(); setNoGravity(true); }
    /**
     * Returning false together with the empty checkFallDamage below means no fall damage is ever
     * accumulated or applied.
     */
    @Override public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }
    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    /**
     * Any listed source returns false with no damage taken. These include every direct hit by a
     * player, arrow, thrown potion or effect cloud, and fire, fall, drowning, lightning,
     * explosion, anvil, dragon breath and wither damage. Everything else, such as a zombie's melee
     * hit, goes to the normal hurt logic.
     */
    @Override public boolean hurt(DamageSource source, float damage) { Entity direct = source.getDirectEntity(); if (direct instanceof AbstractArrow || direct instanceof Player || direct instanceof ThrownPotion || direct instanceof AreaEffectCloud || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) return false; return super.hurt(source, damage); }
    /**
     * Bullet damage is ATTACK_DAMAGE times 5/3. With the base 3.0 that gives 5.0. It runs only on
     * the server so a single bullet is spawned.
     */
    @Override public void performRangedAttack(LivingEntity target, float power) { if (!level().isClientSide) MagnetCrossbowBulletEntity.shoot(this, target, getAttributeValue(Attributes.ATTACK_DAMAGE) * (5.0 / 3.0)); }
    /**
     * Five poof particles mark the spawn when the accessor is a server level; the base result is
     * returned unchanged.
     */
    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) { var result = super.finalizeSpawn(level, difficulty, reason, data); if (level instanceof ServerLevel server) server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.1, 0.1, 0.1, 0.1); return result; }
    /**
     * With an empty canister in hand, the server discards the jelly and swaps one held canister
     * for a filled one. The client still reports success so the hand swings. Any other item is
     * passed to the base interaction, but its result is dropped and success is returned anyway.
     */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) { if (isAlive() && !isRemoved() && player.getItemInHand(hand).is(MaterialContent.items().get("empty_amaljelly_canister").get())) { if (!level().isClientSide) { discard(); AmaljellyCanisterItem.exchangeOne(player, hand, new ItemStack(LegacyContent.AMALJELLY_CANISTER.get())); } return InteractionResult.sidedSuccess(level().isClientSide); } super.mobInteract(player, hand); return InteractionResult.sidedSuccess(level().isClientSide); }
}
