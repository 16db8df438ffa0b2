/*
 * Defines a stationary, persistent NPC that GeckoLib animates and that opens the Benzor menu when
 * a player uses it on the server. A synced texture key, "benzor" by default, is saved under
 * "Texture" and restored on load. Zero speed and step height, full knockback resistance and a
 * single look-at-player goal keep it in place, and finalizeSpawn turns off gravity. The entity's
 * crouch flag links interaction to animation: using a crouching Benzor stands it up, which
 * switches its loop from idle to idle2.
 */
package com.hp.thermalshockreforged.entity.benzor;

import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BenzorEntity extends PathfinderMob implements GeoEntity {
    /**
     * This value is synced from server to client, so clients read the texture key the server sets.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(BenzorEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public BenzorEntity(EntityType<? extends BenzorEntity> type, Level level) {
        super(type, level);
        xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.benzor.display_name")
                .withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        // Persistence is set again in readAdditionalSaveData, so NPCs loaded from a save also
        // stay.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // A movement speed and step height of 0 stop walking and stepping, and a knockback
        // resistance of 1.0 cancels knockback.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0)
                .add(Attributes.ARMOR, 64.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default has to be defined here. setTexture and readAdditionalSaveData only overwrite
        // it.
        builder.define(TEXTURE, "benzor");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // This is the only goal: it turns the head toward players within 6 blocks.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6.0f));
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    // Only creative players and damage that bypasses invulnerability can hurt this NPC.
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        // getEntity is the entity credited with the damage, so a projectile fired by a creative
        // player also gets through.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
                                        MobSpawnType reason, SpawnGroupData group) {
        // This runs only for fresh spawns. Entities loaded from a save keep gravity off through
        // the NoGravity flag that the base entity saves.
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        setNoGravity(true);
        return result;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer server) {
            // This checks the NPC's own crouch flag, not the player's. The first use on a
            // crouching NPC only stands it up and plays the sound; later uses open the menu.
            if (isShiftKeyDown()) {
                setShiftKeyDown(false);
                level().playSound(null, blockPosition(), SoundEvents.WARDEN_EMERGE,
                        SoundSource.NEUTRAL, 0.6f, 3.0f);
            } else if (BenzorMenus.open(server, this, BenzorPage.MAIN)) {
                // The flag is set only when the menu actually opened, and it is stored on the
                // player, not on the NPC.
                server.getPersistentData().putBoolean("thermal_shock_reforged_npc_info_benzor", true);
            }
        }
        // The result is SUCCESS on the client and CONSUME on the server, so the use counts as
        // handled on both sides even when nothing opened.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // This advances the arm-swing timer each AI tick so that a started swing runs to
        // completion.
        updateSwingTime();
    }

    @Override
    protected void tickDeath() {
        // This replaces the default death handling. The body is removed on the 20th tick of dying,
        // and the isRemoved check prevents a second remove call.
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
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
        // A tag without this key keeps the texture already set, which starts as "benzor".
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate re-reads the crouch flag each time it runs, so the loop switches, with a
        // 4-tick transition, whenever the flag changes.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> state.setAndContinue(
                RawAnimation.begin().thenLoop(isShiftKeyDown() ? "idle" : "idle2"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
