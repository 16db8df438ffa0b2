/*
 * Defines Ly as a stationary, non-despawning mob with no AI goals that opens the MAIN LyPage menu
 * when a player interacts with it on the server. A synced texture string, defaulting to "guby", is
 * saved and loaded under the "Texture" key, and a GeckoLib controller loops a single animation.
 */
package com.hp.thermalshockreforged.content.npc.ly;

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

public final class LyEntity extends PathfinderMob implements GeoEntity {
   /**
    * Synced to clients so they can read texture(); in this code it is set only when save data is
    * loaded.
    */
   private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(LyEntity.class, EntityDataSerializers.STRING);
   private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

   public LyEntity(EntityType<? extends LyEntity> type, Level level) {
      super(type, level);
      // Drops no experience; the persistence flag, together with removeWhenFarAway returning
      // false, keeps it from despawning.
      this.xpReward = 0;
      this.setCustomName(Component.translatable("entity.thermal_shock_reforged.ly").withStyle(ChatFormatting.GREEN));
      this.setCustomNameVisible(true);
      this.setPersistenceRequired();
   }

   public static AttributeSupplier.Builder createAttributes() {
      // Zero movement speed and step height plus full knockback resistance keep it in place; zero
      // attack damage and no goals mean it never fights back.
      return Mob.createMobAttributes()
         .add(Attributes.MAX_HEALTH, 75.0)
         .add(Attributes.ARMOR, 30.0)
         .add(Attributes.MOVEMENT_SPEED, 0.0)
         .add(Attributes.ATTACK_DAMAGE, 0.0)
         .add(Attributes.FOLLOW_RANGE, 16.0)
         .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
         .add(Attributes.STEP_HEIGHT, 0.0);
   }

   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      builder.define(TEXTURE, "guby");
   }

   /**
    * Left empty so no pathfinding or targeting goals are added.
    */
   protected void registerGoals() {
   }

   public String texture() {
      return this.entityData.get(TEXTURE);
   }

   public boolean removeWhenFarAway(double distance) {
      return false;
   }

   // Only creative players and invulnerability-bypassing damage can hurt the NPC.
   public boolean isInvulnerableTo(DamageSource source) {
      if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
         return false;
      }
      return !(source.getEntity() instanceof Player player && player.isCreative());
   }

   protected InteractionResult mobInteract(Player player, InteractionHand hand) {
      // The superclass result is ignored; the menu opens only on the logical server, and
      // sidedSuccess reports success on the client and consume on the server.
      super.mobInteract(player, hand);
      if (player instanceof ServerPlayer serverPlayer) {
         LyContent.open(serverPlayer, this, this.blockPosition(), LyPage.MAIN);
      }
      return InteractionResult.sidedSuccess(this.level().isClientSide);
   }

   protected void tickDeath() {
      // deathTime rises once per tick, so the body is removed on the 20th death tick.
      if (++this.deathTime >= 20) {
         this.remove(Entity.RemovalReason.KILLED);
      }
   }

   public void addAdditionalSaveData(CompoundTag tag) {
      super.addAdditionalSaveData(tag);
      tag.putString("Texture", this.texture());
   }

   public void readAdditionalSaveData(CompoundTag tag) {
      super.readAdditionalSaveData(tag);
      // A "ForgeData" compound is merged into persistent data only when the tag has no
      // "NeoForgeData" compound.
      if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
         this.getPersistentData().merge(tag.getCompound("ForgeData"));
      }
      // Without a saved key the default "guby" stays.
      if (tag.contains("Texture")) {
         this.entityData.set(TEXTURE, tag.getString("Texture"));
      }
      // Reapplied after loading so a loaded Ly keeps the persistence flag.
      this.setPersistenceRequired();
   }

   public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
      // Controller "movement" with a 4-tick transition keeps looping the animation named "0".
      controllers.add(new AnimationController<>(this, "movement", 4, event -> event.setAndContinue(RawAnimation.begin().thenLoop("0"))));
   }

   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.animations;
   }

   /**
    * Animations keep running while the game is paused.
    */
   public boolean shouldPlayAnimsWhileGamePaused() {
      return true;
   }
}
