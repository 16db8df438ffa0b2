/*
 * Defines a stationary boss that stays pinned to an anchor point and ignores all damage until
 * siphon has counted ten kills. The tenth siphon starts a countdown that ServerEndTickTasks drives
 * through endTick. When the countdown ends, the herald turns active and drops its key loot, and
 * from then on it can be hurt. After that, acceptedDamage may summon a bound minion through
 * SummonLedger. The fields killCount, activationRemaining, active and keyDropped are shared by
 * these paths and by save loading, which also reads an older persistent-data layout. Attribute
 * values come from ManglerCombatConfig once that config is loaded.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class HeraldEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced to clients, defaults to "herald", and is kept across saves under the Texture key.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(HeraldEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Position the herald is teleported back to on server ticks; null until finalizeSpawn, a save
     * or the first baseTick sets it.
     */
    private Vec3 anchor;
    private String anchorDimension = "";
    /**
     * SummonLedger clock value before which acceptedDamage returns without doing anything.
     */
    private long summonReadyAt;
    /**
     * Siphons counted so far, kept within 0 to 10; reaching 10 starts activation.
     */
    private int killCount;
    /**
     * Countdown steps left before activation, or -1 when none is pending; the tenth siphon sets it
     * to 20.
     */
    private int activationRemaining = -1;
    /**
     * Position of the tenth siphon's victim, where the activation sounds play and the key loot
     * spawns.
     */
    private Vec3 activationOrigin = Vec3.ZERO;
    /**
     * Set together with keyDropped when activation completes; while it is true, baseTick keeps the
     * crouch pose that selects the idlebloom animation.
     */
    private boolean active;
    /**
     * Gates both hurt and siphon: no damage is taken before it is set, and no siphon is counted
     * after.
     */
    private boolean keyDropped;
    private boolean deathVisualStarted;
    /**
     * Makes applyConfiguredAttributes succeed once per load; readAdditionalSaveData clears it to
     * force a reapply.
     */
    private boolean configuredAttributes;
    /**
     * Decides whether applyConfiguredAttributes keeps the saved health or fills to maximum.
     */
    private boolean loadedFromSave;

    /**
     * Never despawns and gives 500 experience; attributes are applied here if the config is
     * already loaded, otherwise on a later baseTick.
     */
    public HeraldEntity(EntityType<? extends HeraldEntity> type, Level level) { super(type, level); xpReward = 500; setPersistenceRequired(); applyConfiguredAttributes(); }

    /**
     * Skipped on the client, after one success, and while the config is not loaded; because
     * baseTick calls it every tick, a late-loaded config still applies. A new herald gets full
     * health, while a loaded one keeps its saved health capped at the new maximum, e.g. saved 300
     * with maxHealth 275 gives 275.
     */
    void applyConfiguredAttributes() {
        if (level().isClientSide || configuredAttributes || !ManglerCombatConfig.SPEC.isLoaded()) return;
        float savedHealth = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(ManglerCombatConfig.HERALD_HEALTH.get()); getAttribute(Attributes.ARMOR).setBaseValue(ManglerCombatConfig.HERALD_ARMOR.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(ManglerCombatConfig.HERALD_RESISTANCE.get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(ManglerCombatConfig.HERALD_KNOCKBACK.get());
        setHealth(loadedFromSave ? Math.min(savedHealth, getMaxHealth()) : getMaxHealth()); configuredAttributes = true;
        ThermalShockReforged.LOGGER.debug("Herald configured attributes applied: uuid={}, loadedFromSave={}, health={}, maxHealth={}, armor={}, knockback={}, resistance={}", getUUID(), loadedFromSave, getHealth(), getMaxHealth(), getAttributeValue(Attributes.ARMOR), getAttributeValue(Attributes.ATTACK_KNOCKBACK), getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    /**
     * Defaults mirror the config defaults; movement speed and step height of 0 keep the herald
     * from walking, and attack damage is 0.
     */
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0).add(Attributes.MAX_HEALTH, ManglerCombatConfig.HERALD_HEALTH.getDefault()).add(Attributes.ARMOR, ManglerCombatConfig.HERALD_ARMOR.getDefault()).add(Attributes.ATTACK_DAMAGE, 0).add(Attributes.FOLLOW_RANGE, 16).add(Attributes.KNOCKBACK_RESISTANCE, ManglerCombatConfig.HERALD_RESISTANCE.getDefault()).add(Attributes.ATTACK_KNOCKBACK, ManglerCombatConfig.HERALD_KNOCKBACK.getDefault()).add(Attributes.STEP_HEIGHT, 0); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "herald"); }
    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String value) { entityData.set(TEXTURE, value); }
    public int killCount() { return killCount; }
    /**
     * Plays a triggerable animation on the procedure controller, which registers only siphon,
     * siphon2 and siphon3.
     */
    public void setAnimation(String value) { triggerAnim("procedure", value); }
    @Override protected void registerGoals() { goalSelector.addGoal(1, new RandomLookAroundGoal(this)); }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    /**
     * Every hit is refused until the key has dropped. After that, fire, fall, cactus, drowning,
     * falling anvil, wither and wither skull damage are still ignored, and other sources take the
     * normal path.
     */
    @Override public boolean hurt(DamageSource source, float amount) { if (!keyDropped) { ThermalShockReforged.LOGGER.debug("Herald damage blocked before key generation: entity={}, amount={}, source={}", getUUID(), amount, source.typeHolder().unwrapKey().map(key -> key.location()).orElse(null)); return false; } return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL) ? false : super.hurt(source, amount); }

    /**
     * The cooldown is set before the reservation and chance checks, so a failed roll still waits:
     * with clock 100 and a cooldown of 40, the next try is at 140. The ledger slot is released
     * whenever the chance roll or the spawn fails, so only a spawned child keeps one.
     */
    void acceptedDamage() {
        if (!(level() instanceof ServerLevel server) || !isAlive() || SummonLedger.clock(server) < summonReadyAt) return;
        summonReadyAt = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_COOLDOWN.get();
        long until = SummonLedger.clock(server) + ManglerCombatConfig.SUMMON_LIFETIME.get();
        SummonLedger ledger = SummonLedger.get(server); UUID reservation = UUID.randomUUID();
        if (!ledger.reserve(getUUID(), reservation, until, ManglerCombatConfig.SUMMON_CAP.get())) return;
        if (random.nextDouble() >= ManglerCombatConfig.SUMMON_CHANCE.get()) { ledger.release(getUUID(), reservation); return; }
        BlockPos spawnPos = summonPosition(); SummonedManglerEntity child = ManglerContent.SUMMONED_MANGLER.get().spawn(server, spawnPos, net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED);
        // The lookup confirms the child actually joined the level before the reservation is handed
        // over to it.
        if (child == null || server.getEntity(child.getUUID()) != child) { ledger.release(getUUID(), reservation); return; }
        // The reservation is swapped for the child's UUID with the same expiry, so the slot
        // follows the live summon.
        child.bind(getUUID(), until); child.setDeltaMovement(Vec3.ZERO); ledger.replace(getUUID(), reservation, child.getUUID(), until);
        ThermalShockReforged.LOGGER.debug("Herald summoned nearby creature: herald={}, child={}, position={}", getUUID(), child.getUUID(), spawnPos);
    }

    /**
     * Picks a point 2 to 4 blocks away horizontally at a random angle, and from 0.5 below to 1
     * above the herald; angle 0 with radius 3 lands 3 blocks along +x.
     */
    private BlockPos summonPosition() { double angle = random.nextDouble() * Math.PI * 2; double radius = 2 + random.nextDouble() * 2; return BlockPos.containing(position().add(Math.cos(angle) * radius, random.nextDouble() * 1.5 - 0.5, Math.sin(angle) * radius)); }

    /**
     * Ignored once ten kills are counted, while crouched or active, or after the key has dropped.
     * Each accepted call counts one kill, and the tenth records the victim's position and queues a
     * 20-step countdown.
     */
    void siphon(LivingEntity victim) {
        if (!(level() instanceof ServerLevel server) || !isAlive() || killCount >= 10 || isShiftKeyDown() || active || keyDropped) return;
        Vec3 origin = victim.position();
        server.sendParticles(StatusContent.BLOOD_SPIRAL.get(), origin.x, origin.y + victim.getEyeHeight(), origin.z, 1, 0.001, 0.001, 0.001, 0);
        // Uses the victim's x and z, but its height is the victim's y plus the herald's eye height
        // minus 2.
        server.sendParticles(StatusContent.BLOOD_ATTACK.get(), origin.x, origin.y + getEyeHeight() - 2, origin.z, 1, 0.001, 0.001, 0.001, 0);
        setAnimation(random.nextDouble() < 0.5 ? "siphon" : "siphon2"); soundAt(origin, SoundEvents.WARDEN_EMERGE, 6); soundAt(origin, SoundEvents.BELL_BLOCK, -3); killCount++;
        if (killCount >= 10) { activationRemaining = 20; activationOrigin = origin; ServerEndTickTasks.schedule(server, getUUID()); }
    }

    private void soundAt(Vec3 origin, SoundEvent sound, float pitch) { level().playSound(null, BlockPos.containing(origin), sound, SoundSource.HOSTILE, 1, pitch); }

    // The herald is pinned to its anchor; changing dimension re-anchors it and cancels a pending activation.
    @Override public void baseTick() { applyConfiguredAttributes(); super.baseTick(); if (level().isClientSide) return; String dimension = level().dimension().location().toString(); if (anchor == null || !anchorDimension.equals(dimension)) { if (anchor != null && activationRemaining >= 0) { activationRemaining = -1; if (!active && !keyDropped && isAlive()) killCount = Math.min(killCount, 9); } anchor = position(); anchorDimension = dimension; } if (active) setShiftKeyDown(true); if (position().distanceToSqr(anchor) > 1e-10) teleportTo(anchor.x, anchor.y, anchor.z); }
    /**
     * Anchors the herald at its spawn position in the spawning level's dimension, so baseTick does
     * not re-anchor it on the first tick.
     */
    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType reason, SpawnGroupData group) { SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group); anchor = position(); anchorDimension = level.getLevel().dimension().location().toString(); ThermalShockReforged.LOGGER.debug("Herald spawn anchor initialized: entity={}, position={}, dimension={}, reason={}", getUUID(), anchor, anchorDimension, reason); return result; }
    /**
     * Re-queues a countdown restored from a save once the entity is back in a level.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (activationRemaining >= 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    @Override public void tick() { super.tick(); if (activationRemaining >= 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    /**
     * A dead herald cancels the countdown. A level that differs from the anchor dimension also
     * cancels it and caps kills at 9, so one more siphon restarts it. Otherwise each call removes
     * one step and re-queues itself; starting from 20, the twentieth call reaches 0, marks the
     * herald active with its key dropped, and spawns every item rolled from gameplay/herald_key at
     * the activation origin.
     */
    @Override public void endTick(ServerLevel server) { if (isRemoved() || activationRemaining < 0) return; if (!isAlive()) { activationRemaining = -1; return; } if (!anchorDimension.isEmpty() && !anchorDimension.equals(server.dimension().location().toString())) { activationRemaining = -1; if (!active && !keyDropped) killCount = Math.min(killCount, 9); return; } if (--activationRemaining > 0) { ServerEndTickTasks.schedule(server, getUUID()); return; } activationRemaining = -1; active = true; keyDropped = true; setShiftKeyDown(true); soundAt(activationOrigin, SoundEvents.BELL_RESONATE, 1); soundAt(activationOrigin, SoundEvents.BEACON_ACTIVATE, -2); for (ItemStack drop : LootContent.roll(server, "gameplay/herald_key", this)) LootContent.spawn(server, activationOrigin, drop, 10); }

    /**
     * deathVisualStarted, which is also saved, keeps a repeated die call from submitting the death
     * effect twice; any pending activation is cancelled as well.
     */
    @Override public void die(DamageSource source) { super.die(source); if (dead && !deathVisualStarted && level() instanceof ServerLevel server) { deathVisualStarted = true; activationRemaining = -1; BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight()); } }
    public SoundEvent getAmbientSound() { return sound("monolithambient"); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return sound("monolithhurt"); }
    @Override protected SoundEvent getDeathSound() { return sound("monolithdeath"); }
    /**
     * Looks the sound up by path in the mod's namespace of the sound registry.
     */
    static SoundEvent sound(String path) { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path)); }

    /**
     * The anchor and its dimension are written only after the anchor has been set.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putString("Texture", texture()); tag.putLong("SummonReadyAt", summonReadyAt); tag.putInt("HeraldKillCount", killCount); tag.putBoolean("HeraldBloom", active); tag.putBoolean("KeyDropped", keyDropped); tag.putBoolean("DeathVisualStarted", deathVisualStarted); tag.putInt("ActivationRemaining", activationRemaining); tag.putDouble("ActivationX", activationOrigin.x); tag.putDouble("ActivationY", activationOrigin.y); tag.putDouble("ActivationZ", activationOrigin.z); if (anchor != null) { tag.putDouble("HeraldXpos", anchor.x); tag.putDouble("HeraldYpos", anchor.y); tag.putDouble("HeraldZpos", anchor.z); tag.putString("AnchorDimension", anchorDimension); } }
    // Older saves kept kill count, active state and anchor in the entity's persistent data.
    @Override public void readAdditionalSaveData(CompoundTag tag) { loadedFromSave = true; super.readAdditionalSaveData(tag); configuredAttributes = false; applyConfiguredAttributes(); if (tag.contains("Texture")) setTexture(tag.getString("Texture")); summonReadyAt = tag.getLong("SummonReadyAt"); CompoundTag legacy = getPersistentData(); killCount = Math.max(0, Math.min(10, tag.contains("HeraldKillCount") ? tag.getInt("HeraldKillCount") : (int)legacy.getDouble("HeraldKillCount"))); active = tag.getBoolean("HeraldBloom") || legacy.getString("HeraldActive").equals("Yup"); keyDropped = tag.getBoolean("KeyDropped") || active; deathVisualStarted = tag.getBoolean("DeathVisualStarted"); activationRemaining = !keyDropped && tag.contains("ActivationRemaining") ? Math.clamp(tag.getInt("ActivationRemaining"), -1, 20) : -1; activationOrigin = new Vec3(tag.getDouble("ActivationX"), tag.getDouble("ActivationY"), tag.getDouble("ActivationZ")); if (!Double.isFinite(activationOrigin.x) || !Double.isFinite(activationOrigin.y) || !Double.isFinite(activationOrigin.z)) activationRemaining = -1; CompoundTag anchorTag = tag.contains("HeraldXpos") ? tag : legacy; if (anchorTag.contains("HeraldXpos") && anchorTag.contains("HeraldYpos") && anchorTag.contains("HeraldZpos")) { anchor = new Vec3(anchorTag.getDouble("HeraldXpos"), anchorTag.getDouble("HeraldYpos"), anchorTag.getDouble("HeraldZpos")); anchorDimension = tag.contains("AnchorDimension") ? tag.getString("AnchorDimension") : level().dimension().location().toString(); } }

    /**
     * The procedure controller plays only triggered siphon animations. The movement controller
     * loops idle, or idlebloom while crouched, and stops whenever a triggered animation is playing
     * so the two never overlap.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<HeraldEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP).triggerableAnim("siphon", RawAnimation.begin().thenPlay("siphon")).triggerableAnim("siphon2", RawAnimation.begin().thenPlay("siphon2")).triggerableAnim("siphon3", RawAnimation.begin().thenPlay("siphon3"));
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(isShiftKeyDown() ? "idlebloom" : "idle"))));
        controllers.add(procedure);
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
