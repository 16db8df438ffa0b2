/*
 * Runs a server-side countdown for a placed drop pod and, when it expires, submits a squad
 * deployment at the pod's anchor and removes itself. finalizeSpawn records the anchor, the
 * dimension and a zero age. onAddedToLevel and each server tick then request an endTick callback
 * from ServerEndTickTasks, and each endTick advances the age, firing fog and sound at 15 and the
 * hand-off at 25. The flags and the age are saved, so a reloaded pod resumes where it stopped.
 * Configured health and armor are applied lazily once the config is loaded, and the experience
 * drop waits until the death animation ends.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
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

/**
 * Drop pod that counts down on the server and then hands off to a {@link DeploymentTaskEntity}.
 */
public final class BlizzardDropPodEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced so clients can render the chosen texture; it is also saved under the Texture key.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(BlizzardDropPodEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by the first finalizeSpawn; while false the countdown neither runs nor schedules itself.
     */
    private boolean initialized;
    private boolean smokeSent;
    /**
     * Once true the pod only waits to be discarded, so a second deployment cannot be submitted.
     */
    private boolean handedOff;
    /**
     * Counts endTick calls since spawn: 15 triggers the smoke and 25 the hand-off.
     */
    private int deploymentAge;
    /**
     * Captured at spawn; the effects and the deployment use this point rather than the pod's
     * current position.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension id compared on every tick and every endTick; a mismatch halts the countdown.
     */
    private String dimension = "";
    private boolean attributesApplied;
    /**
     * Set before the vanilla load so applyConfiguredAttributes keeps the saved health instead of
     * refilling it.
     */
    private boolean loadedFromSave;
    /**
     * Experience owed from a death whose animation has not finished yet; the attacker is kept by
     * UUID so the debt survives a save.
     */
    private boolean experiencePending;
    @Nullable
    private UUID experienceAttacker;

    public BlizzardDropPodEntity(EntityType<? extends BlizzardDropPodEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, this keeps the pod from despawning. The
        // attribute call does nothing on the client or before the config loads, and tick retries
        // it.
        this.setPersistenceRequired();
        this.applyConfiguredAttributes();
    }

    /**
     * Uses the config spec defaults because the live values may not be loaded at registration;
     * zero speed and full knockback resistance keep the pod in place.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.MAX_HEALTH, BastionCombatConfig.POD_HEALTH.getDefault())
                .add(Attributes.ARMOR, BastionCombatConfig.POD_ARMOR.getDefault())
                .add(Attributes.ATTACK_DAMAGE, 0).add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1).add(Attributes.STEP_HEIGHT, 0);
    }

    /**
     * Succeeds at most once per load and returns early on the client, after success, or while the
     * config is unloaded. A new pod gets full configured health. A loaded pod keeps its saved
     * health capped at the new maximum, so 40 saved health with a configured maximum of 30 becomes
     * 30.
     */
    void applyConfiguredAttributes() {
        if (level().isClientSide || attributesApplied || !BastionCombatConfig.SPEC.isLoaded()) {
            return;
        }
        float health = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BastionCombatConfig.POD_HEALTH.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(BastionCombatConfig.POD_ARMOR.get());
        this.setHealth(this.loadedFromSave ? Math.min(health, this.getMaxHealth()) : this.getMaxHealth());
        this.attributesApplied = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "blizzarddroppod");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    /**
     * The strings empty and undefined trigger nothing. Any other name is triggered on the
     * procedure controller, which defines only spawn and idle.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            this.triggerAnim("procedure", animation);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * Returning false without calling super ignores the hit entirely: fire, fall, cactus,
     * drowning, lightning, explosions, tridents, anvils, dragon breath and wither damage, plus
     * anything whose direct entity is an arrow, a player, a thrown potion or an effect cloud. Only
     * the remaining sources reach normal damage handling.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return !source.is(DamageTypes.IN_FIRE) && !(source.getDirectEntity() instanceof AbstractArrow)
                && !(source.getDirectEntity() instanceof Player)
                && !(source.getDirectEntity() instanceof ThrownPotion)
                && !(source.getDirectEntity() instanceof AreaEffectCloud) && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN)
                && !source.is(DamageTypes.LIGHTNING_BOLT) && !source.is(DamageTypes.EXPLOSION)
                && !source.is(DamageTypes.TRIDENT) && !source.is(DamageTypes.FALLING_ANVIL)
                && !source.is(DamageTypes.DRAGON_BREATH) && !source.is(DamageTypes.WITHER)
                && !source.is(DamageTypes.WITHER_SKULL) && super.hurt(source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // Only a fresh pod records its anchor; a pod that is already initialized or handed off
        // keeps its loaded state.
        if (!level.isClientSide() && !this.initialized && !this.handedOff) {
            this.initialized = true;
            this.anchor = this.position();
            this.dimension = this.level().dimension().location().toString();
            this.deploymentAge = 0;
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Restarts the callback chain for a pod that was saved mid-countdown and loaded back.
        if (this.initialized && !this.handedOff && this.isAlive()
                && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        if (!this.level().isClientSide) {
            // Retried every server tick until the config is loaded.
            this.applyConfiguredAttributes();
        }
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        // A pod that already handed off is removed on its next tick, and an uninitialized pod does
        // nothing.
        if (this.handedOff) {
            this.discard();
        } else if (!this.initialized) {
        } else if (this.isAlive()
                && this.dimension.equals(server.dimension().location().toString())) {
            // A live pod in its recorded dimension requests an endTick for this tick.
            ServerEndTickTasks.schedule(server, this.getUUID());
        } else {
            // Dead or moved to another dimension: the countdown stops, and only finalizeSpawn sets
            // the flag again.
            this.initialized = false;
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!this.initialized || this.handedOff || this.isRemoved()) {
            return;
        }
        if (!this.isAlive() || !this.dimension.equals(server.dimension().location().toString())) {
            this.initialized = false;
            return;
        }

        // Example: the 15th call makes age 15, so the fog and anvil sound fire once; the 25th call
        // hands off. If the smoke was never sent, it still fires on the hand-off call.
        int age = ++this.deploymentAge;
        if (age >= 15 && !this.smokeSent) {
            this.smokeSent = true;
            server.sendParticles(IceSquadContent.FOG_CLOUD.get(), this.anchor.x + 0.5, this.anchor.y,
                    this.anchor.z + 0.5, 25, 2, 2, 2, 0);
            server.playSound(null, BlockPos.containing(this.anchor), SoundEvents.ANVIL_PLACE,
                    SoundSource.HOSTILE, 2, -4);
        }
        if (age >= 25) {
            // Set before the deployment is submitted, so a repeated callback or the next tick
            // cannot deploy twice. The submitted task asks for the gunner and burner, not another
            // pod.
            this.handedOff = true;
            server.playSound(null, BlockPos.containing(this.anchor), SoundEvents.DRAGON_FIREBALL_EXPLODE,
                    SoundSource.HOSTILE, 1, 2);
            server.playSound(null, BlockPos.containing(this.anchor),
                    BuiltInRegistries.SOUND_EVENT.get(ResourceLocation
                            .fromNamespaceAndPath("thermal_shock_reforged", "magnetcrossbowfire")),
                    SoundSource.HOSTILE, 1, -3);
            // A rejected task is only logged; the pod is discarded either way.
            if (!DeploymentTaskEntity.submit(server, this.anchor, this.getUUID(), false)) {
                ThermalShockReforged.LOGGER.debug(
                        "Blizzard final deployment rejected: pod={}, anchor={}",
                        this.getUUID(), this.anchor);
            }
            this.discard();
        } else {
            // Keeps the callback chain going until the hand-off.
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    protected void dropExperience(@Nullable Entity attacker) {
        // Records the drop instead of paying it now; tickDeath pays it once the body is removed.
        this.experiencePending = true;
        this.experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Matches the 20-tick death delay. The pending flag is cleared before the drop, so the
        // reward is paid at most once. The attacker is looked up by UUID and resolves to null if
        // it is no longer in this level.
        this.deathTime += 1;
        if (this.deathTime >= 20 && !this.isRemoved()) {
            this.remove(Entity.RemovalReason.KILLED);
            if (this.experiencePending
                    && this.level() instanceof ServerLevel server) {
                this.experiencePending = false;
                super.dropExperience(this.experienceAttacker == null ? null
                        : server.getEntity(this.experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putBoolean("PodInitialized", this.initialized);
        tag.putBoolean("PodSmokeSent", this.smokeSent);
        tag.putBoolean("PodHandedOff", this.handedOff);
        tag.putInt("PodAge", this.deploymentAge);
        tag.putDouble("PodAnchorX", this.anchor.x);
        tag.putDouble("PodAnchorY", this.anchor.y);
        tag.putDouble("PodAnchorZ", this.anchor.z);
        tag.putString("PodDimension", this.dimension);
        tag.putBoolean("PodExperiencePending", this.experiencePending);
        if (this.experienceAttacker != null) {
            tag.putUUID("PodExperienceAttacker", this.experienceAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // This must come before super, which restores health, so applyConfiguredAttributes caps
        // the saved health rather than refilling it.
        this.loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        // Reapplied after super so configured max health and armor replace any saved base values.
        this.attributesApplied = false;
        this.applyConfiguredAttributes();
        this.setPersistenceRequired();
        // A save without this key keeps the default texture.
        if (tag.contains("Texture")) {
            this.setTexture(tag.getString("Texture"));
        }
        this.initialized = tag.getBoolean("PodInitialized");
        this.smokeSent = tag.getBoolean("PodSmokeSent");
        this.handedOff = tag.getBoolean("PodHandedOff");
        // Clamped to 0..25. A saved 40 loads as 25, and the next endTick makes it 26, which hands
        // off at once.
        this.deploymentAge = Math.clamp(tag.getInt("PodAge"), 0, 25);
        this.anchor = new Vec3(tag.getDouble("PodAnchorX"), tag.getDouble("PodAnchorY"),
                tag.getDouble("PodAnchorZ"));
        this.dimension = tag.getString("PodDimension");
        // A non-finite anchor leaves the pod inert rather than deploying at an invalid position.
        if (!Double.isFinite(this.anchor.x) || !Double.isFinite(this.anchor.y)
                || !Double.isFinite(this.anchor.z)) {
            this.initialized = false;
        }
        this.experiencePending = tag.getBoolean("PodExperiencePending");
        this.experienceAttacker = tag.hasUUID("PodExperienceAttacker")
                ? tag.getUUID("PodExperienceAttacker") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // procedure plays only triggered animations, because its predicate always stops. movement
        // loops spawn except while procedure is playing one, so a triggered animation replaces the
        // loop; both blend over 4 ticks.
        AnimationController<BlizzardDropPodEntity> procedure =
                new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                        .triggerableAnim("spawn", RawAnimation.begin().thenPlay("spawn"))
                        .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
        controllers.add(
                new AnimationController<>(this, "movement", 4,
                        state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                                : state.setAndContinue(RawAnimation.begin().thenLoop("spawn"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
