/*
 * A stationary florist NPC that never despawns and ignores most damage. It has zero movement speed
 * and no AI goals, and it gets no gravity once spawned. Right-clicking it on the server opens the
 * MAIN florist page, anchored at the NPC's own block position. A synced texture string defaults to
 * "florist", is saved under "Texture" and is restored on load. GeckoLib drives a single looping
 * Idle animation, which keeps playing while the game is paused.
 */
package com.hp.thermalshockreforged.content.npc.florist;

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

/**
 * Stationary florist NPC with a looping idle animation; opens the florist menu
 * when interacted with.
 */
public final class FloristEntity extends PathfinderMob implements GeoEntity {
    /**
     * The only value written here, other than the default, is the one read back in
     * readAdditionalSaveData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            FloristEntity.class,
            EntityDataSerializers.STRING
    );

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public FloristEntity(EntityType<? extends FloristEntity> type, Level level) {
        super(type, level);
        // No experience is dropped on death.
        this.xpReward = 0;
        // This runs for every instance, both new and loaded from disk, so each florist shows a
        // green translated name above its head.
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.florist")
                .withStyle(ChatFormatting.GREEN));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * FloristContent.attributes uses these stats. Zero movement speed and full knockback
     * resistance keep the NPC in place even when hit.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0D)
                .add(Attributes.ARMOR, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "florist");
    }

    /**
     * With no goals registered, the mob takes no AI actions of its own.
     */
    @Override
    protected void registerGoals() {
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Sources tagged as bypassing invulnerability always hurt the NPC.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Every other source is ignored except an attack whose entity is a creative-mode player.
        // For example, a survival player's hit makes this return true, so no damage is dealt.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The parent's result is discarded; only the menu opening decides the outcome.
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer) {
            FloristContent.open(serverPlayer, this, this.blockPosition(), FloristPage.MAIN);
        }
        // Gives SUCCESS on the client and CONSUME on the server, whether or not a menu was opened.
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor world,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            SpawnGroupData group
    ) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        // This applies only when the entity is finalized at spawn, not when it is loaded from
        // disk.
        this.setNoGravity(true);
        return result;
    }

    @Override
    protected void tickDeath() {
        // Replaces the parent's death tick by counting deathTime up and removing the entity with
        // KILLED once it reaches 20 ticks.
        this.deathTime++;
        if (this.deathTime >= 20) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // When a ForgeData compound exists but a NeoForgeData compound does not, its contents are
        // merged into the persistent data, so keys saved under ForgeData stay readable.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            this.getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        // An absent tag leaves the synced default of "florist".
        if (tag.contains("Texture")) {
            this.entityData.set(TEXTURE, tag.getString("Texture"));
        }
        // This is re-applied after the parent has read its save data, so the NPC stays persistent
        // even if the loaded tag said otherwise.
        this.setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "movement" with a 4-tick transition always sets and continues the
        // looping Idle animation.
        controllers.add(new AnimationController<>(
                this,
                "movement",
                4,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("Idle"))
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }

    @Override
    public boolean shouldPlayAnimsWhileGamePaused() {
        return true;
    }
}
