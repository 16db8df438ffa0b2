/*
 * Defines a burrowing fauna mob that turns hostile when hurt and buries itself when fed adamantine
 * spice. Feeding in mobInteract starts a bury cycle tracked by buryAge, which the server tick
 * advances to freeze the mob, spawn dig particles and sounds, and roll muck loot at the stored
 * origin. While buried, other overrides block movement, melee hits and most damage. A synced flag
 * mirrors the feeding cooldown so the client can draw effect particles. Bury state and cooldown
 * persist through NBT, and two GeckoLib controllers pick looping movement animations unless a
 * triggered one is playing.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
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
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class WillogradeEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced texture key, so clients render the same variant the server set; it defaults to
     * "rolypoly" and is saved under "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(WillogradeEntity.class, EntityDataSerializers.STRING);
    /**
     * Synced copy of whether feedCooldown is above zero, since the counter itself lives only on
     * the server but the client's tickEffects needs to know.
     */
    private static final EntityDataAccessor<Boolean> FEED_COOLDOWN_VISIBLE =
            SynchedEntityData.defineId(WillogradeEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks since the current bury began, with -1 meaning no bury is running; values 0 through 79
     * count as buried.
     */
    private int buryAge = -1;
    /**
     * Server-side ticks left before spice can trigger another feed; 90 is longer than the 80-tick
     * bury, so feeding cannot restart a bury already in progress.
     */
    private int feedCooldown;
    /**
     * Position captured at feed time where dig effects and loot appear, even if the mob is moved
     * afterwards.
     */
    private Vec3 buryOrigin = Vec3.ZERO;
    /**
     * Dimension id captured with buryOrigin; tick cancels the bury if the mob is no longer in this
     * dimension.
     */
    private String buryDimension = "";

    public WillogradeEntity(EntityType<? extends WillogradeEntity> type, Level level) {
        super(type, level);
        this.xpReward = 6;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 35.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(Attributes.ATTACK_KNOCKBACK, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "rolypoly");
        builder.define(FEED_COOLDOWN_VISIBLE, false);
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    /**
     * Plays a one-shot animation on the "procedure" controller; only the four names registered in
     * registerControllers have animations.
     */
    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // Melee at highest priority; the leap goal at 5 only runs when goals above it leave the
        // controls free.
        this.goalSelector.addGoal(1, new FaunaMeleeGoal(this, -1.0));
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.7));
        // Only retaliation sets a target, so the mob attacks just what has hurt it.
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getMainHandItem();
        // Checks the main-hand item whatever hand the event names; during cooldown the call falls
        // through to the default interaction.
        if (held.is(FaunaEntities.item("adamantine_spice")) && this.feedCooldown <= 0) {
            // The client only reports success; consuming the item, effects and the random roll
            // happen on the server.
            if (!this.level().isClientSide) {
                held.shrink(1);
                this.level().playSound(null, this.blockPosition(), SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 1.0F, 1.0F);
                this.level().levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.blockPosition(), Block.getId(FaunaEntities.block("adamantine_spice_block").defaultBlockState()));
                // Half the feeds start a bury; on the other half the spice is still eaten but no
                // cooldown starts, so the player may try again at once.
                if (this.random.nextDouble() < 0.5) {
                    this.feedCooldown = 90;
                    this.entityData.set(FEED_COOLDOWN_VISIBLE, true);
                    ThermalShockReforged.LOGGER.debug("Willograde feeding cooldown started: entity={}, position={}, remaining={}", this.getUUID(), this.position(), this.feedCooldown);
                    this.buryAge = 0;
                    this.buryOrigin = this.position();
                    this.buryDimension = this.level().dimension().location().toString();
                    // Stops the current path before the freeze in tick takes over on the next
                    // tick.
                    this.getNavigation().stop();
                    this.setAnimation("bury");
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    private boolean buried() {
        return this.buryAge >= 0 && this.buryAge < 80;
    }

    @Override
    protected boolean isImmobile() {
        // Being immobile while buried keeps the mob from reacting to movement input as well as
        // navigation.
        return this.buried() || super.isImmobile();
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        return !this.buried() && super.doHurtTarget(target);
    }

    @Override
    protected float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        // While buried, damage that doesn't bypass effects or resistance is fully absorbed as mob-effect reduction.
        if (this.buried() && !source.is(DamageTypeTags.BYPASSES_EFFECTS) && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            // Records the whole amount as a mob-effect reduction on the current damage container,
            // so the absorbed hit is counted like resistance rather than vanishing.
            this.damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, damage);
            // The upper bound is a tenth of the float maximum, so damage times 10 cannot overflow;
            // for example 4.5 damage awards 45 to the stat.
            if (damage > 0.0F && damage < 3.4028235E37F && source.getEntity() instanceof ServerPlayer player) {
                player.awardStat(Stats.DAMAGE_DEALT_RESISTED, Math.round(damage * 10.0F));
            }
            return 0.0F;
        }
        return super.getDamageAfterMagicAbsorb(source, damage);
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        // Seats riders above three quarters of the height; with a height of 2.0 the point is 1.5 +
        // 0.4 = 1.9 blocks up.
        return new Vec3(0.0, dimensions.height() * 0.75 + 0.4, 0.0);
    }

    @Override
    public void tick() {
        super.tick();
        // Bury progress and cooldown run only on the server; clients learn of them through the
        // synced flag and triggered animation.
        if (this.level().isClientSide || !this.isAlive()) {
            return;
        }
        // Clears the synced flag on the tick the counter reaches zero, not every tick.
        if (this.feedCooldown > 0 && --this.feedCooldown == 0) {
            this.entityData.set(FEED_COOLDOWN_VISIBLE, false);
        }
        if (this.buryAge < 0) {
            return;
        }
        // A dimension change mid-bury ends the cycle so loot is not spawned at coordinates from
        // another world.
        if (!this.buryDimension.equals(this.level().dimension().location().toString())) {
            this.buryAge = -1;
            return;
        }
        // Incremented before checks, so the first tick after feeding sees age 1 and the final tick
        // sees 80, which is no longer buried.
        this.buryAge++;
        if (this.buried()) {
            this.getNavigation().stop();
            this.setXxa(0.0F);
            this.setZza(0.0F);
            this.setYya(0.0F);
            Vec3 velocity = this.getDeltaMovement();
            // Horizontal motion is zeroed but vertical speed kept, so gravity still settles the
            // mob.
            this.setDeltaMovement(0.0, velocity.y, 0.0);
        }
        BlockPos pos = BlockPos.containing(this.buryOrigin);
        // Fires on even ages 22 through 40, giving ten dig bursts using the block under the
        // origin.
        if (this.buryAge >= 22 && this.buryAge <= 40 && (this.buryAge - 22) % 2 == 0) {
            this.level().levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(this.level().getBlockState(pos.below())));
            this.level().playSound(null, pos, SoundEvents.GRAVEL_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // Rolls the loot table once per tick for ages 22 through 41, twenty rolls in all, each
        // drop placed at the origin.
        if (this.buryAge >= 22 && this.buryAge <= 41 && this.level() instanceof ServerLevel server) {
            LootTable loot = server.getServer().reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "blocks/muck_loot")));
            LootParams params = new LootParams.Builder(server)
                    .withParameter(LootContextParams.ORIGIN, this.buryOrigin)
                    .create(LootContextParamSets.COMMAND);
            for (ItemStack stack : loot.getRandomItems(params)) {
                ItemEntity drop = new ItemEntity(server, this.buryOrigin.x, this.buryOrigin.y, this.buryOrigin.z, stack);
                drop.setDefaultPickUpDelay();
                server.addFreshEntity(drop);
            }
        }
        // Age 62 marks the mob surfacing, with a refill and pickup sound.
        if (this.buryAge == 62) {
            this.level().playSound(null, pos, SoundEvents.GRAVEL_PLACE, SoundSource.NEUTRAL, 1.0F, 1.0F);
            this.level().playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // Ending the cycle here means the next tick returns early until another feed.
        if (this.buryAge >= 80) {
            this.buryAge = -1;
        }
    }

    @Override
    protected void tickEffects() {
        // On the client while the feed cooldown is on, effects are ticked here in place of the
        // default handling so particles come from LegacyEffectParticles instead.
        if (this.level().isClientSide && this.entityData.get(FEED_COOLDOWN_VISIBLE)) {
            // Iterates a copy so the active-effect collection may change during the loop without
            // disturbing it.
            for (var effect : new ArrayList<>(this.getActiveEffects())) {
                boolean active = effect.tick(this, () -> this.onEffectUpdated(effect, true, null));
                // Every 600 ticks of remaining duration an effect is refreshed with a non-forced
                // update.
                if (active && effect.getDuration() % 600 == 0) {
                    this.onEffectUpdated(effect, false, null);
                }
            }
            // Invisible mobs emit on about 1 tick in 15, visible ones on about half of all ticks.
            if (this.isInvisible() ? this.random.nextInt(15) == 0 : this.random.nextBoolean()) {
                LegacyEffectParticles.emit(this, -1, 2);
            }
            return;
        }
        super.tickEffects();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("BuryAge", this.buryAge);
        tag.putInt("FeedCooldown", this.feedCooldown);
        tag.putDouble("BuryX", this.buryOrigin.x);
        tag.putDouble("BuryY", this.buryOrigin.y);
        tag.putDouble("BuryZ", this.buryOrigin.z);
        tag.putString("BuryDimension", this.buryDimension);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) {
            this.setTexture(tag.getString("Texture"));
        }
        // Without a saved age the mob loads with no bury running, not at age 0 which would start a
        // new one.
        this.buryAge = tag.contains("BuryAge") ? tag.getInt("BuryAge") : -1;
        // Clamps negative stored values to zero and re-derives the synced flag from the result, so
        // client particles match a reloaded cooldown.
        this.feedCooldown = Math.max(0, tag.getInt("FeedCooldown"));
        this.entityData.set(FEED_COOLDOWN_VISIBLE, this.feedCooldown > 0);
        this.buryOrigin = new Vec3(tag.getDouble("BuryX"), tag.getDouble("BuryY"), tag.getDouble("BuryZ"));
        this.buryDimension = tag.getString("BuryDimension");
        ThermalShockReforged.LOGGER.debug("Willograde state loaded: entity={}, buryAge={}, feedCooldown={}, animation=default", this.getUUID(), this.buryAge, this.feedCooldown);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Triggered-only controller: its default state stops, so it plays nothing until
        // setAnimation fires one of the registered names.
        AnimationController<WillogradeEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String name : new String[] {"walk", "idle", "rolling", "bury"}) {
            procedure.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
        }
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // Yields to any triggered animation such as "bury" so both controllers do not animate
            // at once.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Moving while ridden or aggressive rolls; calm movement or a limb swing of 0.15 or
            // more walks; anything else, such as a ridden mob standing still, idles.
            String movement = state.isMoving() && (this.isVehicle() || this.isAggressive()) ? "rolling"
                    : !this.isVehicle() && !this.isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "walk" : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(movement));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
