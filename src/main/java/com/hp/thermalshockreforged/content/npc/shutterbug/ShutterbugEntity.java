/*
 * A stationary, persistent, named NPC that opens shutterbug dialogue pages when a player interacts
 * with it. It stays in place because it has zero movement speed, no AI goals and no gravity after
 * spawning. It is never despawned for being far away and is hurt only by creative players or by
 * damage that bypasses invulnerability. A client-synced texture string, "unette" by default, is
 * saved under "Texture" and restored on load. GeckoLib plays a looping idle animation on it.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ShutterbugEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced texture name; its default value is defined in defineSynchedData.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ShutterbugEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Gives no experience on death and always shows a green translatable name. Persistence is
	 * required from construction.
	 */
	public ShutterbugEntity(EntityType<? extends ShutterbugEntity> type, Level level) { super(type, level); xpReward = 0; setCustomName(Component.translatable("entity.thermal_shock_reforged.shutterbug").withStyle(ChatFormatting.GREEN)); setCustomNameVisible(true); setPersistenceRequired(); }
	/**
	 * 75 health and 30 armor. Speed 0 and step height 0 keep it from moving, and knockback
	 * resistance 1 cancels all knockback.
	 */
	public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 75.0D).add(Attributes.ARMOR, 30.0D).add(Attributes.MOVEMENT_SPEED, 0.0D).add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.KNOCKBACK_RESISTANCE, 1.0D).add(Attributes.STEP_HEIGHT, 0.0D); }
	@Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "unette"); }
	/**
	 * With no goals registered, the mob has no AI behaviour.
	 */
	@Override protected void registerGoals() {}
	public String texture() { return entityData.get(TEXTURE); }
	@Override public boolean removeWhenFarAway(double distance) { return false; }
	// Only creative players (or damage that bypasses invulnerability) can hurt the NPC
	@Override public boolean isInvulnerableTo(DamageSource source) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
		// A source with no entity, such as a fall or lava, is not a Player, so the NPC is
		// invulnerable to it. A survival player's hit returns true as well.
		return !(source.getEntity() instanceof Player player && player.isCreative());
	}
	@Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		super.mobInteract(player, hand);
		// Runs only on the server. An introduced player opens MAIN, anyone else opens INTRO_1, and
		// the anchor is the NPC's block position at the moment of the click.
		if (player instanceof ServerPlayer serverPlayer) ShutterbugContent.open(serverPlayer, this, blockPosition(), ShutterbugQuest.introduced(serverPlayer) ? ShutterbugPage.MAIN : ShutterbugPage.INTRO_1);
		// Gives SUCCESS on the client and CONSUME on the server.
		return InteractionResult.sidedSuccess(level().isClientSide);
	}
	/**
	 * Gravity is turned off only on spawn. Vanilla saves the NoGravity flag, so it survives a
	 * reload.
	 */
	@Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) { SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group); setNoGravity(true); return result; }
	/**
	 * Counts deathTime up once per tick and removes the entity once it reaches 20, about one
	 * second.
	 */
	@Override protected void tickDeath() { if (++deathTime >= 20) remove(Entity.RemovalReason.KILLED); }
	@Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putString("Texture", texture()); }
	// Carries over persistent data saved under the old "ForgeData" key
	@Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) getPersistentData().merge(tag.getCompound("ForgeData")); if (tag.contains("Texture")) entityData.set(TEXTURE, tag.getString("Texture")); setPersistenceRequired(); }
	/**
	 * The single "movement" controller blends over 4 ticks and keeps looping "idle2" whatever the
	 * entity is doing.
	 */
	@Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { controllers.add(new AnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle2")))); }
	@Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
	/**
	 * Keeps the animation running while the game is paused.
	 */
	@Override public boolean shouldPlayAnimsWhileGamePaused() { return true; }
}
