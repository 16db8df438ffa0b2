/*
 * A small mob whose melee hit deals no damage and instead starts a delayed poison cast at the spot
 * where its target stood. beginCast stores that position and the dimension, sets a 50-tick
 * cooldown and a 20-step countdown, stops navigation and registers the entity's UUID with
 * ServerEndTickTasks. While the countdown runs, tick and onAddedToLevel keep re-registering it.
 * Each endTick call lowers the countdown, and the call that brings it to zero plays a sound, sends
 * particles, and poisons and damages entities near the stored position. Death or a dimension
 * mismatch cancels the cast, and the mob cannot move while a cast is pending.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class SiibolEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Texture name synced to clients; it defaults to "sybol" in defineSynchedData and is saved
     * under "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SiibolEntity.class,
            EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Game time at which the current cooldown began; baseTick skips its decrement on that tick.
     * Long.MIN_VALUE matches no real game time.
     */
    private long startedCastAt = Long.MIN_VALUE;
    /**
     * Ticks left before beginCast may fire again, kept within 0 to 50.
     */
    private int cooldown;
    /**
     * endTick calls left before the cast lands. While it is above zero the mob is immobile and
     * keeps itself scheduled, and zero means no cast is pending.
     */
    private int remainingCast;
    /**
     * Where the target stood when the cast began; the effect lands here even if the target has
     * moved since.
     */
    private Vec3 castPosition = Vec3.ZERO;
    /**
     * Dimension id captured at cast start; a later check in any other dimension cancels the cast.
     */
    private String castDimension = "";

    /**
     * Entity types in this tag are never hit by the cast.
     */
    private static final TagKey<EntityType<?>> CHARACTERS = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "character_mobs"));

    public SiibolEntity(EntityType<? extends SiibolEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "sybol");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // Targets the nearest living entity of any kind; line of sight is not required, but the
        // target must be reachable by path.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, false, true));
        // Approaches at 0.1 speed and may attack within a squared distance of 25, which is 5
        // blocks, the same range as isWithinMeleeAttackRange.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.1, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && this.mob.distanceToSqr(target) <= 25.0;
            }
        });
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
    }

    @Override public SoundEvent getAmbientSound() { return SoundEvents.RABBIT_AMBIENT; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.RABBIT_JUMP, 0.15F, 1.0F);
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RABBIT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RABBIT_DEATH; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall and drowning damage are ignored entirely; returning false reports that no damage
        // was taken.
        return (source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)) ? false : super.hurt(source, amount);
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return this.distanceToSqr(target) <= 25.0;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Other Siibols never trigger a cast. Returning false means the hit itself never deals
        // damage.
        if (target instanceof LivingEntity living && !(living instanceof SiibolEntity)) {
            beginCast(living);
        }
        return false;
    }

    void beginCast(LivingEntity target) {
        // Only the server starts casts, and only when the cooldown has run out and the mob is
        // alive; a hit during cooldown does nothing.
        if (this.level().isClientSide || this.cooldown > 0 || !this.isAlive()) {
            return;
        }

        // Recording the start tick stops baseTick from consuming a cooldown tick in the same tick
        // the cast begins.
        this.startedCastAt = this.level().getGameTime();
        this.cooldown = 50;
        this.remainingCast = 20;
        this.castPosition = target.position();
        this.castDimension = this.level().dimension().location().toString();
        this.level().playSound(null, target.blockPosition(), SoundEvents.RABBIT_HURT, SoundSource.NEUTRAL, 1.0F, -3.0F);
        // Stops the current path; isImmobile then keeps the mob in place until the countdown ends.
        this.getNavigation().stop();
        if (this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    protected boolean isImmobile() {
        return this.remainingCast > 0 || super.isImmobile();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Example: a cast at game time 100 sets the cooldown to 50; ticks 101 through 150 each
        // lower it by one, so a new cast can start from tick 150 on.
        if (!this.level().isClientSide && this.startedCastAt != this.level().getGameTime() && this.cooldown > 0) {
            this.cooldown--;
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // remainingCast may have been restored from a save, so a cast interrupted by unloading
        // resumes its countdown once the entity is back in a level.
        if (this.remainingCast > 0 && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        // A dead mob drops any pending cast so it never lands.
        if (!this.isAlive()) {
            this.remainingCast = 0;
            return;
        }
        if (this.remainingCast <= 0) {
            return;
        }
        if (!this.castDimension.equals(server.dimension().location().toString())) {
            this.remainingCast = 0;
            return;
        }
        // Re-registers on every tick while the cast is pending, in addition to the re-registration
        // in endTick.
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        // Removed entities and finished casts do nothing, even if they are still registered.
        if (this.remainingCast <= 0 || this.isRemoved()) {
            return;
        }
        // Death or a dimension change that happens between tick and this call still cancels the
        // cast.
        if (!this.isAlive() || !this.castDimension.equals(server.dimension().location().toString())) {
            this.remainingCast = 0;
            return;
        }
        // Pre-decrement: starting from 20, calls 1 to 19 leave 19 down to 1 and reschedule; call
        // 20 reaches 0 and falls through to fire.
        if (--this.remainingCast > 0) {
            ServerEndTickTasks.schedule(server, this.getUUID());
            return;
        }

        ThermalShockReforged.LOGGER.debug("Siibol cast at server end tick: entity={}, origin={}",
                this.getUUID(), this.castPosition);
        server.playSound(null, BlockPos.containing(this.castPosition), SoundEvents.ZOMBIE_VILLAGER_CURE, SoundSource.NEUTRAL, 1.0F, 3.0F);
        server.sendParticles(SnobolContent.TOXIC_BUBBLE.get(), this.castPosition.x, this.castPosition.y, this.castPosition.z, 35, 2.5, 0.0, 2.5, 0.0);

        // Zero-size box at the cast point grown by 2.75 in every direction, giving a 5.5-block
        // cube.
        AABB box = new AABB(this.castPosition, this.castPosition).inflate(2.75);
        List<Entity> targets = server.getEntitiesOfClass(Entity.class, box, entity -> true);
        // If no living entity is in range the cast does nothing, so non-living entities are only
        // hit when something living is also inside the box.
        if (targets.stream().noneMatch(entity -> entity instanceof LivingEntity)) {
            return;
        }
        for (Entity target : targets) {
            // Items, Siibols and tagged character mobs are skipped; other non-living entities
            // reach the damage call without being poisoned.
            if (target instanceof ItemEntity || target instanceof SiibolEntity || target.getType().is(CHARACTERS)) continue;
            if (target instanceof LivingEntity living) {
                // The antitoxin effect protects a living target from both the poison and the
                // damage.
                if (living.hasEffect(StatusContent.ANTITOXIN_EFFECT)) continue;
                // Poison for 60 ticks at amplifier 3, which is level IV.
                living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 3));
            }
            // Drowning damage equal to this mob's ATTACK_DAMAGE attribute, 1.0 with the default
            // attributes.
            target.hurt(server.damageSources().drown(), (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult parent = super.mobInteract(player, hand);
        // Vanilla interaction handling takes priority; only an interaction it did not consume and
        // made with a bucket picks the mob up.
        if (parent.consumesAction()) return parent;
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(Items.BUCKET)) return parent;
        // The server takes one empty bucket, gives the filled bucket through SnobolContent.give
        // and removes the mob, while the client only reports success.
        if (!this.level().isClientSide) {
            held.shrink(1);
            SnobolContent.give(player, new ItemStack(SnobolContent.BUCKET_OF_SIIBOL.get()));
            this.discard();
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the arm-swing timer on each AI step so attack swings play out.
        this.updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("SkillCooldown", this.cooldown);
        tag.putInt("RemainingCast", this.remainingCast);
        tag.putDouble("CastX", this.castPosition.x);
        tag.putDouble("CastY", this.castPosition.y);
        tag.putDouble("CastZ", this.castPosition.z);
        tag.putString("CastDimension", this.castDimension);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) this.setTexture(tag.getString("Texture"));
        // Out-of-range saved values are clamped, the cooldown to 0–50 and the remaining cast to
        // 0–20. Missing keys read as 0, so no cast resumes.
        this.cooldown = Math.max(0, Math.min(50, tag.getInt("SkillCooldown")));
        this.remainingCast = Math.max(0, Math.min(20, tag.getInt("RemainingCast")));
        // Cast position and dimension are restored even when no cast is pending; they only matter
        // while remainingCast is above zero.
        this.castPosition = new Vec3(tag.getDouble("CastX"), tag.getDouble("CastY"), tag.getDouble("CastZ"));
        this.castDimension = tag.getString("CastDimension");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller only plays animations fired through setAnimation ("idle" or
        // "swim"), and its state handler otherwise stops it; 4 is the transition length in ticks.
        AnimationController<SiibolEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("swim", RawAnimation.begin().thenPlay("swim"));
        // While a triggered animation plays, the movement loop stops. Otherwise it loops "swim"
        // when moving or when the limb swing amount is at least 0.15, and "idle" in every other
        // case.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "swim" : "idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
