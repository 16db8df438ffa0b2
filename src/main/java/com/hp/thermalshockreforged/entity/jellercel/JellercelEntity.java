/*
 * Defines a water-bound passive mob whose size, speed and starting texture come from the
 * JellercelKind passed at construction. It swims under a random swimming goal with water-only
 * navigation and takes no drowning damage. On the server it deals one point of cactus damage to
 * any player it touches, and it uses cod sounds. A texture name is synced to clients through
 * entity data and saved to NBT. Its experience drop is held back until the end of a twenty-tick
 * death sequence; the pending flag and attacker UUID are saved, so a reload during that time still
 * drops it.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import com.hp.thermalshockreforged.entity.PassiveSwimMoveControl;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class JellercelEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string that clients read to choose the texture; defineSynchedData gives it an empty
     * default, and the constructor replaces that with the kind id plus "_black".
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(JellercelEntity.class, EntityDataSerializers.STRING);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private final JellercelKind kind;
    /**
     * Set by dropExperience and cleared in tickDeath before the real drop, so each death drops
     * experience at most once.
     */
    private boolean experiencePending;
    /**
     * Held as a UUID rather than an entity so it can be saved and looked up again after a reload;
     * null when the death had no attacker.
     */
    private UUID experienceAttacker;

    public JellercelEntity(EntityType<? extends JellercelEntity> type, Level level, JellercelKind kind) {
        super(type, level);
        this.kind = kind;
        this.xpReward = 1;
        // Safe here because super has already defined the synced data; a texture read later from
        // saved data overrides this default.
        this.entityData.set(TEXTURE, kind.id + "_black");
        // A water malus of zero lets pathfinding cross water at no extra cost.
        setPathfindingMalus(PathType.WATER, 0.0F);
        moveControl = new PassiveSwimMoveControl(this);
        goalSelector.addGoal(1, new RandomSwimmingGoal(this, kind.swimmingGoalSpeed, 40));
    }

    public JellercelKind kind() {
        return kind;
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // Only the name "idle" is forwarded to the procedure controller; any other name is
        // ignored.
        if ("idle".equals(animation)) triggerAnim("procedure", animation);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "");
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // Only checks for overlapping entities, without the liquid check, so the mob may spawn
        // with water inside its box.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Drowning damage is rejected before super is reached, so running out of air under water
        // never harms it.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Applied only on the server; each touch deals 1.0 damage with the cactus damage source.
        if (!level().isClientSide) player.hurt(damageSources().cactus(), 1.0F);
    }

    // Experience is held back here and dropped once the death animation has finished in tickDeath.
    @Override
    protected void dropExperience(Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // deathTime counts ticks since death; when it reaches 20, for example when 19 increments
        // to 20, the entity is removed, and the isRemoved check stops this branch from running
        // again.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(Entity.RemovalReason.KILLED);
            // The drop only happens in a server level, and the flag is cleared first so a later
            // pass cannot drop a second time.
            if (experiencePending && level() instanceof ServerLevel level) {
                experiencePending = false;
                // If the attacker is no longer loaded, getEntity returns null and experience drops
                // as it would with no attacker.
                super.dropExperience(experienceAttacker == null ? null : level.getEntity(experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putBoolean("JellercelExperiencePending", experiencePending);
        if (experienceAttacker != null) tag.putUUID("JellercelExperienceAttacker", experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The texture is replaced only when one was saved; otherwise the constructor's default
        // stays.
        if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
        experiencePending = tag.getBoolean("JellercelExperiencePending");
        // With no saved attacker UUID the field resets to null.
        experienceAttacker = tag.hasUUID("JellercelExperienceAttacker") ? tag.getUUID("JellercelExperienceAttacker") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller never plays anything by itself; it only runs animations
        // triggered by name, such as idle from setAnimation.
        var procedure = new AnimationController<JellercelEntity>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
        controllers.add(
                new AnimationController<>(this, "movement", 4,
                        state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(IDLE)),
                procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
