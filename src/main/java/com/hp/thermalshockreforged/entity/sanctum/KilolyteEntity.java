/*
 * A large hostile mob whose combat stats come from SanctumConfig on the server and whose attacks
 * go through KilolyteAttackEntity. It also plays server-timed GeckoLib clips that clients join
 * partway through. To start a clip, the server writes ANIMATION and ANIMATION_START and increments
 * ANIMATION_SEQUENCE. Clients react only to the sequence change: they stop their previous clip,
 * measure how many ticks they are late and trigger the new clip on the "procedure" controller,
 * which shifts playback by that lag. Four server-side tick counters (birth protection, attack
 * cooldown, movement lock and clip time left) count down in baseTick and are saved with clamped
 * ranges. Death keeps the body for 20 ticks and drops experience only after removal.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class KilolyteEntity extends Monster implements GeoEntity {
    /**
     * Synced texture name with the default "kilolyte", saved under "Texture" and restored only
     * when that key exists.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            KilolyteEntity.class,
            EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Synced id of the current clip, where "empty" means no procedure clip, and the game time at
     * which the server started it.
     */
    private static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(
            KilolyteEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Long> ANIMATION_START = SynchedEntityData.defineId(
            KilolyteEntity.class, EntityDataSerializers.LONG);
    /**
     * Incremented on every clip start or clear, so clients see a change even when the same clip
     * name is set again.
     */
    private static final EntityDataAccessor<Integer> ANIMATION_SEQUENCE = SynchedEntityData.defineId(
            KilolyteEntity.class, EntityDataSerializers.INT);
    /**
     * Server-only ticks left of the current clip; when it reaches zero, baseTick resets ANIMATION
     * to "empty".
     */
    private int animationRemaining;
    /**
     * Client-only lag in ticks between the server starting the clip and this client seeing it,
     * read by PhaseController.
     */
    private double clientAnimationOffset;
    /**
     * Client-only name of the clip last triggered, so it can be stopped before the next one
     * starts.
     */
    private String clientClip = "empty";

    /**
     * Ticks after a first spawn during which most damage is cancelled in
     * getDamageAfterMagicAbsorb; starts at 70.
     */
    private int birthProtection;
    private boolean initialized;
    /**
     * Set once config values have been applied; reset on load so the saved entity gets them again.
     */
    private boolean attributesApplied;
    private boolean loadedFromSave;
    /**
     * Ticks before beginAttack accepts another attack, and ticks during which movement speed is
     * forced to zero.
     */
    private int cooldown;
    private int movementLock;
    /**
     * Death experience is recorded here and dropped later in tickDeath; the attacker is kept as a
     * UUID so it can be saved.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public KilolyteEntity(EntityType<? extends KilolyteEntity> type, Level level) {
        super(type, level);
        xpReward = 100;
        // Together with removeWhenFarAway returning false, this keeps the mob from despawning.
        setPersistenceRequired();
        // Recomputes the bounding box so the doubled size from getDefaultDimensions applies.
        refreshDimensions();
        // Returns early on the client or before the config is loaded; onAddedToLevel and
        // readAdditionalSaveData call it again.
        applyConfiguredAttributes();
    }

    /**
     * Defaults used until the config is applied; follow range and step height are never replaced
     * by config values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100)
                .add(Attributes.ARMOR, 10)
                .add(Attributes.ATTACK_DAMAGE, 13)
                .add(Attributes.MOVEMENT_SPEED, 0.17)
                .add(Attributes.FOLLOW_RANGE, 12)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    /**
     * Runs at most once per construction or load. A fresh mob gets full health at the new maximum,
     * while a loaded one keeps its saved health capped at the new maximum; for example, 80 saved
     * with a configured health of 60 gives 60.
     */
    private void applyConfiguredAttributes() {
        if (level().isClientSide || attributesApplied || !SanctumConfig.SPEC.isLoaded())
            return;

        float health = getHealth();
        SanctumConfig.Kilolyte config = SanctumConfig.KILOLYTE;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(config.health().get());
        getAttribute(Attributes.ARMOR).setBaseValue(config.armor().get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(config.damage().get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(config.speed().get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(config.resistance().get());
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
        ThermalShockReforged.LOGGER.debug(
                "Kilolyte attributes applied: entity={}, loaded={}, health={}, attackDamage={}",
                getUUID(),
                loadedFromSave,
                getHealth(),
                getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public void onAddedToLevel() {
        // Retries the config step when the constructor ran before SanctumConfig.SPEC was loaded.
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The initialized flag is saved, so a reloaded entity passing through here again does not
        // repeat the spawn setup.
        if (!initialized && level instanceof ServerLevel server) {
            initialized = true;
            // 70 ticks of protection during the 74-tick spawn clip, and one fog particle half a
            // block below the feet.
            birthProtection = 70;
            setAnimation("spawn");
            server.sendParticles(IceSquadContent.FOG_CLOUD.get(), getX(), getY() - 0.5, getZ(),
                    1, 0.3, 0, 0.3, 0);
        }
        return result;
    }

    /**
     * Id of the speed modifier that freezes movement while movementLock is positive.
     */
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation
            .fromNamespaceAndPath("thermal_shock_reforged", "kilolyte_movement_lock");

    /** Schedules either a ring attack or a direct attack on the victim. */
    public void beginAttack(LivingEntity victim) {
        // Rejects the call on the client, when dead, when targeting itself, during cooldown or
        // when the victim is in another level.
        if (!(level() instanceof ServerLevel server) || !isAlive() || victim == this
                || cooldown > 0 || victim.level() != level()) {
            return;
        }

        // Uniform roll in [0, 1) against the configured chance, so 0 never picks a ring and 1
        // always does.
        boolean ring = random.nextDouble() < SanctumConfig.KILOLYTE.ringChance().get();
        // On failure no cooldown, lock or clip is set, so the next call can try again at once.
        if (!KilolyteAttackEntity.submit(server, this, victim, ring)) {
            ThermalShockReforged.LOGGER.warn("Kilolyte attack could not be scheduled: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        // The lock outlasts the cooldown (45 vs 35 for a ring, 30 vs 27 for a direct attack), so
        // the mob is still frozen when the next attack becomes allowed.
        cooldown = ring ? 35 : 27;
        movementLock = ring ? 45 : 30;
        // Applied now so movement stops this tick rather than at the next baseTick.
        syncMovementLock();
        setAnimation(ring ? "attack" : "attack2");
        server.playSound(null, victim.blockPosition(), SoundEvents.WITHER_HURT,
                SoundSource.HOSTILE, 1, ring ? -3 : 3);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (level().isClientSide)
            return;

        if (birthProtection > 0)
            birthProtection--;
        // Pre-decrement clears the clip only on the tick it goes from 1 to 0. Incrementing the
        // sequence tells clients to stop it.
        if (animationRemaining > 0 && --animationRemaining == 0) {
            entityData.set(ANIMATION, "empty");
            entityData.set(ANIMATION_SEQUENCE, entityData.get(ANIMATION_SEQUENCE) + 1);
        }
        if (cooldown > 0)
            cooldown--;
        if (movementLock > 0)
            movementLock--;
        // Runs every tick, so the speed modifier is removed on the tick the lock reaches zero.
        syncMovementLock();
    }

    /**
     * ADD_MULTIPLIED_TOTAL with -1 multiplies the final speed by (1 + -1) = 0. The hasModifier
     * check prevents adding a second modifier with the same id.
     */
    private void syncMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0)
            speed.removeModifier(MOVEMENT_LOCK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "kilolyte");
        builder.define(ANIMATION, "empty");
        builder.define(ANIMATION_START, 0L);
        builder.define(ANIMATION_SEQUENCE, 0);
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Server only. Names with no duration are ignored. The start is recorded as game time so late
     * clients can compute how far in they are.
     */
    public void setAnimation(String animation) {
        int duration = duration(animation);
        if (duration <= 0 || level().isClientSide)
            return;

        animationRemaining = duration;
        entityData.set(ANIMATION, animation);
        entityData.set(ANIMATION_START, level().getGameTime());
        entityData.set(ANIMATION_SEQUENCE, entityData.get(ANIMATION_SEQUENCE) + 1);
    }

    /**
     * Clip lengths in ticks. Any other name gives 0, which setAnimation ignores and which clamps a
     * loaded remaining time to 0.
     */
    private static int duration(String clip) {
        return switch (clip) {
            case "spawn" -> 74;
            case "idle" -> 44;
            case "walk" -> 30;
            case "attack" -> 31;
            case "attack2" -> 29;
            case "death" -> 6;
            default -> 0;
        };
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // Only the sequence accessor is acted on. ANIMATION and ANIMATION_START are read from the
        // synced data at that moment.
        if (level().isClientSide && ANIMATION_SEQUENCE.equals(accessor)) {
            if (!"empty".equals(clientClip))
                stopTriggeredAnim("procedure", clientClip);
            clientClip = entityData.get(ANIMATION);
            // For example, a server start at 1000 seen at game time 1003 gives offset 3. The floor
            // at 0 guards against a client clock behind the server.
            clientAnimationOffset = Math
                    .max(0, level().getGameTime() - entityData.get(ANIMATION_START));
            if (!"empty".equals(clientClip))
                triggerAnim("procedure", clientClip);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Doubles both width and height of the standard dimensions for every pose.
        return super.getDefaultDimensions(pose).scale(2);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // 4.84 is 2.2 squared, so a hit needs the goal's attack timer ready and the target
                // within 2.2 blocks.
                return isTimeToAttack() && distanceToSqr(target) <= 4.84D;
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12));
        targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.IRON_GOLEM_STEP, 0.15F, 1);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WITHER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_DEATH;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Drowning damage is refused outright; every other source follows the normal path.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }

    @Override
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        // Protection does not apply to sources tagged as bypassing effects or resistance.
        if (birthProtection > 0
                && !source.is(DamageTypeTags.BYPASSES_EFFECTS)
                && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            if (Float.isFinite(amount) && amount > 0) {
                // The whole amount is booked as a mob-effect reduction on the current damage
                // container, so the method returns 0.
                damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount);
                // The stat is in tenths (6.5 damage gives 65). The bound keeps amount * 10 within
                // float range.
                if (amount < 3.4028235E37F
                        && source.getEntity() instanceof ServerPlayer player) {
                    player.awardStat(Stats.DAMAGE_DEALT_RESISTED,
                            Math.round(amount * 10));
                }
            } else {
                // Infinite, NaN, zero or negative amounts are just zeroed on the container.
                damageContainers.peek().setNewDamage(0);
            }
            return 0;
        }
        return super.getDamageAfterMagicAbsorb(source, amount);
    }

    @Override
    protected void dropExperience(Entity attacker) {
        // Only records the drop. Nothing spawns until tickDeath removes the body.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // deathTime counts up each tick, so removal happens on the 20th death tick.
        if (++deathTime < 20 || isRemoved())
            return;
        remove(RemovalReason.KILLED);
        if (experiencePending && level() instanceof ServerLevel server) {
            // Cleared before dropping so the experience is given only once. The attacker is looked
            // up again and is null if it is no longer in this level.
            experiencePending = false;
            super.dropExperience(experienceAttacker == null ? null
                    : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("KilolyteInitialized", initialized);
        tag.putInt("KilolyteBirthProtection", birthProtection);
        tag.putString("KilolyteAnimation", entityData.get(ANIMATION));
        tag.putInt("KilolyteAnimationRemaining", animationRemaining);
        tag.putString("Texture", texture());
        tag.putInt("KilolyteCooldown", cooldown);
        tag.putInt("KilolyteMovementLock", movementLock);
        tag.putBoolean("KilolyteExperiencePending", experiencePending);
        if (experienceAttacker != null)
            tag.putUUID("KilolyteExperienceAttacker", experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Both flags are set before super reads health, so the applyConfiguredAttributes call
        // below keeps the saved health instead of refilling it.
        loadedFromSave = true;
        attributesApplied = false;
        super.readAdditionalSaveData(tag);
        initialized = tag.getBoolean("KilolyteInitialized");
        // Counters are clamped to the largest values the code ever assigns.
        birthProtection = Math.clamp(tag.getInt("KilolyteBirthProtection"), 0, 70);
        String clip = tag.getString("KilolyteAnimation");
        // Remaining time is clamped to the clip's length, so an unknown clip gives 0 and is not
        // restored.
        animationRemaining = Math.clamp(tag.getInt("KilolyteAnimationRemaining"),
                0, duration(clip));
        if (animationRemaining > 0) {
            entityData.set(ANIMATION, clip);
            // Back-dates the start so clients see the right phase; for example, attack (31) with
            // 11 left at time 500 gives start 480, an offset of 20.
            entityData.set(ANIMATION_START, level().getGameTime() - duration(clip)
                    + animationRemaining);
            entityData.set(ANIMATION_SEQUENCE, entityData.get(ANIMATION_SEQUENCE) + 1);
        }
        applyConfiguredAttributes();
        // Older saves store persistent data under "ForgeData"; it is merged only when no
        // "NeoForgeData" compound exists.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND)
                && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        if (tag.contains("Texture"))
            setTexture(tag.getString("Texture"));
        cooldown = Math.clamp(tag.getInt("KilolyteCooldown"), 0, 35);
        movementLock = Math.clamp(tag.getInt("KilolyteMovementLock"), 0, 45);
        // Reapplies or removes the speed freeze right away to match the loaded lock.
        if (!level().isClientSide)
            syncMovementLock();
        experiencePending = tag.getBoolean("KilolyteExperiencePending");
        experienceAttacker = tag.hasUUID("KilolyteExperienceAttacker")
                ? tag.getUUID("KilolyteExperienceAttacker") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller holds all six clips as triggerable animations keyed by their
        // own names.
        PhaseController procedure = new PhaseController();
        for (String clip : List.of("idle", "walk", "attack", "attack2", "spawn", "death")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // The movement controller stops while a triggered clip plays. Otherwise it loops walk
            // when moving or when limb swing is at least 0.15 either way, and idle when not.
            if (procedure.isPlayingTriggeredAnimation())
                return PlayState.STOP;
            if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    /**
     * Shifts triggered animations by the ticks that passed since the server
     * started them.
     */
    private final class PhaseController
            extends AnimationController<KilolyteEntity> {
        /**
         * Its own state handler always stops, so this controller plays only triggered clips.
         */
        private PhaseController() {
            super(KilolyteEntity.this, "procedure", 4, state -> PlayState.STOP);
        }

        @Override
        protected double adjustTick(double tick) {
            // During the 4-tick transition the full lag is added; after it, the transition length
            // is subtracted from the lag with a floor of 0, so a lag of 10 becomes 6.
            double offset = getAnimationState() == State.TRANSITIONING
                    ? clientAnimationOffset
                    : Math.max(0, clientAnimationOffset - transitionLength);
            return super.adjustTick(tick) + offset;
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
