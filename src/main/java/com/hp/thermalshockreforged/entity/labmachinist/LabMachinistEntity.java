/*
 * A stationary, persistent, always-named NPC mob animated through GeckoLib that opens lab or Qo
 * menus when a server player clicks it with the main hand. On the first click the intro page
 * opens, and the player is marked introduced only if that page actually opened; on later clicks
 * the held item selects a Qo page, falling back to the main lab page. A synced texture string,
 * defaulting to "qo", is saved and loaded under "Texture". Damage is ignored unless it comes from
 * a creative-mode player or is tagged to bypass invulnerability.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class LabMachinistEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced so the client reads the same texture string the server loaded; read through
     * texture().
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            LabMachinistEntity.class, EntityDataSerializers.STRING);

    /**
     * Holds this instance's animation state; handed to GeckoLib through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LabMachinistEntity(EntityType<? extends LabMachinistEntity> type, Level level) {
        super(type, level);
        // No experience drops on death; the green name and persistence are applied to every new
        // instance, including ones about to be loaded from disk.
        this.xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.lab_machinist")
                .withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    /**
     * Zero movement speed and step height keep the mob in place, and knockback resistance 1.0
     * cancels knockback entirely.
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
        // Default used until readAdditionalSaveData finds a saved "Texture".
        builder.define(TEXTURE, "qo");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Together with setPersistenceRequired this keeps the NPC from despawning at any distance.
        return false;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The scale argument is ignored; for a 2.0-high body a rider sits at 2.0 * 0.75 + 2 = 3.5
        // blocks above the feet.
        return new Vec3(0, dimensions.height() * 0.75 + 2, 0);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Every other source, mobs and the environment included, is blocked; only a player in
        // creative mode gets through.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The super result is discarded; this method decides the outcome itself.
        super.mobInteract(player, hand);
        // Restricting to the main hand keeps one click from being handled once per hand, and the
        // ServerPlayer check limits menu opening to the server.
        if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer server && isAlive()) {
            if (!LabPlayerState.introduced(server)) {
                // The player is marked only when the intro actually opened, so a failed open shows
                // the intro again next time.
                if (LabContent.open(server, this, blockPosition(), LabPage.INTRO)) {
                    LabPlayerState.introduce(server);
                }
            } else {
                var held = server.getMainHandItem();
                QoPage page = null;
                // The first matching item wins; stratus alloy counts only until
                // "uneasy_alliance_1" is completed, after which it falls through to the main page.
                if (held.is(MaterialContent.items().get("phobotite").get())) page = QoPage.PHOBOTITE;
                else if (held.is(MaterialContent.items().get("cryonic_energy").get())) page = QoPage.CRYO_ENERGY;
                else if (held.is(MaterialContent.items().get("neural_chip").get())) page = QoPage.NEURAL_CHIP;
                else if (held.is(MaterialContent.items().get("cryonic_alloy").get())) page = QoPage.CRYO_ALLOY;
                else if (held.is(MaterialContent.items().get("frigid_altar_key").get())) page = QoPage.ALTAR_KEY;
                else if (held.is(MaterialContent.items().get("stellar_scrap").get())) page = QoPage.STELLAR_SCRAP;
                else if (held.is(MaterialContent.items().get("stratus_alloy").get())
                        && !QoMenu.completed(server, "uneasy_alliance_1")) page = QoPage.STRATUS_1;
                if (page == null) LabContent.open(server, this, blockPosition(), LabPage.MAIN);
                else QoContent.open(server, this, blockPosition(), page);
            }
        }
        // Reports success on either side whether or not a page opened, so the click is always
        // consumed.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    protected void tickDeath() {
        // Replaces the default death ticking: the body is removed once deathTime reaches 20 ticks.
        if (++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Merges a legacy "ForgeData" compound into persistent data only when no "NeoForgeData"
        // compound exists, so newer data is not overwritten by old keys.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND))
            getPersistentData().merge(tag.getCompound("ForgeData"));
        // Without the key the current value, normally "qo", stays.
        if (tag.contains("Texture")) entityData.set(TEXTURE, tag.getString("Texture"));
        // Re-applied after loading so the entity stays persistent even if the saved flag said
        // otherwise.
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its predicate always stops, so this controller plays nothing except the "notice"
        // animation when triggered by name.
        AnimationController<LabMachinistEntity> procedure = new AnimationController<>(
                this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("notice", RawAnimation.begin().thenPlay("notice"));
        // Idle loops unless "notice" is playing, so the two animations never run together; both
        // controllers blend over 4 ticks.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    public boolean shouldPlayAnimsWhileGamePaused() {
        // Animations keep running while the game is paused.
        return true;
    }

}
