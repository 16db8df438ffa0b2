/*
 * A stationary NPC mob that never despawns and whose variant, a synced string, sets its hitbox
 * scale, display name and which dialogue menu a right-click opens. The variant is kept in synced
 * entity data, written under "Texture" on save and read back on load, and each change refreshes
 * the hitbox through onSyncedDataUpdated. A creative player holding the keystone cycles the
 * variant, while any other player opens a PortraitContent menu only on the first or fourth
 * variant. Damage is ignored unless it comes from a creative player or bypasses invulnerability,
 * and a dead portrait is removed after 20 ticks.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import com.hp.thermalshockreforged.content.atlas.AtlasContent;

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
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PortraitCharacterEntity extends Monster implements GeoEntity {
    /**
     * Synced so that clients size and render the same variant the server holds; it starts as
     * TEXTURES[0].
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(PortraitCharacterEntity.class, EntityDataSerializers.STRING);
    /**
     * Index order matters: it is shared with NAME_KEYS and the cycle in mobInteract, index 0 keeps
     * full size and opens the non-ibex menu, and index 3 opens the ibex menu.
     */
    private static final String[] TEXTURES = {
            "portrait_default", "portrait_pente", "portrait_mc", "portrait_ibex", "portrait_gradient"
    };
    /**
     * Parallel to TEXTURES by index, so entry i names the variant TEXTURES[i].
     */
    private static final String[] NAME_KEYS = {
            "entity.thermal_shock_reforged.portrait_nyx",
            "entity.thermal_shock_reforged.portrait_pente",
            "entity.thermal_shock_reforged.portrait_mc",
            "entity.thermal_shock_reforged.portrait_ibex",
            "entity.thermal_shock_reforged.portrait_gradient"
    };
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public PortraitCharacterEntity(final EntityType<? extends PortraitCharacterEntity> type, final Level level) {
        super(type, level);
        this.xpReward = 0;
        // Starts with the first variant's name to match the default texture.
        this.setCustomName(name(0));
        this.setCustomNameVisible(true);
        // Together with removeWhenFarAway returning false, this keeps the NPC from despawning.
        this.setPersistenceRequired();
    }

    private static Component name(final int index) {
        // Index 3 is styled yellow and every other index green; an index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return Component.translatable(NAME_KEYS[index]).withStyle(index == 3 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
    }

    /**
     * Zero movement speed and step height keep the NPC in place, so only its head turns. Knockback
     * resistance 1.0 cancels knockback.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0)
                .add(Attributes.ARMOR, 30.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, TEXTURES[0]);
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    private void texture(final String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        if (TEXTURE.equals(accessor)) {
            // Without this, the hitbox keeps the size computed for the previous variant.
            this.refreshDimensions();
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(final Pose pose) {
        // The default variant keeps the type's full 1 by 4.5 box and every other variant is halved
        // to 0.5 by 2.25, while eye height stays 1.62 either way.
        return super.getDefaultDimensions(pose).scale(this.texture().equals(TEXTURES[0]) ? 1f : .5f).withEyeHeight(1.62f);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // The only goal added here: at priority 1 it looks at players within 16 blocks.
        this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 16f));
    }

    @Override
    public boolean removeWhenFarAway(final double distance) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(final DamageSource source) {
        // Damage that bypasses invulnerability always gets through.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Otherwise only a creative player's damage gets through, so environmental damage and
        // survival players are ignored.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(final Player player, final InteractionHand hand) {
        // The superclass result is discarded because this method always reports success.
        super.mobInteract(player, hand);
        // Only the server acts. The client just receives the sided success result.
        if (player instanceof ServerPlayer serverPlayer) {
            // Creative players holding a keystone cycle through the portrait variants
            if (player.getAbilities().instabuild && player.getMainHandItem().is(AtlasContent.KEYSTONE.get())) {
                // Falls back to the last index when the current texture matches no entry, for
                // example an unknown string loaded from NBT. A known texture advances with
                // wraparound, so "portrait_gradient" (index 4) becomes (4 + 1) % 5 = 0.
                int next = TEXTURES.length - 1;
                for (int index = 0; index < TEXTURES.length; index++) {
                    if (this.texture().equals(TEXTURES[index])) {
                        next = (index + 1) % TEXTURES.length;
                        break;
                    }
                }
                this.texture(TEXTURES[next]);
                this.setCustomName(name(next));
            } else if (this.texture().equals(TEXTURES[0])) {
                // The default variant opens the non-ibex dialogue.
                PortraitContent.open(serverPlayer, this, false);
            } else if (this.texture().equals(TEXTURES[3])) {
                // The fourth variant opens the ibex dialogue, and the remaining variants open
                // nothing.
                PortraitContent.open(serverPlayer, this, true);
            }
        }
        // SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    protected void tickDeath() {
        // Replaces the inherited death handling by counting deathTime up once per tick and
        // removing the body when it reaches 20.
        if (++this.deathTime >= 20) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Read back under the same key in readAdditionalSaveData.
        tag.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Carry over persistent data saved under the legacy Forge key
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            this.getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        // A missing key leaves the current texture in place. Setting it runs onSyncedDataUpdated,
        // which resizes the hitbox, but the name is not recomputed here.
        if (tag.contains("Texture", Tag.TAG_STRING)) this.texture(tag.getString("Texture"));
        this.setPersistenceRequired();
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // A single controller loops "idle", with a 4-tick transition.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
