/*
 * Makes a stationary, gravity-free mob that, once spawned through finalizeSpawn and added to a
 * server level, creates a SupernovaBlastEntity countdown bound to itself and plays a charge sound.
 * The awaitingTimer flag links those two steps and is saved with the entity, so the blast is
 * created only on the first server-side add while the flag is set. The mob ignores damage whose
 * direct entity is a player, arrow, thrown potion or effect cloud, ignores a fixed list of damage
 * types, pushes nothing and is removed after ten death ticks. A synced texture string and two
 * GeckoLib controllers drive client rendering, with "movement" looping idle3 unless "procedure" is
 * playing a triggered animation.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PrismaticSupernovaEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced to clients for rendering; it starts as "prism_supernova" and, in this class, is only
     * changed when save data is loaded.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(PrismaticSupernovaEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by finalizeSpawn and cleared by the first server-side onAddedToLevel, so the countdown
     * entity is created once per spawn.
     */
    private boolean awaitingTimer;

    public PrismaticSupernovaEntity(EntityType<? extends PrismaticSupernovaEntity> type, Level level) {
        super(type, level);
        // The mob gives no experience when it dies.
        xpReward = 0;
    }

    /**
     * 900 health and full knockback resistance, with zero attack damage, armor and step height.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 900.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "prism_supernova");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // Gravity is turned off here and not in the constructor, so only entities that pass
        // through finalizeSpawn float and arm.
        setNoGravity(true);
        awaitingTimer = true;
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Client copies and entities not awaiting a timer return here, which also stops a second
        // blast when the entity is added to a level again.
        if (!awaitingTimer || !(level() instanceof ServerLevel server)) {
            return;
        }
        // The flag is cleared before the blast is spawned, so a failed spawn cannot be retried by
        // a later add.
        awaitingTimer = false;
        // The blast entity counts down and detonates at this entity's position.
        SupernovaBlastEntity task = new SupernovaBlastEntity(WeaponContent.SUPERNOVA_BLAST.get(), server);
        // arm records this entity's UUID, starts a 40-step countdown and places the blast at this
        // entity's position.
        task.arm(this);
        // When the blast cannot be added, this entity discards itself so it does not linger
        // without a detonation timer.
        if (!server.addFreshEntity(task)) {
            discard();
            return;
        }
        server.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "supernova_charge")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // For ranged attacks the direct entity is the projectile or cloud. A sourceless hit has a
        // null direct entity and fails every instanceof test below.
        Entity direct = source.getDirectEntity();
        // Ignores players, arrows, potions and the listed damage types.
        if (direct instanceof AbstractArrow
                || direct instanceof Player
                || direct instanceof ThrownPotion
                || direct instanceof AreaEffectCloud
                || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION)
                || source.is(DamageTypes.TRIDENT)
                || source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL)) {
            // Returning false reports that no damage was taken.
            return false;
        }
        // Any other source, such as melee from a non-player mob, goes through normal mob damage
        // handling.
        return super.hurt(source, amount);
    }

    @Override
    public boolean isPushable() {
        // This override, together with the empty doPush and pushEntities below, keeps the mob in
        // place and stops it displacing others.
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
        // Does not push colliding entities.
    }

    @Override
    protected void pushEntities() {
        // Does not push nearby entities.
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances swing progress each AI step so any swing animation keeps moving.
        updateSwingTime();
    }

    @Override
    protected void tickDeath() {
        // deathTime is incremented before the comparison, so the entity is removed with reason
        // KILLED on the tenth call.
        if (++deathTime >= 10) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Writes the current synced texture so it is restored on load.
        tag.putString("Texture", texture());
        tag.putBoolean("SupernovaAwaitingTimer", awaitingTimer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A saved texture is accepted only if it is non-empty and uses lowercase letters, digits,
        // '_', '.', '/' or '-'. For example, "Prism" is rejected because of the capital letter,
        // and the current value is kept.
        if (tag.contains("Texture") && tag.getString("Texture").matches("[a-z0-9_./-]+")) {
            entityData.set(TEXTURE, tag.getString("Texture"));
        }
        // A missing key reads as false, so entities loaded from older saves do not arm again.
        awaitingTimer = tag.getBoolean("SupernovaAwaitingTimer");
    }

    /**
     * Names other than the three registered trigger keys are ignored, so triggerAnim is never
     * asked for an animation the controller lacks.
     */
    public void setAnimation(String animation) {
        if (List.of("idle", "move", "idle3").contains(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate of the procedure controller always stops, so it only plays animations
        // started by setAnimation.
        AnimationController<PrismaticSupernovaEntity> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String animation : List.of("idle", "move", "idle3")) {
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        }
        // The movement controller loops idle3 only while no triggered animation is playing, so the
        // two controllers never play at the same time.
        controllers.add(new AnimationController<>(this, "movement", 0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idle3"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
