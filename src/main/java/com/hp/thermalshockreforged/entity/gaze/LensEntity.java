/*
 * A hovering monster with zero movement and flying speed that, while a player is within 8 blocks,
 * switches to its "open" pose and turns nearby players to face the nearest lens. Each server tick,
 * baseTick in every lens scans the players whose bounding box touches its 8-block box. The shared
 * LAST_GAZE_TICK map lets only the first lens reaching a player in a given tick handle that
 * player. That lens then looks for the closest living lens, rotates the player toward it and,
 * unless difficulty is Easy, adds nausea. The active state travels through the shift-key flag to
 * movementAnimation.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class LensEntity extends AnimatedMonsterEntity {

    // Server tick at which each player was last turned by a lens, so only one lens acts per tick.
    private static final Map<ServerPlayer, Integer> LAST_GAZE_TICK = new WeakHashMap<>();

    public LensEntity(EntityType<? extends LensEntity> entityType, Level level) {
        super(entityType, level, "lens", 12);

        // A maximum turn of 10 degrees per tick, with hovering in place, combined with the forced
        // no-gravity flag keeps the lens floating where it is.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.setNoGravity(true);
    }

    /**
     * Empties the per-player tick stamps shared by all lenses; being package-private, only code in
     * this package can reset them.
     */
    static void clearGazeCache() {
        LAST_GAZE_TICK.clear();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {

            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // The attack waits for the goal's attack timer and uses this class's own reach
                // test instead of the default one.
                return this.isTimeToAttack()
                    && LensEntity.this.isWithinMeleeAttackRange(target);
            }
        });

        this.targetSelector.addGoal(2, new HurtByTargetGoal(this));

        this.goalSelector.addGoal(3, new FloatGoal(this));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // The squared own width plus the raw target width is compared against a squared distance;
        // for example, widths of 1.0 and 0.6 give 1.6, a reach of about 1.26 blocks.
        double reach = this.getBbWidth() * this.getBbWidth() + target.getBbWidth();

        return this.distanceToSqr(target) <= reach;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public void setNoGravity(boolean noGravity) {
        // The argument is ignored, so no caller can ever turn gravity back on.
        super.setNoGravity(true);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.is(DamageTypes.DROWN)) {
            return false;
        }

        return super.hurt(source, amount);
    }

    @Override
    protected void tickEffects() {
        // Passes false as the cooldown flag; when the helper reports that it handled the tick, the
        // normal effect ticking is skipped.
        if (!CryoCooldownVisual.tickClientEffects(this, false,
                (effect, refresh) -> this.onEffectUpdated(effect, refresh, null))) {
            super.tickEffects();
        }
    }

    @Override
    protected int animationTransitionTicks() {
        return 5;
    }

    @Override
    protected String movementAnimation(boolean moving) {
        // The shift-key flag is set in baseTick whenever a player is near, so it selects "open"
        // over "idle".
        return this.isShiftKeyDown() ? "open" : "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("open", "idle");
    }

    @Override
    public void baseTick() {
        super.baseTick();

        // The gaze logic runs only on the server; clients see only the synced shift-key flag.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        boolean active = this.isAlive()
            && serverLevel.getNearestPlayer(this, 8.0D) != null;

        // This is written every tick so the pose falls back to idle once no player is near.
        this.setShiftKeyDown(active);

        if (!active) {
            return;
        }

        // The search box is a 16-block cube, so its corners reach farther than the 8-block radius
        // of the activity check.
        AABB searchArea = new AABB(this.position(), this.position()).inflate(8.0D);
        int serverTick = serverLevel.getServer().getTickCount();

        for (ServerPlayer player : serverLevel.players()) {
            // A missing map entry yields null, which never equals the boxed tick, so a player who
            // has not been seen yet is processed.
            if (!player.getBoundingBox().intersects(searchArea)
                || Integer.valueOf(serverTick).equals(LAST_GAZE_TICK.get(player))) {
                continue;
            }

            // The stamp is recorded before the search, so lenses ticking later in the same tick
            // skip this player even when this lens is not the nearest one.
            LAST_GAZE_TICK.put(player, serverTick);
            LensEntity nearest = this;
            double nearestDistance = this.distanceToSqr(player);
            // One block beyond this lens's own distance ensures that every closer lens lies inside
            // the box; for example, a lens 5 blocks away gives nearestDistance 25 and a radius of
            // 6.
            double searchRadius = Math.sqrt(nearestDistance) + 1.0D;
            AABB playerSearchArea = player.getBoundingBox().inflate(searchRadius);

            // The closest living lens wins; ties go to the lowest entity id.
            for (LensEntity lens : serverLevel.getEntitiesOfClass(
                LensEntity.class,
                playerSearchArea,
                Entity::isAlive
            )) {
                double distance = lens.distanceToSqr(player);
                if (distance < nearestDistance
                    || (distance == nearestDistance && lens.getId() < nearest.getId())) {
                    nearest = lens;
                    nearestDistance = distance;
                }
            }

            // Rotates the player's view from their feet toward the chosen lens's feet, which may
            // be a different lens from the one running this code.
            player.lookAt(
                EntityAnchorArgument.Anchor.FEET,
                nearest,
                EntityAnchorArgument.Anchor.FEET
            );

            if (serverLevel.getDifficulty() != Difficulty.EASY) {
                // Level II nausea lasting 120 ticks is reapplied each tick the player stays in
                // range, so it stays topped up; it is skipped only on Easy difficulty.
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 1));
            }
        }

        // While active, one of the two visage particles, picked at random, is spawned 2 blocks
        // above the lens every tick with almost no spread.
        serverLevel.sendParticles(
            this.random.nextBoolean()
                ? GazeContent.LENS_VISAGE_1.get()
                : GazeContent.LENS_VISAGE_2.get(),
            this.getX(),
            this.getY() + 2D,
            this.getZ(),
            1,
            0.0001D,
            0.0001D,
            0.0001D,
            0.0D
        );
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "lensambient"
        ));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Full knockback resistance and zero speed keep the lens in place when it is hit.
        return createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.MAX_HEALTH, 35.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 4.0D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
            .add(Attributes.ATTACK_KNOCKBACK, 1.5D)
            .add(Attributes.FLYING_SPEED, 0.0D)
            .add(Attributes.STEP_HEIGHT, 1.0D);
    }
}
