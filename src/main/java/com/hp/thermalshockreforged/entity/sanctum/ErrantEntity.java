/*
 * A hostile mob in two variants, told apart only by its entity type's registry path, with the
 * sanctum one made persistent and given its own config section. Attribute values come from config
 * once it is loaded, applied once per spawn or load. Combat timing lives in an ErrantCombat
 * instance: baseTick and tick forward to it, and as a ServerEndTickTask the entity has endTick
 * called for the delayed strike. Death awards an advancement once and holds back the experience
 * drop until the corpse is removed, with both states saved. GeckoLib controllers play triggered
 * clips over a looping movement animation.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;

import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ErrantEntity extends Monster implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            ErrantEntity.class,
            EntityDataSerializers.STRING
    );
    private static final ResourceLocation ADVANCEMENT = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "errant_get"
    );
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private final ErrantCombat combat = new ErrantCombat(this);
    private boolean attributesApplied;
    /**
     * Set by readAdditionalSaveData so attribute application keeps saved health instead of
     * refilling it.
     */
    private boolean loadedFromSave;
    private boolean deathCommitted;
    /**
     * Deferred XP state: set in dropExperience, consumed in tickDeath, and saved so a reload
     * mid-death still drops it.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public ErrantEntity(EntityType<? extends ErrantEntity> type, Level level) {
        super(type, level);
        xpReward = 30;
        if (sanctum()) {
            setPersistenceRequired();
        }
        applyConfiguredAttributes();
    }

    /**
     * Both types share this class; only the type's registry path decides the variant.
     */
    public boolean sanctum() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("sanctum_errant");
    }

    /**
     * Defaults registered with each type; applyConfiguredAttributes later overwrites all of them
     * but follow range and step height.
     */
    public static AttributeSupplier.Builder createAttributes(boolean sanctum) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, sanctum ? 40.0D : 62.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.FOLLOW_RANGE, sanctum ? 12.0D : 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3D)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    private void applyConfiguredAttributes() {
        // Constructor, onAddedToLevel and readAdditionalSaveData all call this, so the first call
        // made on the server with the config loaded applies it, and later calls return until a
        // load resets the flag.
        if (level().isClientSide || attributesApplied || !SanctumConfig.SPEC.isLoaded()) {
            return;
        }

        float previousHealth = getHealth();
        var values = sanctum() ? SanctumConfig.SANCTUM_ERRANT : SanctumConfig.ERRANT;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(values.health().get());
        getAttribute(Attributes.ARMOR).setBaseValue(values.armor().get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(values.damage().get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(values.speed().get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(values.resistance().get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(values.knockback().get());
        // Fresh spawns start at full health; loaded ones keep saved health capped at the new max,
        // e.g. 50 saved with 40 configured becomes 40.
        setHealth(loadedFromSave ? Math.min(previousHealth, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
        ThermalShockReforged.LOGGER.debug(
                "Sanctum errant attributes applied: entity={}, loaded={}, health={}, maxHealth={}, attackDamage={}",
                getUUID(),
                loadedFromSave,
                getHealth(),
                getMaxHealth(),
                getAttributeValue(Attributes.ATTACK_DAMAGE)
        );
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Retries attributes if the config was not ready earlier, and re-queues a strike still
        // pending after load.
        applyConfiguredAttributes();
        if (level() instanceof ServerLevel server) {
            combat.schedule(server);
        }
    }

    public void beginAttack(LivingEntity victim) {
        combat.begin(victim);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        combat.baseTick();
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            combat.schedule(server);
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        combat.endTick(level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "dweller");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Attacks only when the goal's attack timer is ready and the target is within 3
                // blocks (9 squared), the same reach the strike checks.
                return isTimeToAttack() && distanceToSqr(target) <= 9.0D;
            }
        });
        // Retaliation also alerts nearby mobs of this kind and runs before the player-targeting
        // goal; the latter needs sight but not a reachable path.
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // The sanctum variant never despawns for distance.
        return sanctum() ? false : super.removeWhenFarAway(distance);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (hasEffect(StatusContent.PARRYING) && level() instanceof ServerLevel server) {
            addEffect(new MobEffectInstance(MobEffects.HEAL, 1, 0, true, false));
            server.playSound(null, blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.NEUTRAL, 0.8F, 3.0F);
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // dead is true only if super.die completed; the saved deathCommitted flag keeps a repeated
        // call from awarding again.
        if (!dead || deathCommitted || !(level() instanceof ServerLevel server)) {
            return;
        }

        deathCommitted = true;
        if (source.getEntity() instanceof ServerPlayer player) {
            AdvancementHolder advancement = server.getServer().getAdvancements().get(ADVANCEMENT);
            if (advancement == null) {
                ThermalShockReforged.LOGGER.warn("Sanctum errant advancement is missing: {}", ADVANCEMENT);
                // A missing advancement is logged and skipped.
                return;
            }

            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            if (!progress.isDone()) {
                // Awarding every remaining criterion completes the advancement whatever criteria
                // it defines.
                for (String criterion : progress.getRemainingCriteria()) {
                    player.getAdvancements().award(advancement, criterion);
                }
            }
        }
    }

    @Override
    protected void dropExperience(Entity attacker) {
        // Only records the attacker by UUID; the actual drop waits for corpse removal in
        // tickDeath.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // The corpse stays for 20 ticks of deathTime.
        if (++deathTime < 20 || isRemoved()) {
            return;
        }

        remove(RemovalReason.KILLED);
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            // The attacker is looked up again by UUID and, if gone, XP drops with no attacker.
            super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        combat.save(tag);
        tag.putBoolean("SanctumErrantDeathCommitted", deathCommitted);
        tag.putBoolean("SanctumErrantExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            tag.putUUID("SanctumErrantExperienceAttacker", experienceAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Set before super reads the saved health, and the applied flag is reset so config values
        // replace the saved attribute bases.
        loadedFromSave = true;
        attributesApplied = false;
        super.readAdditionalSaveData(tag);
        // Copies a legacy ForgeData compound into persistent data when no NeoForgeData compound
        // exists.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND)
                && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        deathCommitted = tag.getBoolean("SanctumErrantDeathCommitted");
        experiencePending = tag.getBoolean("SanctumErrantExperiencePending");
        experienceAttacker = tag.hasUUID("SanctumErrantExperienceAttacker")
                ? tag.getUUID("SanctumErrantExperienceAttacker")
                : null;
        applyConfiguredAttributes();
        // Combat state is restored after attributes; its load re-adds the transient lock modifier
        // that saving drops.
        combat.load(tag);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller's predicate always stops, so it only plays clips fired by triggerAnim
        // under its name; the eight listed names are the ones setAnimation can play.
        AnimationController<ErrantEntity> procedure = new AnimationController<>(
                this,
                "procedure",
                2,
                state -> PlayState.STOP
        );
        for (String clip : List.of("idle", "walk", "aggroidle", "aggro", "attack", "block", "hold", "dodge")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }

        controllers.add(new AnimationController<>(this, "movement", 2, event -> {
            // A triggered clip suppresses the movement loop until it ends.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }

            // Moving means the event says so or limb swing is at least 0.15 in either direction.
            boolean moving = event.isMoving()
                    || event.getLimbSwingAmount() <= -0.15F
                    || event.getLimbSwingAmount() >= 0.15F;
            // Still or aggressive: sneaking loops idle, aggressive and moving loops aggro,
            // otherwise aggroidle, so a calm standing errant shows aggroidle; calm and moving
            // loops walk.
            if (!moving || isAggressive()) {
                if (isShiftKeyDown()) {
                    return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
                } else if (isAggressive() && event.isMoving()) {
                    return event.setAndContinue(RawAnimation.begin().thenLoop("aggro"));
                }

                return event.setAndContinue(RawAnimation.begin().thenLoop("aggroidle"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
