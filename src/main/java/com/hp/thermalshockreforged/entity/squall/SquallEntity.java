/*
 * A hovering boss monster whose server AI drifts toward a player target and casts three
 * telegraphed area skills: surge, gale and bolt. Each skill is announced with ground markers and
 * resolves into a strike after a fixed countdown. Each server AI step refreshes block light, phase
 * and target, moves the body, and counts cooldowns down. It then advances or cancels the current
 * cast, or picks a new one. The skill being cast, the enraged phase and the light state are synced
 * values, so the client tick can draw the gale's inward wisps. Configured attributes replace the
 * defaults once the config is loaded, and the phase and cooldowns are kept in save data.
 */
package com.hp.thermalshockreforged.entity.squall;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SquallEntity extends Monster {
    /**
     * Skill ids stored in the synced CAST value; NONE means idle and lets a new cast be chosen.
     */
    public static final int NONE = 0;
    public static final int SURGE = 1;
    public static final int GALE = 2;
    public static final int BOLT = 3;
    /**
     * Countdown lengths in server AI steps from the start of a cast to its strike; each is also
     * passed as the duration of its ground marker.
     */
    private static final int SURGE_WINDUP = 20;
    private static final int GALE_CHANNEL = 36;
    private static final int BOLT_WINDUP = 24;
    /**
     * Steps after any cast ends or is interrupted before another may begin.
     */
    private static final int RECOVER = 16;
    private static final EntityDataAccessor<Integer> CAST = SynchedEntityData.defineId(
            SquallEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(
            SquallEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True while block light at eye height reaches the configured level; it multiplies incoming
     * damage and prevents or cancels casts.
     */
    private static final EntityDataAccessor<Boolean> LIT = SynchedEntityData.defineId(
            SquallEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Ground points chosen when a surge or bolt starts and struck when it resolves; cleared at
     * every cast end and interrupt.
     */
    private final List<Vec3> marks = new ArrayList<>();
    private int castTicks;
    private int recover;
    /**
     * A fresh entity waits 40, 80 and 40 steps before its first surge, gale and bolt; each value
     * drops by one per AI step.
     */
    private int surgeCooldown = 40, galeCooldown = 80, boltCooldown = 40;
    /**
     * loadedFromSave decides whether configured attributes keep saved health or refill it;
     * deathAwarded is persisted so a kill advancement is granted at most once.
     */
    private boolean attributesApplied, loadedFromSave, deathAwarded;

    public SquallEntity(EntityType<? extends SquallEntity> type, Level level) {
        super(type, level);
        this.xpReward = 30;
        // Without gravity all vertical motion comes from drift.
        this.setNoGravity(true);
    }

    /**
     * Defaults until the config is loaded; movement speed is 0 because drift sets velocity
     * directly.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 554.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 5.0);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(CAST, NONE);
        data.define(ENRAGED, false);
        data.define(LIT, false);
    }

    public int cast() {
        return this.entityData.get(CAST);
    }

    public boolean enraged() {
        return this.entityData.get(ENRAGED);
    }

    public boolean lit() {
        return this.entityData.get(LIT);
    }

    @Override
    protected void registerGoals() {
        // Only looking and player targeting are goals; movement and attacks run in
        // customServerAiStep.
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    }

    public boolean ignoreExplosion(final Explosion explosion) {
        return true;
    }

    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean causeFallDamage(final float fallDistance, final float damageMultiplier, final DamageSource source) {
        return false;
    }

    /**
     * Listed sources, and hits delivered by a thrown potion or effect cloud, deal nothing. Other
     * damage is multiplied while lit; with a multiplier of 2, a 10 point hit lands as 20.
     */
    @Override
    public boolean hurt(final DamageSource source, float amount) {
        if (source.is(DamageTypes.IN_FIRE)
                || source.getDirectEntity() instanceof ThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud
                || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.PLAYER_EXPLOSION)
                || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL))
            return false;
        if (this.lit()) amount *= SquallConfig.LIGHT_DAMAGE_MULTIPLIER.get().floatValue();
        return super.hurt(source, amount);
    }

    /**
     * Runs on the server only, once, after the config is loaded. A new entity is refilled to the
     * new maximum. A loaded one keeps saved health capped at it, so 600 saved with a configured
     * maximum of 500 becomes 500.
     */
    private void applyConfiguredAttributes() {
        if (this.level().isClientSide || this.attributesApplied || !SquallConfig.SPEC.isLoaded()) return;
        final float previousHealth = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(SquallConfig.HEALTH.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(SquallConfig.ARMOR.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(SquallConfig.DAMAGE.get());
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(SquallConfig.SPEED.get());
        this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(SquallConfig.RESISTANCE.get());
        if (this.loadedFromSave) this.setHealth(Math.min(previousHealth, this.getMaxHealth()));
        else this.setHealth(this.getMaxHealth());
        this.attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        this.applyConfiguredAttributes();
    }

    @Override
    public void tick() {
        super.tick();
        // Client only and purely visual; the server returns here.
        if (!this.level().isClientSide || !this.isAlive()) return;
        final RandomSource random = this.getRandom();
        // Every third tick one idle wisp appears within 0.45 blocks horizontally and 0.9 to 1.8
        // blocks above the feet.
        if (this.tickCount % 3 == 0) {
            this.level().addParticle(
                    SquallContent.WISP.get(),
                    this.getX() + (random.nextDouble() - 0.5) * 0.9,
                    this.getY() + 0.9 + random.nextDouble() * 0.9,
                    this.getZ() + (random.nextDouble() - 0.5) * 0.9,
                    0.0, 0.02, 0.0);
        }
        if (this.cast() != GALE) return;
        // During a gale, two wisps per tick spawn 3 to 8 blocks away and move 4.5% of their offset
        // from a point 1.2 above the feet; one 8 blocks out starts at 0.36 blocks per tick.
        for (int index = 0; index < 2; index++) {
            final double angle = random.nextDouble() * Math.PI * 2.0;
            final double distance = 3.0 + random.nextDouble() * 5.0;
            final double x = this.getX() + Math.cos(angle) * distance;
            final double y = this.getY() + 0.3 + random.nextDouble() * 1.5;
            final double z = this.getZ() + Math.sin(angle) * distance;
            this.level().addParticle(SquallContent.WISP.get(), x, y, z,
                    (this.getX() - x) * 0.045, (this.getY() + 1.2 - y) * 0.045, (this.getZ() - z) * 0.045);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Repeated every step because the config may load after the entity joined the level; the
        // flag makes later calls return at once.
        this.applyConfiguredAttributes();
        if (!(this.level() instanceof ServerLevel level)) return;
        final boolean wasLit = this.lit();
        // Only block light counts, so daylight alone never weakens it.
        final boolean lit = level.getBrightness(LightLayer.BLOCK, BlockPos.containing(this.getEyePosition())) >= SquallConfig.LIGHT_LEVEL.get();
        this.entityData.set(LIT, lit);
        // Sound and log fire only on the step light begins, not every lit step.
        if (lit && !wasLit) {
            this.sound(this.position(), "monolithhurt", 1.0F, 0.5F);
            ThermalShockReforged.LOGGER.debug("Squall weakened by light: squall={}, position={}", this.getUUID(), this.blockPosition());
        }
        // Enrages once; with 554 maximum health and a ratio of 0.5 this happens at 277 or less.
        if (!this.enraged() && this.getHealth() <= this.getMaxHealth() * SquallConfig.PHASE_RATIO.get()) {
            this.enrage(level);
        }
        LivingEntity target = this.getTarget();
        // Targets dead or beyond 64 blocks are dropped; the comparison uses squared distance,
        // 4096.
        if (target != null && (!target.isAlive() || this.distanceToSqr(target) > 64.0 * 64.0)) {
            this.setTarget(null);
            target = null;
        }
        // Drift runs before cast handling, so the body still follows the target while a surge or
        // bolt winds up.
        this.drift(target);
        // Cooldowns also count down while casting or lit.
        if (this.surgeCooldown > 0) this.surgeCooldown--;
        if (this.galeCooldown > 0) this.galeCooldown--;
        if (this.boltCooldown > 0) this.boltCooldown--;
        if (this.recover > 0) this.recover--;
        // An active cast is cancelled by light or advanced by one step; either way no new cast
        // starts this step.
        if (this.cast() != NONE) {
            if (lit) this.interrupt();
            else this.continueCast(level);
            return;
        }
        // Priority is gale when the target is within pull radius, then bolt once enraged, then
        // surge if the target is visible; a skill on cooldown falls through to the next.
        if (lit || target == null || this.recover > 0) return;
        final double distance = this.distanceTo(target);
        if (this.galeCooldown <= 0 && distance <= SquallConfig.GALE_PULL_RADIUS.get()) {
            this.startGale(level);
        } else if (this.enraged() && this.boltCooldown <= 0) {
            this.startBolt(level, target);
        } else if (this.surgeCooldown <= 0 && this.hasLineOfSight(target)) {
            this.startSurge(level, target);
        }
    }

    /**
     * Without a target or during a gale, velocity shrinks to 60% each step. Otherwise it moves
     * horizontally at the drift speed only beyond 4.5 blocks, and vertically at 5% of the gap to
     * 0.5 above the target's feet, clamped to the speed. With speed 0.2 and a target 10 blocks up,
     * 0.525 clamps to 0.2.
     */
    private void drift(final LivingEntity target) {
        if (target == null || this.cast() == GALE) {
            this.setDeltaMovement(this.getDeltaMovement().scale(0.6));
            return;
        }
        final double speed = SquallConfig.DRIFT_SPEED.get();
        final Vec3 horizontal = target.position().subtract(this.position());
        final double distance = horizontal.horizontalDistance();
        Vec3 movement = Vec3.ZERO;
        if (distance > 4.5) movement = new Vec3(horizontal.x / distance * speed, 0.0, horizontal.z / distance * speed);
        final double vertical = Mth.clamp((target.getY() + 0.5 - this.getY()) * 0.05, -speed, speed);
        this.setDeltaMovement(movement.add(0.0, vertical, 0.0));
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Body turns with the head so the model faces the target.
        this.setYBodyRot(this.getYHeadRot());
    }

    /**
     * Stores the skill in synced data and sets the countdown that continueCast decrements.
     */
    private void begin(final int skill, final int duration) {
        this.entityData.set(CAST, skill);
        this.castTicks = duration;
    }

    /**
     * The single mark is grounded under the target as it stands now; the strike later lands there
     * even if the target moves.
     */
    private void startSurge(final ServerLevel level, final LivingEntity target) {
        this.marks.clear();
        final Vec3 mark = ground(level, target.position());
        this.marks.add(mark);
        mark(level, mark, SquallConfig.SURGE_RADIUS.get(), SURGE_WINDUP);
        this.sound(mark, "sparkhum", 1.0F, 0.6F);
        this.begin(SURGE, SURGE_WINDUP);
    }

    /**
     * The marker sits under its start position, but the strike and pull use its position on each
     * later step.
     */
    private void startGale(final ServerLevel level) {
        mark(level, ground(level, this.position()), SquallConfig.GALE_RADIUS.get(), GALE_CHANNEL);
        this.sound(this.position(), "surge_pylon_pulses", 1.2F, 0.6F);
        this.begin(GALE, GALE_CHANNEL);
    }

    /**
     * The first bolt falls under the target, the rest 1.5 to 4 blocks away in random directions. A
     * count of 0 or less makes no marks but still runs the cast.
     */
    private void startBolt(final ServerLevel level, final LivingEntity target) {
        this.marks.clear();
        final RandomSource random = this.getRandom();
        final double radius = SquallConfig.BOLT_RADIUS.get();
        final int count = SquallConfig.BOLT_COUNT.get();
        for (int index = 0; index < count; index++) {
            Vec3 point = target.position();
            if (index > 0) {
                final double angle = random.nextDouble() * Math.PI * 2.0;
                final double distance = 1.5 + random.nextDouble() * 2.5;
                point = point.add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
            }
            point = ground(level, point);
            this.marks.add(point);
            mark(level, point, radius, BOLT_WINDUP);
        }
        this.sound(target.position(), "sparkhum", 1.0F, 1.4F);
        this.begin(BOLT, BOLT_WINDUP);
    }

    /**
     * The countdown drops before the check, so a 20 step windup strikes on the 20th call; gale
     * pulls on every channel step including the last.
     */
    private void continueCast(final ServerLevel level) {
        final int skill = this.cast();
        this.castTicks--;
        if (skill == GALE) this.pull(level);

        if (this.castTicks > 0) return;

        // Damage is read at resolution, so attribute changes during the windup still apply; each
        // skill scales it by its own configured multiplier.
        final double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (skill == SURGE) {
            final double radius = SquallConfig.SURGE_RADIUS.get();
            for (final Vec3 point : this.marks) {
                particle(level, SquallContent.BURST.get(), point.x, point.y + 1.0, point.z, radius * 1.1, 0.0);
                level.sendParticles(SquallContent.WISP.get(), point.x, point.y + 0.5, point.z, 8, radius * 0.4, 0.3, radius * 0.4, 0.03);
                this.strike(level, point, radius, damage * SquallConfig.SURGE_MULTIPLIER.get(), true);
                this.sound(point, "sparkexplode", 1.0F, 0.6F);
            }
            // Full cooldown, shortened by scaled once enraged.
            this.surgeCooldown = this.scaled(SquallConfig.SURGE_COOLDOWN.get());
        } else if (skill == GALE) {
            final double radius = SquallConfig.GALE_RADIUS.get();
            particle(level, SquallContent.BURST.get(), this.getX(), this.getY() + 1.2, this.getZ(), radius * 1.2, 0.0);
            this.strike(level, this.position(), radius, damage * SquallConfig.GALE_MULTIPLIER.get(), false);
            this.sound(this.position(), "sparkexplode", 1.4F, 0.5F);
            this.galeCooldown = this.scaled(SquallConfig.GALE_COOLDOWN.get());
        } else if (skill == BOLT) {
            final double radius = SquallConfig.BOLT_RADIUS.get();
            for (final Vec3 point : this.marks) {
                // Eight bolt particles stacked 1.5 blocks apart, from 0.75 to 11.25 above the
                // mark.
                for (int segment = 0; segment < 8; segment++)
                    particle(level, SquallContent.BOLT.get(), point.x, point.y + 0.75 + segment * 1.5, point.z, 1.5, 0.0);
                particle(level, SquallContent.BURST.get(), point.x, point.y + 0.6, point.z, radius * 1.2, 0.0);
                this.strike(level, point, radius, damage * SquallConfig.BOLT_MULTIPLIER.get(), true);
                this.sound(point, "sparkexplode", 1.0F, 1.3F);
            }
            this.boltCooldown = this.scaled(SquallConfig.BOLT_COOLDOWN.get());
        }
        // Shared end of every cast: forget marks, return to idle, and start recovery.
        this.marks.clear();
        this.entityData.set(CAST, NONE);
        this.recover = RECOVER;
    }

    /**
     * Light cancels the cast without a strike, but only half the cooldown applies; an enraged
     * scaled cooldown of 45 becomes 22 by integer division.
     */
    private void interrupt() {
        final int skill = this.cast();
        if (skill == SURGE) this.surgeCooldown = this.scaled(SquallConfig.SURGE_COOLDOWN.get()) / 2;
        else if (skill == GALE) this.galeCooldown = this.scaled(SquallConfig.GALE_COOLDOWN.get()) / 2;
        else if (skill == BOLT) this.boltCooldown = this.scaled(SquallConfig.BOLT_COOLDOWN.get()) / 2;
        this.marks.clear();
        this.entityData.set(CAST, NONE);
        this.recover = RECOVER;
        ThermalShockReforged.LOGGER.debug("Squall cast interrupted by light: squall={}, skill={}", this.getUUID(), skill);
    }

    private void enrage(final ServerLevel level) {
        this.entityData.set(ENRAGED, true);
        // Ensures a bolt is available within 20 steps of enraging.
        this.boltCooldown = Math.min(this.boltCooldown, 20);
        particle(level, SquallContent.BURST.get(), this.getX(), this.getY() + 1.2, this.getZ(), 5.0, 0.0);
        this.sound(this.position(), "boss_spawn_roar", 1.5F, 0.7F);
        ThermalShockReforged.LOGGER.debug("Squall entered phase two: squall={}, health={}/{}", this.getUUID(), this.getHealth(), this.getMaxHealth());
    }

    /**
     * Pulls each living, non creative, non spectator player 1.5 to radius blocks from a point 0.5
     * above the feet horizontally toward it. The push is scaled by one minus knockback resistance,
     * so resistance 1 or more makes a player immune. hurtMarked makes the server send the new
     * velocity to the client.
     */
    private void pull(final ServerLevel level) {
        final double radius = SquallConfig.GALE_PULL_RADIUS.get();
        final double strength = SquallConfig.GALE_PULL_STRENGTH.get();
        final Vec3 anchor = this.position().add(0.0, 0.5, 0.0);
        for (final Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius),
                candidate -> candidate.isAlive() && !candidate.isCreative() && !candidate.isSpectator())) {
            final Vec3 pull = anchor.subtract(player.position());
            final double distance = pull.length();
            if (distance < 1.5 || distance > radius) continue;
            final double resistance = 1.0 - player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
            if (resistance <= 0.0) continue;
            player.push(pull.x / distance * strength * resistance, 0.0, pull.z / distance * strength * resistance);
            player.hurtMarked = true;
        }
    }

    private void strike(final ServerLevel level, final Vec3 point, final double radius,
                        final double damage, final boolean lifts) {
        // Candidates come from a box, then a horizontal circle; with radius 3 it reaches 3.5
        // blocks sideways and 4.5 blocks up or down.
        final double horizontalSq = (radius + 0.5) * (radius + 0.5);
        final AABB area = new AABB(point, point).inflate(radius + 0.5, radius + 1.5, radius + 0.5);
        for (final LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                candidate -> candidate != this && candidate.isAlive() && !(candidate instanceof Enemy))) {
            if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) continue;
            if (entity.position().subtract(point).horizontalDistanceSqr() > horizontalSq) continue;
            // Knockback and lift follow only a hit that actually landed.
            if (!entity.hurt(this.damageSources().mobAttack(this), (float) damage)) continue;
            Vec3 away = entity.position().subtract(point);
            // A victim standing exactly on the point is pushed along the line from the squall
            // instead.
            if (away.horizontalDistanceSqr() < 1.0E-4) away = entity.position().subtract(this.position());
            // knockback moves against the given vector, so passing the negated offset pushes
            // victims away from the point.
            entity.knockback(SquallConfig.SKILL_KNOCKBACK.get(), -away.x, -away.z);
            if (lifts) {
                final double resistance = 1.0 - entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
                if (resistance > 0.0) entity.push(0.0, 0.25 * resistance, 0.0);
            }
            entity.hurtMarked = true;
        }
    }

    /**
     * Unchanged before the enraged phase; afterwards multiplied, rounded and kept at least 1, so
     * 200 with a scale of 0.6 gives 120.
     */
    private int scaled(final int cooldown) {
        if (!this.enraged()) return cooldown;
        return Math.max(1, (int) Math.round(cooldown * SquallConfig.PHASE_COOLDOWN_SCALE.get()));
    }

    /**
     * Steps down at most six blocks until the block below has collision, keeping x and z; a point
     * ten blocks above ground lands six blocks lower.
     */
    private static Vec3 ground(final ServerLevel level, final Vec3 position) {
        final BlockPos.MutableBlockPos cursor = BlockPos.containing(position).mutable();
        for (int drop = 0; drop < 6; drop++) {
            final BlockPos below = cursor.below();
            if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()) break;
            cursor.move(Direction.DOWN);
        }
        return new Vec3(position.x, cursor.getY(), position.z);
    }

    /**
     * The duration lets the marker last exactly the windup it announces.
     */
    private static void mark(final ServerLevel level, final Vec3 point, final double radius, final int duration) {
        particle(level, SquallContent.MARK.get(), point.x, point.y + 0.05, point.z, radius, duration);
    }

    // With a count of 0 the two values reach the particle as its motion components.
    private static void particle(final ServerLevel level, final ParticleOptions type,
                                 final double x, final double y, final double z,
                                 final double size, final double duration) {
        level.sendParticles(type, x, y, z, 0, size, duration, 0.0, 1.0);
    }

    /**
     * Sounds are looked up by id under the mod namespace; an id without a registered sound is
     * skipped, and a null player lets every nearby player hear it.
     */
    private void sound(final Vec3 point, final String id, final float volume, final float pitch) {
        final SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(SquallContent.id(id));
        if (sound != null) this.level().playSound(null, point.x, point.y, point.z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Grants every remaining criterion of the kill advancement once, only when the entity is
     * really dead and the killer is a server player.
     */
    @Override
    public void die(final DamageSource source) {
        super.die(source);
        if (!this.dead || this.deathAwarded || !(source.getEntity() instanceof ServerPlayer player)) return;
        this.deathAwarded = true;

        final AdvancementHolder advancement = player.server.getAdvancements()
                .get(SquallContent.id("squall_kill_get"));
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Squall kill advancement is unavailable: squall_kill_get");
            return;
        }

        final AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        if (progress.isDone()) return;
        for (final String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(advancement, criterion);
        }
    }

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("SquallDeathAwarded", this.deathAwarded);
        tag.putBoolean("SquallEnraged", this.enraged());
        tag.putInt("SquallSurgeCooldown", this.surgeCooldown);
        tag.putInt("SquallGaleCooldown", this.galeCooldown);
        tag.putInt("SquallBoltCooldown", this.boltCooldown);
    }

    /**
     * loadedFromSave is set before the superclass reads health, and attributesApplied is cleared
     * so configured attributes are applied again while keeping the saved health. Negative saved
     * cooldowns are clamped to 0.
     */
    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        this.loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        this.attributesApplied = false;
        this.deathAwarded = tag.getBoolean("SquallDeathAwarded");
        this.entityData.set(ENRAGED, tag.getBoolean("SquallEnraged"));
        this.surgeCooldown = Math.max(0, tag.getInt("SquallSurgeCooldown"));
        this.galeCooldown = Math.max(0, tag.getInt("SquallGaleCooldown"));
        this.boltCooldown = Math.max(0, tag.getInt("SquallBoltCooldown"));
        this.applyConfiguredAttributes();
    }
}
