/*
 * Stationary, persistent mob that offers a one-time errand. A server-side right-click opens the
 * HAVE page when the player holds at least 3 payment items, else NEED. Completion lives in the
 * synced COMPLETED flag, which clients read to pick the animation, and is mirrored in the
 * persistent-data key "hasplenkys". claim and release flip both together and are driven by
 * LautQuest. Saving writes texture and flag, and loading restores them.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class LautEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced completion flag, read by clients for the animation and by the server to refuse
     * further quest menus.
     */
    private static final EntityDataAccessor<Boolean> COMPLETED =
            SynchedEntityData.defineId(LautEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced texture name, "laut" until a saved "Texture" value overrides it.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(LautEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LautEntity(EntityType<? extends LautEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.laut").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    /**
     * Zero movement speed and step height plus full knockback resistance, together with the empty
     * goal list, keep the mob in place.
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

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(COMPLETED, false);
        builder.define(TEXTURE, "laut");
    }

    @Override protected void registerGoals() {}
    public boolean completed() { return entityData.get(COMPLETED); }
    public String texture() { return entityData.get(TEXTURE); }

    /**
     * Returns true only for the first caller on a live, uncompleted NPC. LautQuest depends on this
     * to take payment at most once per NPC.
     */
    boolean claim() {
        if (completed() || !isAlive()) return false;
        entityData.set(COMPLETED, true);
        getPersistentData().putBoolean("hasplenkys", true);
        return true;
    }

    /**
     * Undoes claim() on both the synced flag and the persistent key, used when payment fails after
     * a successful claim.
     */
    void release() {
        entityData.set(COMPLETED, false);
        getPersistentData().putBoolean("hasplenkys", false);
    }

    @Override public boolean removeWhenFarAway(double distance) { return false; }

    /**
     * Blocks all damage except sources tagged to bypass invulnerability and hits from a
     * creative-mode player. Example: a survival player's sword gives true, so no damage is taken,
     * while a creative player's gives false.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    /**
     * The superclass result is discarded. Only the server opens a page, and only before
     * completion. The 3-item threshold matches the check in LautQuest.accept.
     */
    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        super.mobInteract(player, hand);
        if (!completed() && player instanceof ServerPlayer serverPlayer) {
            LautContent.open(serverPlayer, this, blockPosition(),
                    LautQuest.available(serverPlayer) >= 3 ? LautPage.HAVE : LautPage.NEED);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /**
     * The entity is removed after 20 death ticks.
     */
    @Override protected void tickDeath() {
        if (++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putBoolean("LautHasPlenkys", completed());
    }

    /**
     * Quest state can come from either the explicit "LautHasPlenkys" tag or the persistent
     * "hasplenkys" key; either one being true marks the NPC completed.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // When the tag carries only a ForgeData compound, it is merged into persistent data so
        // that its "hasplenkys" value is seen by the check below.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        if (tag.contains("Texture")) entityData.set(TEXTURE, tag.getString("Texture"));
        entityData.set(COMPLETED, tag.getBoolean("LautHasPlenkys") || getPersistentData().getBoolean("hasplenkys"));
        setPersistenceRequired();
    }

    /**
     * The controller switches animations with a 4-tick transition.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops animation "1" once the quest is completed, "0" before.
        controllers.add(new AnimationController<>(this, "movement", 4, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop(completed() ? "1" : "0"))));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
