/*
 * An invisible server-side entity that plays out one beetle attack skill over a fixed run of
 * ticks. submit builds it from a caster and a target, fixes its damage and knockback up front, and
 * spawns it. onAddedToLevel and tick keep the entity scheduled with ServerEndTickTasks. endTick
 * advances the elapsed counter and fires strikes, sounds and movement impulses on set ticks. It
 * discards the entity once the skill's last tick passes. Saving writes the full state, and loading
 * checks it again, so a malformed record comes back unarmed and is discarded on its next tick.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BeetleAttackEntity extends Entity implements ServerEndTickTask {
	private UUID caster, target;
	/**
	 * For player targets, targetEntityId and originalPlayer pin the strike to the exact entity
	 * instance seen at submit. originalPlayer is never saved, so after a reload victim returns
	 * null for player targets.
	 */
	private int targetEntityId;
	private boolean playerTarget;
	private WeakReference<LivingEntity> originalPlayer;
	private Vec3 soundOrigin = Vec3.ZERO, casterOrigin = Vec3.ZERO, look = Vec3.ZERO;
	private String dimension = "";
	private double damage, knockback;
	/**
	 * elapsed counts endTick steps, and armed gates every action. Both are cleared or checked
	 * before anything moves or hurts.
	 */
	private int skill, elapsed;
	private boolean armed;

	public BeetleAttackEntity(EntityType<? extends BeetleAttackEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }
	/**
	 * Returns false if the entity can't be created or the level refuses it. Damage is attack
	 * damage times a config multiplier: skills 0 and 1 use the crasher value, 2 and 3 the thrasher
	 * value. For example, 6 × 1.5 gives 9.
	 */
	static boolean submit(ServerLevel level, BeetleCombatEntity caster, LivingEntity target, int skill) {
		BeetleAttackEntity attack = BeetleContent.ATTACK.get().create(level); if (attack == null) return false;
		attack.caster = caster.getUUID(); attack.target = target.getUUID(); attack.targetEntityId = target.getId(); attack.playerTarget = target instanceof Player; if (attack.playerTarget) attack.originalPlayer = new WeakReference<>(target);
		attack.soundOrigin = target.position(); attack.casterOrigin = caster.position(); attack.look = caster.getLookAngle(); attack.skill = skill; attack.dimension = level.dimension().location().toString();
		attack.damage = finite(caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * (skill < 2 ? BeetleConfig.CRASHER_STRIKE.get() : BeetleConfig.THRASHER_STRIKE.get()));
		attack.knockback = finite(BeetleConfig.STRIKE_KNOCKBACK.get()); attack.armed = true; attack.setPos(caster.position());
		return level.addFreshEntity(attack);
	}
	/**
	 * Looks the caster up only in this level, so a caster that has left the dimension or been
	 * removed gives null.
	 */
	private BeetleCombatEntity owner(ServerLevel level) { return caster != null && level.getEntity(caster) instanceof BeetleCombatEntity beetle ? beetle : null; }
	private LivingEntity victim(ServerLevel level) {
		// Rejects self-targets, non-living entities and dead ones. A player must also have the
		// same entity id and be the same object held by the weak reference.
		return target != null && !target.equals(caster) && level.getEntity(target) instanceof LivingEntity living && living.isAlive() && (!playerTarget || living.getId() == targetEntityId && originalPlayer != null && originalPlayer.get() == living) ? living : null;
	}

	@Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	@Override public boolean canChangeDimensions(Level from, Level to) { return false; }
	/**
	 * Only armed attacks are scheduled; an unarmed reload waits for tick to discard it.
	 */
	@Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
	@Override public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel server)) return;
		// An attack whose level no longer matches the recorded dimension is dropped at once.
		if (!armed || !dimension.equals(server.dimension().location().toString())) { discard(); return; }
		BeetleCombatEntity beetle = owner(server);
		if (beetle != null) { casterOrigin = beetle.position(); look = beetle.getLookAngle(); setPos(casterOrigin); }
		ServerEndTickTasks.schedule(server, getUUID());
	}
	@Override public void endTick(ServerLevel level) {
		if (isRemoved() || !armed || !dimension.equals(level.dimension().location().toString())) return;
		BeetleCombatEntity beetle = owner(level);
		// A caster found in another loaded level cancels the attack. A caster found nowhere lets
		// the sequence run on from the last stored casterOrigin and look.
		if (beetle == null) for (ServerLevel other : level.getServer().getAllLevels()) if (other != level && caster != null && other.getEntity(caster) != null) { armed = false; discard(); return; }
		if (beetle != null) { casterOrigin = beetle.position(); look = beetle.getLookAngle(); setPos(casterOrigin); }
		// Pre-increment makes the first endTick call time 1, so the thresholds below count from 1.
		int time = ++elapsed;
		// Skill 0 turns the beetle toward the nearest player, then makes one strike with knockback
		// at under 4 blocks.
		if (skill == 0 && time == 7) { if (beetle != null) { beetle.faceNearestPlayer(level); look = beetle.getLookAngle(); } strike(level, 4.0D, false); sound(level, "minecraft:entity.player.attack.sweep", -1.0F); }
		else if (skill == 1) {
			// Skill 1 makes no strike. At 16 the beetle dashes along its horizontal look with a
			// short damaging aura, and at 23 a fog cloud appears at the target's original
			// position.
			if (time == 16) { sound(level, "thermal_shock_reforged:propulsionbootsactivate", -3.0F); if (beetle != null) { beetle.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 10, 12, false, false)); beetle.setDeltaMovement(look.x * 1.8D, 0.2D, look.z * 1.8D); beetle.hasImpulse = true; } }
			else if (time == 23) { sound(level, "minecraft:intentionally_empty", -3.0F); level.sendParticles(IceSquadContent.FOG_CLOUD.get(), soundOrigin.x, soundOrigin.y, soundOrigin.z, 2, 1.0D, 1.0D, 1.0D, 0.0D); }
		} else if (skill == 2) {
			// The lunge is applied before the first of the three strikes on ticks 7, 9 and 11.
			if (time == 7 && beetle != null) { beetle.setDeltaMovement(look); beetle.hasImpulse = true; }
			if (time == 7 || time == 9 || time == 11) { strike(level, 2.0D, true); sound(level, "minecraft:entity.player.attack.sweep", 4.0F); }
		} else if (skill == 3) {
			if (time == 12) sound(level, "minecraft:entity.iron_golem.hurt", 7.0F);
			// Skill 3 lunges and strikes twice.
			if (time == 6 || time == 12) { if (beetle != null) { beetle.setDeltaMovement(look); beetle.hasImpulse = true; } strike(level, 2.0D, true); sound(level, "minecraft:entity.player.attack.sweep", 4.0F); }
			// (-look.z, 0.5, look.x) is the look turned 90 degrees about the vertical axis plus a
			// hop. For example, look (1, 0, 0) gives (0, 0.5, 1).
			if (time == 26) { sound(level, "minecraft:entity.player.attack.sweep", 4.0F); sound(level, "minecraft:block.anvil.place", 4.0F); if (beetle != null) { beetle.setDeltaMovement(-look.z, 0.5D, look.x); beetle.hasImpulse = true; beetle.addEffect(new MobEffectInstance(StatusContent.PARRYING, 5, 1, true, true)); } }
		}
		// Last tick of each skill's sequence
		int end = skill == 0 ? 7 : skill == 1 ? 23 : skill == 2 ? 11 : 26;
		// Loading clamps elapsed to 26, so a loaded skill 0 with elapsed 26 reaches time 27, which
		// is at least 7, and is discarded on the spot.
		if (time >= end) { armed = false; discard(); } else ServerEndTickTasks.schedule(level, getUUID());
	}
	private void strike(ServerLevel level, double range, boolean inclusive) {
		// Distance is measured from casterOrigin. The exclusive case misses at exactly 4.0, while
		// the inclusive case still hits at exactly 2.0.
		LivingEntity victim = victim(level); if (victim == null) return; double distance = victim.position().distanceTo(casterOrigin); if (inclusive ? distance > range : distance >= range) return;
		// Knockback replaces the victim's velocity rather than adding to it, and hurtMarked flags
		// that velocity for syncing. For example, knockback 1.0 with resistance 0.25 sets velocity
		// to look × 0.75.
		if (skill == 0) { double resistance = Mth.clamp(victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D); if (!Double.isFinite(resistance)) resistance = 1.0D; double strength = knockback * (1.0D - resistance); if (strength > 0.0D) { victim.setDeltaMovement(look.scale(strength)); victim.hasImpulse = true; victim.hurtMarked = true; } }
		// Each armor point takes off 0.4. Damage 9 against armor 10 deals 5 generic damage, and a
		// result of 0 or less skips hurt.
		float amount = (float) finite(damage - victim.getArmorValue() * 0.4D); if (amount > 0.0F) victim.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.GENERIC)), amount);
	}
	/**
	 * Sounds play at soundOrigin, the target's position at submit, rather than at the beetle. The
	 * null player lets every nearby listener hear them.
	 */
	private void sound(ServerLevel level, String id, float pitch) { level.playSound(null, BlockPos.containing(soundOrigin), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(id)), SoundSource.NEUTRAL, 1.0F, pitch); }
	/**
	 * NaN and infinities become 0. Negative values clamp to 0, and very large ones to
	 * Float.MAX_VALUE, so the cast to float stays finite.
	 */
	private static double finite(double value) { return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D; }
	private static boolean valid(Vec3 value) { return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z); }

	@Override protected void addAdditionalSaveData(CompoundTag tag) {
		// The keys here must match readAdditionalSaveData exactly.
		if (caster != null) tag.putUUID("BeetleCaster", caster); if (target != null) tag.putUUID("BeetleTarget", target); tag.putInt("BeetleTargetEntityId", targetEntityId); tag.putBoolean("BeetlePlayerTarget", playerTarget); tag.putString("BeetleDimension", dimension);
		tag.putInt("BeetleSkill", skill); tag.putInt("BeetleElapsed", elapsed); tag.putBoolean("BeetleArmed", armed); tag.putDouble("BeetleDamage", damage); tag.putDouble("BeetleKnockback", knockback);
		tag.putDouble("BeetleSoundX", soundOrigin.x); tag.putDouble("BeetleSoundY", soundOrigin.y); tag.putDouble("BeetleSoundZ", soundOrigin.z);
		tag.putDouble("BeetleCasterX", casterOrigin.x); tag.putDouble("BeetleCasterY", casterOrigin.y); tag.putDouble("BeetleCasterZ", casterOrigin.z);
		tag.putDouble("BeetleLookX", look.x); tag.putDouble("BeetleLookY", look.y); tag.putDouble("BeetleLookZ", look.z);
	}
	@Override protected void readAdditionalSaveData(CompoundTag tag) {
		// A missing BeetlePlayerTarget key counts as true, which together with the cleared
		// reference leaves such an attack unable to hit anyone.
		caster = tag.hasUUID("BeetleCaster") ? tag.getUUID("BeetleCaster") : null; target = tag.hasUUID("BeetleTarget") ? tag.getUUID("BeetleTarget") : null; targetEntityId = tag.getInt("BeetleTargetEntityId"); playerTarget = !tag.contains("BeetlePlayerTarget") || tag.getBoolean("BeetlePlayerTarget"); originalPlayer = null; dimension = tag.getString("BeetleDimension");
		// Skill and elapsed are clamped to the ranges endTick expects, and knockback is held to
		// 0..2.
		skill = Math.clamp(tag.getInt("BeetleSkill"), 0, 3); elapsed = Math.clamp(tag.getInt("BeetleElapsed"), 0, 26); damage = finite(tag.getDouble("BeetleDamage")); knockback = Math.clamp(finite(tag.getDouble("BeetleKnockback")), 0.0D, 2.0D);
		soundOrigin = new Vec3(tag.getDouble("BeetleSoundX"), tag.getDouble("BeetleSoundY"), tag.getDouble("BeetleSoundZ"));
		casterOrigin = new Vec3(tag.getDouble("BeetleCasterX"), tag.getDouble("BeetleCasterY"), tag.getDouble("BeetleCasterZ"));
		look = new Vec3(tag.getDouble("BeetleLookX"), tag.getDouble("BeetleLookY"), tag.getDouble("BeetleLookZ"));
		// Armed only if both ids are present and distinct, all vectors are finite and look is near
		// unit length. The 1.01 bound allows rounding on a normalized vector.
		armed = tag.getBoolean("BeetleArmed") && caster != null && target != null && !caster.equals(target) && valid(soundOrigin) && valid(casterOrigin) && valid(look) && look.lengthSqr() <= 1.01D;
		// Reapplied so a loaded attack is collision-free and gravity-free, like one made by the
		// constructor.
		noPhysics = true; setNoGravity(true);
	}
}
