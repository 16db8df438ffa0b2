/*
 * Implements a stationary, never-despawning dialogue NPC. A main-hand click reads the player's Qo
 * contact count from QoProgressData, opens the matching intro or exhaust page through
 * QoContent.open, and advances progress only when that page opens. Past four contacts the held
 * item can open a follow-up page. A synced texture string and a server-side idle cooldown are
 * saved to NBT, and GeckoLib controllers play an idle loop that gives way to a randomly triggered
 * idle animation.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Qo Defector Machinist: a stationary, persistent NPC that opens Qo dialogue menus
 * and ignores projectile and most environmental damage.
 */
public final class DefectorMachinistEntity extends PathfinderMob implements GeoEntity {
    /**
     * The texture name is synced entity data, so clients read the same value the server loads from
     * NBT. It defaults to "qo".
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(DefectorMachinistEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counts down in server ticks after each server-triggered idle animation and blocks the next
     * one until it reaches 0. It stays in the range 0 to 120.
     */
    private int idleCooldown;

    public DefectorMachinistEntity(EntityType<? extends DefectorMachinistEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.defector_machinist.display_name"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * Zero movement speed and full knockback resistance keep the entity in place, and armor 64
     * cuts the damage that passes the ignores filter.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0D)
                .add(Attributes.ARMOR, 64.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "qo");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    /**
     * Projectile checks look at the direct entity, so an arrow, potion or effect cloud is ignored
     * whoever fired it. A player's melee hit, whose direct entity is the player, is not ignored.
     */
    static boolean ignores(DamageSource source) {
        return source.getDirectEntity() instanceof AbstractArrow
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
                || source.is(DamageTypes.WITHER_SKULL);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignored sources short-circuit before super.hurt runs, so they return false and apply
        // nothing.
        return !ignores(source) && super.hurt(source, amount);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The parent's result is discarded, and the method always reports success for the current
        // side.
        super.mobInteract(player, hand);
        // Limiting this to the main hand keeps one click from running the dialogue twice.
        // Requiring a ServerPlayer confines it to the server.
        if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer serverPlayer && this.isAlive()) {
            QoProgressData progress = QoProgressData.get(serverPlayer.serverLevel());
            double contact = progress.contacts();
            // Contacts 0 to 4 map to INTRO_1 to INTRO_5, and any other value, including anything
            // above 4, maps to EXHAUST.
            QoPage page = contact == 0.0D ? QoPage.INTRO_1
                    : contact == 1.0D ? QoPage.INTRO_2
                    : contact == 2.0D ? QoPage.INTRO_3
                    : contact == 3.0D ? QoPage.INTRO_4
                    : contact == 4.0D ? QoPage.INTRO_5 : QoPage.EXHAUST;
            // Progress advances, and the artifact is given, only if the page actually opened. A
            // player who is too far away or in another level therefore loses no step.
            if (QoContent.open(serverPlayer, this, this.blockPosition(), page)) {
                progress.advance();
                // The artifact is tied to the contact value read before advance, so it comes with
                // the INTRO_5 visit.
                if (contact == 4.0D) QoContent.give(serverPlayer, new ItemStack(QoContent.ICE_ARTIFACT.get()));
                // Contacts are read again after advance. With a count above 4, the held item can
                // open a second page that replaces the one just shown. Because that menu belongs
                // to this same NPC, QoContent.open treats it as a continuation.
                if (progress.contacts() > 4.0D) {
                    ItemStack held = serverPlayer.getMainHandItem();
                    QoPage heldPage = null;
                    // The first matching item wins. Stratus alloy opens its page only while
                    // "uneasy_alliance_1" is not completed, and any other item leaves the base
                    // page open.
                    if (held.is(MaterialContent.items().get("phobotite").get())) heldPage = QoPage.PHOBOTITE;
                    else if (held.is(MaterialContent.items().get("cryonic_energy").get())) heldPage = QoPage.CRYO_ENERGY;
                    else if (held.is(MaterialContent.items().get("neural_chip").get())) heldPage = QoPage.NEURAL_CHIP;
                    else if (held.is(MaterialContent.items().get("cryonic_alloy").get())) heldPage = QoPage.CRYO_ALLOY;
                    else if (held.is(MaterialContent.items().get("frigid_altar_key").get())) heldPage = QoPage.ALTAR_KEY;
                    else if (held.is(MaterialContent.items().get("stellar_scrap").get())) heldPage = QoPage.STELLAR_SCRAP;
                    else if (held.is(MaterialContent.items().get("stratus_alloy").get())
                            && !QoMenu.completed(serverPlayer, "uneasy_alliance_1")) heldPage = QoPage.STRATUS_1;
                    if (heldPage != null) {
                        boolean opened = QoContent.open(serverPlayer, this, this.blockPosition(), heldPage);
                        ThermalShockReforged.LOGGER.debug(
                                "Qo held-item dialogue opened: player={}, npc={}, contacts={}, base={}, held={}, success={}",
                                serverPlayer.getUUID(),
                                this.getUUID(),
                                contact,
                                page,
                                heldPage,
                                opened);
                    }
                }
            }
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (this.level().isClientSide) {
            // On the client, each tick has a 0.5% chance to play the animation locally, with no
            // cooldown. That is about one play per 200 ticks on average.
            if (this.random.nextDouble() < 0.005D) {
                this.triggerAnim("procedure", "idlejunkyard2");
                ThermalShockReforged.LOGGER.debug(
                        "Qo local idle animation triggered: npc={}, clientTick={}",
                        this.getUUID(),
                        this.tickCount);
            }
            return;
        }
        if (!this.level().isClientSide && this.idleCooldown > 0) this.idleCooldown--;
        // On the server, the roll happens only once the cooldown reaches 0. A success resets it to
        // 120 ticks, so server plays are at least 120 ticks apart.
        if (this.level().isClientSide || this.idleCooldown != 0 || this.random.nextDouble() >= 0.005D) return;
        this.idleCooldown = 120;
        this.triggerAnim("procedure", "idlejunkyard2");
    }

    @Override
    protected void tickDeath() {
        // deathTime is incremented before the check, so the entity is removed on the 20th call.
        if (++this.deathTime < 20) return;
        this.remove(Entity.RemovalReason.KILLED);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("QoIdleCooldown", this.idleCooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A legacy "ForgeData" compound is merged into persistent data only when no "NeoForgeData"
        // compound is present, so existing NeoForge data takes priority.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            this.getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        // Texture is overwritten only when the key exists, and otherwise keeps its synced default.
        if (tag.contains("Texture")) this.entityData.set(TEXTURE, tag.getString("Texture"));
        // A missing key reads as 0, and out-of-range stored values are clamped into 0 to 120.
        this.idleCooldown = Math.clamp(tag.getInt("QoIdleCooldown"), 0, 120);
        this.setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Procedure plays only the triggered "idlejunkyard2" animation and otherwise stops. The
        // movement controller below reads procedure's state, so procedure is built first.
        AnimationController<DefectorMachinistEntity> procedure =
                new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                        .triggerableAnim("idlejunkyard2", RawAnimation.begin().thenPlay("idlejunkyard2"));
        // The looping idle yields while the triggered animation plays, so the two never run at
        // once. Both controllers blend over 4 ticks.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idlejunkyard"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
