/*
 * Defines a stationary, persistent concierge NPC that opens the concierge menu when right-clicked,
 * or plays a GeckoLib "notice" animation when clicked while it is crouching. The crouch release is
 * driven by a 20-bit schedule in noticeSchedule: interaction sets a bit, and each server end tick,
 * delivered through ServerEndTickTasks to endTick, shifts the schedule right. The crouch is
 * released when the lowest set bit falls out. tick and onAddedToLevel queue the entity again while
 * bits remain. The schedule and the crouch state are saved with the entity, so a pending release
 * survives a reload.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ConciergeEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Synced string naming the texture, defaulting to "concierge" and stored under "Texture" in
     * save data.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ConciergeEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    // One bit per upcoming end tick; bit 0 is the current tick and the schedule shifts right each end tick.
    private int noticeSchedule;
    /**
     * Starts with no experience reward, a visible translated name and persistence, so it is not
     * despawned.
     */
    public ConciergeEntity(EntityType<? extends ConciergeEntity> type, Level level) {
        super(type, level);
        xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.concierge.display_name"));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }
    /**
     * Zero movement speed, zero step height and full knockback resistance keep the NPC in place.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 75.0D)
            .add(Attributes.ARMOR, 64.0D).add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 0.0D).add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D).add(Attributes.STEP_HEIGHT, 0.0D);
    }
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "concierge");
    }
    public String texture() {return entityData.get(TEXTURE);}
    public boolean removeWhenFarAway(double distance) {return false;}
    /**
     * Blocks all damage except damage types tagged as bypassing invulnerability and damage whose
     * source entity is a creative-mode player.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }
    /**
     * Checks the concierge's own crouch state, not the player's. While it is crouched, it plays
     * notice and arms the release instead of opening the menu. Only the server acts; the base
     * result is discarded and sidedSuccess is returned on both sides.
     */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer) {
            if (isShiftKeyDown()) {
                triggerAnim("procedure", "notice");
                // Release the crouch 20 end ticks from now.
                noticeSchedule |= 0x80000;
                // Queues this entity for the level's end-tick pass so endTick starts consuming the
                // schedule.
                ServerEndTickTasks.schedule(serverPlayer.serverLevel(), getUUID());
                ThermalShockReforged.LOGGER.debug("Concierge notice armed: entity={}, pendingEndTickSlots={}", getUUID(), Integer.bitCount(noticeSchedule));
            } else ConciergeContent.open(serverPlayer, this, blockPosition(), ConciergePage.MAIN);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        // No gravity is applied only to spawns that go through finalizeSpawn.
        setNoGravity(true);
        return result;
    }
    public void tick() {
        super.tick();
        // Queues the entity again on every tick while any release bit is pending, so the schedule
        // keeps advancing.
        if (noticeSchedule != 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues a schedule restored from save as soon as the entity joins the level.
        if (noticeSchedule != 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }
    @Override
    public void endTick(ServerLevel server) {
        // Example: with noticeSchedule at 0x80000 (bit 19), nineteen end ticks shift it down to 1.
        // On the twentieth, bit 0 is set, so the crouch is released and the schedule becomes 0.
        if (isRemoved() || noticeSchedule == 0) return;
        // The low bit is read before the shift; reading it after the shift would release one end
        // tick early.
        boolean completed = (noticeSchedule & 1) != 0;
        noticeSchedule >>>= 1;
        if (completed) setShiftKeyDown(false);
        // Requeues only while bits remain, so a finished schedule drops out of the end-tick pass.
        if (noticeSchedule != 0) ServerEndTickTasks.schedule(server, getUUID());
    }
    /**
     * Removes the body after 20 death ticks.
     */
    protected void tickDeath() {if (++deathTime >= 20) remove(Entity.RemovalReason.KILLED);}
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putInt("ConciergeNoticeSchedule", noticeSchedule);
        // Saves the crouch flag so a reload restores the posture that the pending release will
        // undo.
        tag.putBoolean("ConciergeNoticeShifted", isShiftKeyDown());
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Merges ForgeData persistent data into the NeoForge persistent data only when no
        // NeoForgeData compound is present.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND))
            getPersistentData().merge(tag.getCompound("ForgeData"));
        if (tag.contains("Texture")) entityData.set(TEXTURE, tag.getString("Texture"));
        // Saves without ConciergeNoticeSchedule may carry a ConciergeNoticeTicks count instead. It
        // is clamped to 0..20 and turned into a single bit. For example, 20 ticks becomes 1 << 19,
        // the bit a fresh interaction sets, and 1 tick becomes bit 0, released on the next end
        // tick.
        int legacyTicks = Math.clamp(tag.getInt("ConciergeNoticeTicks"), 0, 20);
        // The mask keeps only the low 20 bits, the range a 20-end-tick schedule uses.
        noticeSchedule = tag.contains("ConciergeNoticeSchedule")
            ? tag.getInt("ConciergeNoticeSchedule") & 0xFFFFF
            : legacyTicks > 0
                ? 1 << (legacyTicks - 1)
                : 0;
        // With a pending schedule, the crouch is restored, defaulting to crouched when the flag is
        // absent.
        if (noticeSchedule != 0)
            setShiftKeyDown(!tag.contains("ConciergeNoticeShifted") || tag.getBoolean("ConciergeNoticeShifted"));
        setPersistenceRequired();
    }
    /**
     * The procedure controller stops by default and plays only when notice is triggered. The
     * movement controller loops idle but stops while that triggered animation runs, so idle does
     * not play over notice. Both controllers blend over 4 ticks.
     */
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<ConciergeEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("notice", RawAnimation.begin().thenPlay("notice"));
        controllers.add(new AnimationController<>(this, "movement", 4, state ->
            procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {return animations;}
    public boolean shouldPlayAnimsWhileGamePaused() {return true;}
}
