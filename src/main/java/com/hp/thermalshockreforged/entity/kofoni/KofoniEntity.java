/*
 * A stationary NPC mob, animated through GeckoLib, that opens the Kofoni menu when a player
 * interacts with it, or, while it is sneaking, plays a wake animation and schedules its sneak to
 * end. The wake countdown is a 20-bit shift register in wakeSchedule. mobInteract sets its top
 * bit. Each server end tick, endTick (queued by UUID through ServerEndTickTasks) shifts it right,
 * and a set bit leaving the bottom clears sneaking. tick and onAddedToLevel re-queue the task
 * while bits remain, and the save methods persist the register and sneak state so a pending
 * countdown survives reloads.
 */
package com.hp.thermalshockreforged.entity.kofoni;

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
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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

public final class KofoniEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Synced to clients so the renderer can read texture(); it defaults to "kofoni" and is
     * replaced from the "Texture" save key when present.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
        KofoniEntity.class,
        EntityDataSerializers.STRING
    );

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    // One bit per pending server end tick; shifted right each end tick, sneaking ends when the lowest bit drops out.
    private int wakeSchedule;

    /**
     * No XP drop, a translatable name that is always shown, and required persistence; together
     * with removeWhenFarAway returning false, this keeps the entity from despawning.
     */
    public KofoniEntity(EntityType<? extends KofoniEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.kofoni.display_name"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * Zero movement speed and step height plus full knockback resistance keep the mob in place; it
     * deals no attack damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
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
        builder.define(TEXTURE, "kofoni");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * For arrows, thrown potions, area effect clouds and the listed damage types, this returns
     * false without calling super, so those sources do no damage and trigger no hurt handling;
     * every other source goes through normal damage.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getDirectEntity() instanceof AbstractArrow
            || source.getDirectEntity() instanceof ThrownPotion
            || source.getDirectEntity() instanceof AreaEffectCloud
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
            return false;
        }

        return super.hurt(source, amount);
    }

    /**
     * Only a server player triggers any work. The result of super is discarded, and the
     * interaction always reports success, consumed on the server side.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        super.mobInteract(player, hand);

        if (player instanceof ServerPlayer serverPlayer) {
            // This tests the entity's own sneak state, not the player's.
            if (this.isShiftKeyDown()) {
                this.triggerAnim("procedure", "wake");
                // Bit 19 reaches bit 0 on the 20th endTick call, so sneaking ends 20 server end
                // ticks after arming. Arming twice in the same tick sets the same bit. Arming
                // again after a shift adds a second pending bit, and each one clears sneaking when
                // it drops out.
                this.wakeSchedule |= 1 << 19;
                ServerEndTickTasks.schedule(serverPlayer.serverLevel(), this.getUUID());
                ThermalShockReforged.LOGGER.debug(
                    "Kofoni wake armed: entity={}, pendingEndTickSlots={}",
                    this.getUUID(),
                    Integer.bitCount(this.wakeSchedule)
                );
            } else {
                KofoniContent.open(serverPlayer, this, this.blockPosition(), KofoniPage.MAIN);
            }
        }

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
        // Gravity is disabled only on this spawn path, keeping the floating NPC in place once
        // spawned.
        this.setNoGravity(true);
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        // Re-queues the end-tick task on every server tick while any wake bit is pending; nothing
        // is queued once the register is zero.
        if (this.wakeSchedule != 0 && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers an entity that is loaded from a save with a pending register, before its first
        // tick runs.
        if (this.wakeSchedule != 0 && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // A removed entity or an empty register does nothing and does not re-queue, which ends the
        // chain of end-tick calls.
        if (this.isRemoved() || this.wakeSchedule == 0) {
            return;
        }

        // Trace with register 0b100: the first call sees bit 0 clear and leaves 0b10, the second
        // leaves 0b1, and the third sees bit 0 set, clears sneaking and leaves 0, so no re-queue
        // follows.
        boolean completed = (this.wakeSchedule & 1) != 0;
        this.wakeSchedule >>>= 1;
        if (completed) {
            this.setShiftKeyDown(false);
        }

        if (this.wakeSchedule != 0) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= 20) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Each key written here is read back by readAdditionalSaveData.
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("KofoniWakeSchedule", this.wakeSchedule);
        tag.putBoolean("KofoniWakeShifted", this.isShiftKeyDown());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Legacy "ForgeData" is merged into persistent data only when no "NeoForgeData" compound
        // exists, so newer data is never overwritten by the old key.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            this.getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        if (tag.contains("Texture")) {
            this.entityData.set(TEXTURE, tag.getString("Texture"));
        }
        // Older saves stored remaining ticks instead of a register. The value is clamped to 0..20
        // and turned into a single bit: 5 ticks gives 1 << 4, so sneaking ends on the 5th end
        // tick. A missing key reads as 0, which means nothing is pending.
        int legacyTicks = Math.clamp(tag.getInt("KofoniWakeTicks"), 0, 20);
        this.wakeSchedule = tag.contains("KofoniWakeSchedule")
            ? tag.getInt("KofoniWakeSchedule") & 0xFFFFF
            : legacyTicks > 0 ? 1 << (legacyTicks - 1) : 0;
        if (this.wakeSchedule != 0) {
            // Sneaking is restored only while a wake is pending. A save without the flag, such as
            // a legacy one, counts as sneaking.
            this.setShiftKeyDown(!tag.contains("KofoniWakeShifted") || tag.getBoolean("KofoniWakeShifted"));
        }
        this.setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // "procedure" plays only the triggered "wake" animation, because its own predicate always
        // stops. "movement" yields while that animation plays, and otherwise loops "sneak" or
        // "idle2" according to the current sneak state. Both controllers use a 4-tick transition.
        AnimationController<KofoniEntity> procedure = new AnimationController<>(
            this,
            "procedure",
            4,
            state -> PlayState.STOP
        ).triggerableAnim("wake", RawAnimation.begin().thenPlay("wake"));
        controllers.add(new AnimationController<>(
            this,
            "movement",
            4,
            state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(this.isShiftKeyDown() ? "sneak" : "idle2"))
        ));
        // triggerAnim in mobInteract finds this controller by its name "procedure".
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
