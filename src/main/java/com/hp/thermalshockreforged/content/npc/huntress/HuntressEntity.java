/*
 * A stationary, always-named and persistent NPC mob with GeckoLib animations that opens a dialog
 * menu when a player interacts with it. After its first spawn it hands its spawn position once to
 * HuntressTaskEntity.submitInitialization. finalizeSpawn marks that setup as pending, then
 * onAddedToLevel and every server tick try to submit it. A failed attempt starts a 20-tick
 * cooldown that tick counts down before the next try. The pending flags, cooldown and origin are
 * written to NBT, so an unfinished setup resumes after the entity is reloaded.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.huntress.HuntressTaskEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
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

public final class HuntressEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string that the client reads through texture(). It defaults to "huntress" and is
     * saved under "Texture", so a server-side setTexture reaches clients and survives reloads.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(HuntressEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Stays true until submitInitialization succeeds. It is cleared before each attempt and set
     * again on failure.
     */
    private boolean initializationPending;
    /**
     * Guards finalizeSpawn so the one-time setup is armed at most once per entity, including
     * across reloads.
     */
    private boolean initialized;
    private boolean animationPending;
    private Vec3 initializationOrigin = Vec3.ZERO;
    /**
     * Ticks left before another submission attempt. It is kept within 0..20, where 0 means an
     * attempt is allowed.
     */
    private int retry;

    public HuntressEntity(EntityType<? extends HuntressEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.huntress.display_name").withStyle(ChatFormatting.GREEN));
        this.setCustomNameVisible(true);
        // Together with removeWhenFarAway returning false, this keeps the NPC from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // A movement speed and step height of 0, plus full knockback resistance, hold the NPC
        // where it spawned.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 300.0D).add(Attributes.ARMOR, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D).add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String value) {
        entityData.set(TEXTURE, value);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "huntress");
    }

    @Override
    protected void registerGoals() {
        // Only look goals are registered, so the NPC turns toward players but never paths
        // anywhere.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    // Only creative players and invulnerability-bypassing damage can hurt the huntress.
    @Override
    public boolean isInvulnerableTo(DamageSource damageSource) {
        if (damageSource.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        // Any source without a creative Player behind it, such as mobs, projectiles from survival
        // players or environment damage, is blocked.
        return !(damageSource.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The result of super is ignored. The menu opens only on the server, and sidedSuccess
        // reports success to both sides.
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer) {
            HuntressMenus.open(serverPlayer, this, HuntressPage.MAIN);
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, spawnData);
        if (!initialized) {
            initialized = true;
            setNoGravity(true);
            // The position is captured after super.finalizeSpawn, so the origin is where the NPC
            // was actually placed.
            initializationOrigin = position();
            initializationPending = true;
            animationPending = true;
        }
        return result;
    }

    private void submitInitialization() {
        // Does nothing on the client, when no setup is pending, or while the cooldown is still
        // running.
        if (!initializationPending || retry > 0 || !(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        initializationPending = false;
        if (!HuntressTaskEntity.submitInitialization(serverLevel, this, initializationOrigin)) {
            initializationPending = true;
            // Trace of the retry: this is set during tick N, tick decrements it before calling
            // here, and it reaches 0 on tick N+20, when the next attempt runs.
            retry = 20;
            ThermalShockReforged.LOGGER.debug("Huntress initialization insertion failed: npc={}", getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Tries the submission as soon as the entity joins a level, rather than waiting for its
        // first tick.
        submitInitialization();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        if (retry > 0) {
            retry--;
        }
        submitInitialization();
        // Plays the spawn clip once on the "procedure" controller. The flag is saved, so an NPC
        // unloaded before its first tick still plays it after reload.
        if (animationPending) {
            animationPending = false;
            triggerAnim("procedure", "npcspawn");
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    @Override
    protected void tickDeath() {
        // Replaces the default death handling. deathTime grows by one each tick and the entity is
        // removed as KILLED once it reaches 20. The isRemoved check stops repeated remove calls.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putBoolean("HuntressInitialized", initialized);
        tag.putBoolean("HuntressInitializationPending", initializationPending);
        tag.putBoolean("HuntressAnimationPending", animationPending);
        tag.putInt("HuntressInitializationRetry", retry);
        // The origin is stored as three separate doubles and rebuilt in readAdditionalSaveData.
        tag.putDouble("HuntressInitialX", initializationOrigin.x);
        tag.putDouble("HuntressInitialY", initializationOrigin.y);
        tag.putDouble("HuntressInitialZ", initializationOrigin.z);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        // If the key is missing, the NPC counts as already initialized, so older saves never arm
        // the spawn setup again.
        initialized = !tag.contains("HuntressInitialized") || tag.getBoolean("HuntressInitialized");
        initializationPending = tag.getBoolean("HuntressInitializationPending");
        animationPending = tag.getBoolean("HuntressAnimationPending");
        // Clamping keeps an edited or corrupt value inside the 0..20 cooldown range. For example,
        // -5 becomes 0 and 500 becomes 20.
        retry = Math.clamp(tag.getInt("HuntressInitializationRetry"), 0, 20);
        initializationOrigin = new Vec3(tag.getDouble("HuntressInitialX"), tag.getDouble("HuntressInitialY"), tag.getDouble("HuntressInitialZ"));
        // A NaN or infinite coordinate makes lengthSqr non-finite. In that case the pending setup
        // is dropped and the origin falls back to the current position. Missing keys read as 0,
        // which gives a finite (0,0,0).
        if (!Double.isFinite(initializationOrigin.lengthSqr())) {
            initializationPending = false;
            initializationOrigin = position();
        }
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "procedure" controller is idle (STOP) until triggered. It must be built before
        // "movement" because the movement lambda reads procedure, which pauses the idle3 loop
        // while a triggered clip is playing.
        AnimationController<HuntressEntity> procedure = new AnimationController<HuntressEntity>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("npcspawn", RawAnimation.begin().thenPlay("npcspawn"));
        controllers.add(new AnimationController<HuntressEntity>(this, "movement", 0, state ->
                procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idle3"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
