// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.EffectParticleModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<List<ParticleOptions>> DATA_EFFECT_PARTICLES =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.PARTICLES);
    private static final EntityDataAccessor<Integer> DATA_ARROW_COUNT_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected Stack<DamageContainer> damageContainers = new Stack<>();
    private boolean effectsDirty = true;

    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim;
    public float oAttackAnim;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    protected boolean dead;
    protected int noActionTime;
    protected float lastHurt;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable private DamageSource lastDamageSource;
    private long lastDamageStamp;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private float absorptionAmount;
    @Nullable private BlockPos sleepingPos;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.setHealth(this.getMaxHealth());
        this.yHeadRot = this.getYRot();
        this.yBodyRot = this.getYRot();
    }

    /**
     * The game's builder also registers more attributes, including the scale attribute; this stub
     * registers only these eleven.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.ATTACK_KNOCKBACK)
                .add(Attributes.JUMP_STRENGTH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
        builder.define(DATA_EFFECT_PARTICLES, List.of());
        builder.define(DATA_ARROW_COUNT_ID, 0);
    }

    // Declared here as in the game (the mod's mixin injects into LivingEntity's own method).
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
    }

    // --- attributes and health ---

    public AttributeMap getAttributes() {
        return this.attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return this.attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.attributes.getValue(attribute);
    }

    public float getHealth() {
        return this.entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        this.entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, this.getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) this.getAttributeValue(Attributes.MAX_HEALTH);
    }

    public int getArmorValue() {
        return Mth.floor(this.getAttributeValue(Attributes.ARMOR));
    }

    public final int getArrowCount() {
        return this.entityData.get(DATA_ARROW_COUNT_ID);
    }

    public final void setArrowCount(int count) {
        this.entityData.set(DATA_ARROW_COUNT_ID, count);
    }

    public float getAbsorptionAmount() {
        return this.absorptionAmount;
    }

    /**
     * This stub only clamps negative amounts up to 0; the game also caps absorption at the
     * entity's maximum absorption attribute.
     */
    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /**
     * Always 1 in this stub, so dimensions never scale; the game reads the scale attribute here.
     */
    public float getScale() {
        return 1.0F;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return super.getDefaultDimensions(pose).scale(this.getScale());
    }

    public boolean isHurt() {
        return this.getHealth() > 0.0F && this.getHealth() < this.getMaxHealth();
    }

    public boolean isDeadOrDying() {
        return this.getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !this.isRemoved() && this.getHealth() > 0.0F;
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        amount = event.isCanceled() ? 0.0F : event.getAmount();
        if (amount <= 0.0F) return;
        float health = this.getHealth();
        if (health > 0.0F) this.setHealth(health + amount);
    }

    // --- damage ---

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, this stub does no shield blocking, adds no extra freezing damage and
        // makes no totem check, so a fatal hit always reaches die.
        if (this.isInvulnerableTo(source) || this.level().isClientSide || this.isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && this.hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        this.damageContainers.push(container);
        try {
            if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
            this.noActionTime = 0;
            amount = container.getNewDamage();
            if (amount < 0.0F) amount = 0.0F;
            if (this.invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
                if (amount <= this.lastHurt) return false;
                container.setNewDamage(amount - this.lastHurt);
                this.actuallyHurt(source, container.getNewDamage());
                this.lastHurt = amount;
            } else {
                this.lastHurt = amount;
                this.invulnerableTime = container.getPostAttackInvulnerabilityTicks();
                this.actuallyHurt(source, amount);
                this.hurtDuration = 10;
                this.hurtTime = this.hurtDuration;
            }
            Entity attacker = source.getEntity();
            if (attacker instanceof LivingEntity living && !source.is(DamageTypeTags.NO_ANGER)) this.setLastHurtByMob(living);
            if (attacker instanceof Player player) {
                this.lastHurtByPlayerTime = 100;
                this.lastHurtByPlayer = player;
            }
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
                double dx = direct.getX() - this.getX();
                double dz = direct.getZ() - this.getZ();
                // When the attacker stands almost on top of the target, this stub skips knockback;
                // the game picks a small random direction and knocks back anyway.
                if (dx * dx + dz * dz >= 1.0E-4D) this.knockback(0.4F, dx, dz);
                this.hurtMarked = true;
            }
            if (this.isDeadOrDying()) {
                this.die(source);
            } else {
                this.playHurtSound(source);
            }
            this.lastDamageSource = source;
            this.lastDamageStamp = this.level().getGameTime();
            return true;
        } finally {
            this.damageContainers.pop();
        }
    }

    @Override
    protected void onBelowWorld() {
        this.hurt(this.damageSources().fellOutOfWorld(), 4.0F);
    }

    /**
     * Unlike the game, this stub records no combat-tracker entry for the hit.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return;
        DamageContainer container = this.damageContainers.peek();
        container.setReduction(DamageContainer.Reduction.ARMOR,
                container.getNewDamage() - this.getDamageAfterArmorAbsorb(source, container.getNewDamage()));
        this.getDamageAfterMagicAbsorb(source, container.getNewDamage());
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = pre.getNewDamage();
        float absorbed = Math.min(this.getAbsorptionAmount(), damage);
        container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        this.setAbsorptionAmount(this.getAbsorptionAmount() - absorbed);
        float left = container.getNewDamage();
        if (left != 0.0F) this.setHealth(this.getHealth() - left);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /**
     * The game also wears down the armor being worn and lets enchantments change armor
     * effectiveness; this stub applies only the plain armor and toughness formula.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = this.getArmorValue();
        float toughness = (float) this.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - amount / f, armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        // Only the resistance effect reduces damage here; the game also subtracts enchantment
        // protection.
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        if (this.hasEffect(MobEffects.DAMAGE_RESISTANCE) && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int level = (this.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier() + 1) * 5;
            float reduced = Math.max(amount * (25 - level) / 25.0F, 0.0F);
            if (!this.damageContainers.isEmpty()) this.damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount - reduced);
            amount = reduced;
        }
        return amount;
    }

    /**
     * The game first posts a NeoForge knockback event that may change or cancel the push; this
     * stub posts none.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0D - this.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D) return;
        this.hasImpulse = true;
        Vec3 motion = this.getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength);
        this.setDeltaMovement(motion.x / 2.0D - push.x, this.onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y,
                motion.z / 2.0D - push.z);
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (this.isRemoved() || this.dead) return;
        Entity killer = source.getEntity();
        LivingEntity credit = this.getKillCredit();
        if (credit != null) credit.awardKillScore(this, 0, source);
        this.dead = true;
        if (this.level() instanceof ServerLevel server) {
            if (killer == null || killer.killedEntity(server, this)) this.dropAllDeathLoot(server, source);
            server.broadcastEntityEvent(this, (byte) 3);
        }
        this.setPose(Pose.DYING);
    }

    /**
     * The game also drops equipment, collects all drops and posts NeoForge's living-drops event
     * before spawning them; this stub spawns loot straight away.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        this.dropFromLootTable(source, this.lastHurtByPlayerTime > 0);
        this.dropExperience(source.getEntity());
    }

    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getLootTable() {
        return this.getDefaultLootTable();
    }

    protected net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getDefaultLootTable() {
        return this.getType().getDefaultLootTable();
    }

    protected void dropFromLootTable(DamageSource source, boolean hitByPlayer) {
        if (!(this.level() instanceof ServerLevel server)) return;
        net.minecraft.world.level.storage.loot.LootTable table = server.getServer().reloadableRegistries().getLootTable(this.getLootTable());
        net.minecraft.world.level.storage.loot.LootParams params = new net.minecraft.world.level.storage.loot.LootParams.Builder(server)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, this.position())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);
        for (ItemStack stack : table.getRandomItems(params)) this.spawnAtLocation(stack);
    }

    /**
     * Unlike the game, no experience-drop event is posted and the mob-loot game rule is not
     * checked.
     */
    protected void dropExperience(@Nullable Entity attacker) {
        if (this.level() instanceof ServerLevel server
                && (this.isAlwaysExperienceDropper() || this.lastHurtByPlayerTime > 0 && this.shouldDropExperience())) {
            ExperienceOrb.award(server, this.position(), this.getExperienceReward(server, attacker));
        }
    }

    public int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return this.getBaseExperienceReward();
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    protected boolean isAlwaysExperienceDropper() {
        return false;
    }

    public boolean shouldDropExperience() {
        return true;
    }

    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= 20 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        int damage = this.calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        if (damage > 0) {
            this.hurt(source, damage);
            return true;
        }
        return false;
    }

    /**
     * The game first returns 0 for entity types tagged as immune to fall damage; this stub has no
     * such check.
     */
    protected int calculateFallDamage(float distance, float multiplier) {
        double safe = this.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return Mth.ceil((distance - safe) * multiplier * this.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = this.getHurtSound(source);
        if (sound != null) this.playSound(sound, this.getSoundVolume(), this.getVoicePitch());
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return (this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F;
    }

    // --- who hurt whom ---

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return this.lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return this.lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.tickCount;
    }

    @Nullable
    public LivingEntity getLastHurtMob() {
        return this.lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return this.lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = this.tickCount;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        if (this.level().getGameTime() - this.lastDamageStamp > 40L) this.lastDamageSource = null;
        return this.lastDamageSource;
    }

    @Nullable
    public LivingEntity getKillCredit() {
        if (this.lastHurtByPlayer != null) return this.lastHurtByPlayer;
        return this.lastHurtByMob;
    }

    /**
     * The game also refuses player targets on peaceful difficulty; this stub only asks the target.
     */
    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return !this.isInvulnerable() && this.canBeSeenByAnyone();
    }

    public boolean canBeSeenByAnyone() {
        return !this.isSpectator() && this.isAlive();
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != this.level()) return false;
        Vec3 from = new Vec3(this.getX(), this.getEyeY(), this.getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        if (to.distanceTo(from) > 128.0D) return false;
        return this.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // --- effects ---

    protected void tickEffects() {
        Iterator<Holder<MobEffect>> iterator = this.activeEffects.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                Holder<MobEffect> holder = iterator.next();
                MobEffectInstance instance = this.activeEffects.get(holder);
                if (!instance.tick(this, () -> this.onEffectUpdated(instance, true, null))) {
                    if (!this.level().isClientSide && !NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance)).isCanceled()) {
                        iterator.remove();
                        this.onEffectRemoved(instance);
                    }
                } else if (instance.getDuration() % 600 == 0) {
                    this.onEffectUpdated(instance, false, null);
                }
            }
        } catch (java.util.ConcurrentModificationException ignored) {
            // An effect's tick removed or added effects; the rest tick next time, as in the game.
        }
        if (this.effectsDirty) {
            if (!this.level().isClientSide) this.updateSynchronizedMobEffectParticles();
            this.effectsDirty = false;
        }
        List<ParticleOptions> particles = this.entityData.get(DATA_EFFECT_PARTICLES);
        // The game spawns fewer particles when all effects are ambient; this stub ignores ambience
        // and thins them only for invisible entities.
        if (!particles.isEmpty() && this.random.nextInt(this.isInvisible() ? 15 : 4) == 0) {
            ParticleOptions particle = particles.get(this.random.nextInt(particles.size()));
            this.level().addParticle(particle, this.getRandomX(0.5D), this.getRandomY(), this.getRandomZ(0.5D), 1.0D, 1.0D, 1.0D);
        }
    }

    /**
     * In the game this update also sets the entity's invisibility from the invisibility effect;
     * this stub never changes it.
     */
    private void updateSynchronizedMobEffectParticles() {
        List<ParticleOptions> particles = new ArrayList<>();
        for (MobEffectInstance instance : this.activeEffects.values()) {
            EffectParticleModificationEvent event = NeoForge.EVENT_BUS.post(new EffectParticleModificationEvent(this, instance));
            if (event.isVisible()) particles.add(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, instance.getEffect().value().getColor()));
        }
        this.entityData.set(DATA_EFFECT_PARTICLES, List.copyOf(particles));
        this.setGlowingTag(this.hasEffect(MobEffects.GLOWING));
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return this.activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return this.activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return this.activeEffects.get(effect);
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return this.addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!this.canBeAffected(instance)) return false;
        MobEffectInstance old = this.activeEffects.get(instance.getEffect());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        boolean changed = false;
        if (old == null) {
            this.activeEffects.put(instance.getEffect(), instance);
            this.onEffectAdded(instance, source);
            changed = true;
            instance.onEffectStarted(this);
        } else if (old.update(instance)) {
            this.onEffectUpdated(old, true, source);
            changed = true;
        }
        return changed;
    }

    /**
     * Always true here; the game rejects some effects by entity-type tags and posts NeoForge's
     * applicable event.
     */
    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    @Nullable
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return this.activeEffects.remove(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect)).isCanceled()) return false;
        MobEffectInstance instance = this.removeEffectNoUpdate(effect);
        if (instance != null) {
            this.onEffectRemoved(instance);
            return true;
        }
        return false;
    }

    public boolean removeAllEffects() {
        if (this.level().isClientSide) return false;
        boolean removed = false;
        for (MobEffectInstance instance : List.copyOf(this.activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) continue;
            this.activeEffects.remove(instance.getEffect());
            this.onEffectRemoved(instance);
            removed = true;
        }
        return removed;
    }

    public boolean removeEffectsCuredBy(EffectCure cure) {
        if (this.level().isClientSide) return false;
        boolean removed = false;
        for (MobEffectInstance instance : List.copyOf(this.activeEffects.values())) {
            if (!instance.getCures().contains(cure)) continue;
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) continue;
            this.activeEffects.remove(instance.getEffect());
            this.onEffectRemoved(instance);
            removed = true;
        }
        return removed;
    }

    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
        this.effectsDirty = true;
        if (!this.level().isClientSide) instance.getEffect().value().addAttributeModifiers(this.getAttributes(), instance.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean forced, @Nullable Entity source) {
        this.effectsDirty = true;
        if (forced && !this.level().isClientSide) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(this.getAttributes());
            effect.addAttributeModifiers(this.getAttributes(), instance.getAmplifier());
            this.refreshDirtyAttributes();
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        this.effectsDirty = true;
        if (!this.level().isClientSide) {
            instance.getEffect().value().removeAttributeModifiers(this.getAttributes());
            this.refreshDirtyAttributes();
        }
    }

    /**
     * Only health is clamped here; the game also refreshes dimensions when the scale attribute
     * changes.
     */
    private void refreshDirtyAttributes() {
        if (this.getHealth() > this.getMaxHealth()) this.setHealth(this.getMaxHealth());
    }

    // --- equipment and hands ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // In the game these equipment accessors are abstract and each subclass stores its own
        // items; this stub keeps one slot map here and returns empty stacks for unset slots.
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(this.getItemBySlot(EquipmentSlot.FEET), this.getItemBySlot(EquipmentSlot.LEGS),
                this.getItemBySlot(EquipmentSlot.CHEST), this.getItemBySlot(EquipmentSlot.HEAD));
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return this.getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.getMainHandItem() : this.getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public HumanoidArm getMainArm() {
        // Fixed to the right arm; getMainArm is abstract in the game.
        return HumanoidArm.RIGHT;
    }

    public ItemStack eat(Level level, ItemStack food, net.minecraft.world.food.FoodProperties properties) {
        for (net.minecraft.world.food.FoodProperties.PossibleEffect effect : properties.effects()) {
            // Unlike the game, this stub applies food effects on the client as well and plays no
            // eating sound.
            if (this.random.nextFloat() < effect.probability()) this.addEffect(new MobEffectInstance(effect.effect()));
        }
        food.consume(1, this);
        return food;
    }

    /**
     * Empty here; the game has the server broadcast a pickup packet for the taken entity.
     */
    public void take(Entity entity, int amount) {
    }

    public void calculateEntityAnimation(boolean includeHeight) {
        float dx = (float) (this.getX() - this.xo);
        float dy = includeHeight ? (float) (this.getY() - this.yo) : 0.0F;
        float dz = (float) (this.getZ() - this.zo);
        float distance = Math.min((float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0F, 1.0F);
        this.walkAnimation.update(distance, 0.4F);
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        // This stub sends the same event byte for every slot; the game chooses the event from the
        // slot.
        this.level().broadcastEntityEvent(this, (byte) 47);
    }

    // Swaps the attribute modifiers of items that changed slot contents since the last tick (armor, weapon damage...).
    private void detectEquipmentUpdates() {
        // Unlike the game, no NeoForge equipment-change event is posted and no equipment update is
        // sent to clients.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = this.lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = this.getItemBySlot(slot);
            if (ItemStack.matches(previous, current)) continue;
            this.forEachModifier(previous, slot, (attribute, modifier) -> {
                AttributeInstance instance = this.attributes.getInstance(attribute);
                if (instance != null) instance.removeModifier(modifier.id());
            });
            this.forEachModifier(current, slot, (attribute, modifier) -> {
                AttributeInstance instance = this.attributes.getInstance(attribute);
                if (instance != null) instance.addOrUpdateTransientModifier(modifier);
            });
            this.lastEquipment.put(slot, current.copy());
        }
        if (this.getHealth() > this.getMaxHealth()) this.setHealth(this.getMaxHealth());
    }

    private void forEachModifier(ItemStack stack, EquipmentSlot slot,
            java.util.function.BiConsumer<Holder<Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (stack.isEmpty()) return;
        for (net.minecraft.world.item.component.ItemAttributeModifiers.Entry entry : stack.getOrDefault(
                net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY).modifiers()) {
            if (entry.slot().test(slot)) action.accept(entry.attribute(), entry.modifier());
        }
    }

    // --- using items ---

    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return this.useItem;
    }

    public int getTicksUsingItem() {
        return this.isUsingItem() ? this.useItem.getUseDuration(this) - this.useItemRemaining : 0;
    }

    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public InteractionHand getUsedItemHand() {
        return this.usedHand;
    }

    public void startUsingItem(InteractionHand hand) {
        // The game posts a NeoForge use-start event that can change the duration or cancel, and
        // syncs the using state; this stub does neither.
        ItemStack stack = this.getItemInHand(hand);
        if (!stack.isEmpty() && !this.isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.getUseDuration(this);
            this.usedHand = hand;
        }
    }

    protected void updatingUsingItem() {
        if (!this.isUsingItem()) return;
        ItemStack held = this.getItemInHand(this.usedHand);
        if (ItemStack.isSameItem(held, this.useItem)) {
            this.useItem = held;
            this.useItem.onUseTick(this.level(), this, this.useItemRemaining);
            // The game fires a use-tick event and does not complete items used on release; this
            // stub completes any item when the count reaches 0.
            if (--this.useItemRemaining == 0 && !this.level().isClientSide) this.completeUsingItem();
        } else {
            this.stopUsingItem();
        }
    }

    protected void completeUsingItem() {
        if (!this.isUsingItem()) return;
        InteractionHand hand = this.usedHand;
        // Unlike the game, no NeoForge finish event is posted here.
        ItemStack result = this.useItem.finishUsingItem(this.level(), this);
        if (result != this.useItem) this.setItemInHand(hand, result);
        this.stopUsingItem();
    }

    public void releaseUsingItem() {
        // The game first posts a cancellable stop event; this stub always releases.
        if (this.isUsingItem()) this.useItem.releaseUsing(this.level(), this, this.useItemRemaining);
        this.stopUsingItem();
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    public boolean isBlocking() {
        return this.isUsingItem() && this.useItem.getUseAnimation() == UseAnim.BLOCK && this.getTicksUsingItem() >= 5;
    }

    // --- swinging ---

    public void swing(InteractionHand hand) {
        this.swing(hand, false);
    }

    /**
     * updateSelf is ignored and no swing is sent to other clients, unlike the game, which
     * broadcasts the animation from the server.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        ItemStack held = this.getItemInHand(hand);
        if (!held.isEmpty() && held.getItem().onEntitySwing(held, this, hand)) return;
        if (!this.swinging || this.swingTime >= this.getCurrentSwingDuration() / 2 || this.swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    protected int getCurrentSwingDuration() {
        // Fixed at 6 here; the game shortens the swing with haste and lengthens it with mining
        // fatigue.
        return 6;
    }

    protected void updateSwingTime() {
        int duration = this.getCurrentSwingDuration();
        if (this.swinging) {
            this.swingTime++;
            if (this.swingTime >= duration) {
                this.swingTime = 0;
                this.swinging = false;
            }
        } else {
            this.swingTime = 0;
        }
        this.attackAnim = (float) this.swingTime / duration;
    }

    public float getAttackAnim(float partialTick) {
        float delta = this.attackAnim - this.oAttackAnim;
        if (delta < 0.0F) delta++;
        return this.oAttackAnim + delta * partialTick;
    }

    // --- rotation ---

    @Override
    public float getYHeadRot() {
        return this.yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // --- ticking and movement ---

    @Override
    public void baseTick() {
        this.oAttackAnim = this.attackAnim;
        super.baseTick();
        if (this.isAlive()) {
            boolean breathes = this.canBreatheUnderwater() || this.hasEffect(MobEffects.WATER_BREATHING)
                    || this instanceof Player player && player.getAbilities().invulnerable;
            if (this.isEyeInFluid(net.minecraft.tags.FluidTags.WATER) && !breathes) {
                // Air drops by exactly 1 per tick here; the game may keep air depending on the
                // oxygen bonus attribute.
                this.setAirSupply(this.getAirSupply() - 1);
                if (this.getAirSupply() == -20) {
                    this.setAirSupply(0);
                    this.hurt(this.damageSources().drown(), 2.0F);
                }
            } else if (this.getAirSupply() < this.getMaxAirSupply()) {
                this.setAirSupply(Math.min(this.getAirSupply() + 4, this.getMaxAirSupply()));
            }
        }
        if (this.hurtTime > 0) this.hurtTime--;
        if (this.invulnerableTime > 0) this.invulnerableTime--;
        if (this.isDeadOrDying()) this.tickDeath();
        if (this.lastHurtByPlayerTime > 0) this.lastHurtByPlayerTime--;
        else this.lastHurtByPlayer = null;
        if (this.lastHurtMob != null && !this.lastHurtMob.isAlive()) this.lastHurtMob = null;
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.isAlive() || this.tickCount - this.lastHurtByMobTimestamp > 100)) {
            this.setLastHurtByMob(null);
        }
        this.tickEffects();
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRotO = this.yHeadRot;
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    public void tick() {
        super.tick();
        this.updatingUsingItem();
        if (!this.level().isClientSide) this.detectEquipmentUpdates();
        if (!this.isRemoved()) this.aiStep();
        if (this.isDeadOrDying()) return;
        if (this.getDeltaMovement().horizontalDistanceSqr() > 2.5E-7D && this.zza != 0.0F) this.yBodyRot = this.getYRot();
    }

    public void aiStep() {
        if (this.noJumpDelay > 0) this.noJumpDelay--;
        Vec3 motion = this.getDeltaMovement();
        this.setDeltaMovement(Math.abs(motion.x) < 0.003D ? 0.0D : motion.x, Math.abs(motion.y) < 0.003D ? 0.0D : motion.y,
                Math.abs(motion.z) < 0.003D ? 0.0D : motion.z);
        if (this.isImmobile()) {
            this.jumping = false;
            this.xxa = 0.0F;
            this.zza = 0.0F;
        } else if (!this.level().isClientSide) {
            this.serverAiStep();
        }
        if (this.jumping && this.onGround() && this.noJumpDelay == 0) {
            this.jumpFromGround();
            this.noJumpDelay = 10;
        }
        if (!this.level().isClientSide && !this.isDeadOrDying()) {
            // Frozen ticks only thaw in this stub; the game also adds them while the entity stands
            // in powder snow.
            this.setTicksFrozen(Math.max(0, this.getTicksFrozen() - 2));
            if (this.tickCount % 40 == 0 && this.isFullyFrozen() && this.canFreeze()) this.hurt(this.damageSources().freeze(), 1.0F);
        }
        this.xxa *= 0.98F;
        this.zza *= 0.98F;
        Vec3 input = new Vec3(this.xxa, this.yya, this.zza);
        if (this.getControllingPassenger() instanceof Player player && this.isAlive()) this.travelRidden(player, input);
        else this.travel(input);
        this.pushEntities();
    }

    private void travelRidden(Player player, Vec3 input) {
        Vec3 riddenInput = this.getRiddenInput(player, input);
        this.tickRidden(player, riddenInput);
        this.setSpeed(this.getRiddenSpeed(player));
        this.travel(riddenInput);
    }

    protected void tickRidden(Player player, Vec3 input) {
    }

    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(Player player) {
        return this.getSpeed();
    }

    protected void serverAiStep() {
    }

    protected boolean isImmobile() {
        return this.isDeadOrDying();
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    protected float getJumpPower() {
        // The game also multiplies jump strength by the jump factor of the block below; this stub
        // ignores that block.
        float boost = this.hasEffect(MobEffects.JUMP) ? 0.1F * (this.getEffect(MobEffects.JUMP).getAmplifier() + 1.0F) : 0.0F;
        return (float) this.getAttributeValue(Attributes.JUMP_STRENGTH) + boost;
    }

    protected void jumpFromGround() {
        Vec3 motion = this.getDeltaMovement();
        // The game adds a forward boost when sprinting and posts a NeoForge jump event; this stub
        // only raises vertical speed.
        this.setDeltaMovement(motion.x, Math.max(this.getJumpPower(), motion.y), motion.z);
        this.hasImpulse = true;
    }

    @Override
    protected double getDefaultGravity() {
        return this.getAttributeValue(Attributes.GRAVITY);
    }

    public void travel(Vec3 input) {
        double gravity = this.getGravity();
        if (this.isInWater()) {
            this.moveRelative(0.02F, input);
            this.move(MoverType.SELF, this.getDeltaMovement());
            Vec3 motion = this.getDeltaMovement().scale(0.8D);
            this.setDeltaMovement(motion.x, motion.y - gravity / 16.0D, motion.z);
            return;
        }
        // Ground friction is fixed at 0.6 here; the game reads the friction of the block below, so
        // ice acts like plain ground in this stub.
        float friction = this.onGround() ? 0.6F * 0.91F : 0.91F;
        // The cube here uses 0.6 × 0.91 = 0.546, so 0.216 / 0.1628 ≈ 1.33 times the speed is
        // applied on the ground; the game cubes the block friction alone, 0.6, which gives exactly
        // 1.
        this.moveRelative(this.onGround() ? this.getSpeed() * (0.21600002F / (friction * friction * friction)) : this.getFlyingSpeed(), input);
        this.move(MoverType.SELF, this.getDeltaMovement());
        Vec3 motion = this.getDeltaMovement();
        double y = motion.y;
        if (this.hasEffect(MobEffects.LEVITATION)) y += (0.05D * (this.getEffect(MobEffects.LEVITATION).getAmplifier() + 1) - y) * 0.2D;
        else y -= gravity;
        this.setDeltaMovement(motion.x * friction, this.isNoGravity() ? y : y * 0.98D, motion.z * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double length = input.lengthSqr();
        if (length < 1.0E-7D) return;
        Vec3 v = (length > 1.0D ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(this.getYRot() * Mth.DEG_TO_RAD);
        float cos = Mth.cos(this.getYRot() * Mth.DEG_TO_RAD);
        this.setDeltaMovement(this.getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    protected float getFlyingSpeed() {
        return this.getControllingPassenger() instanceof Player ? this.getSpeed() * 0.1F : 0.02F;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    protected void pushEntities() {
        for (Entity other : this.level().getEntities(this, this.getBoundingBox(), e -> e.isPushable() && !e.isSpectator())) {
            this.doPush(other);
        }
    }

    protected void doPush(Entity entity) {
        entity.push(this);
    }

    @Override
    public boolean isPushable() {
        return this.isAlive() && !this.isSpectator() && !this.onClimbable();
    }

    /** Climbing: the block at the feet says whether it is a ladder for this entity. */
    public boolean onClimbable() {
        if (this.isSpectator()) return false;
        BlockPos pos = this.blockPosition();
        net.minecraft.world.level.block.state.BlockState state = this.level().getBlockState(pos);
        return state.getBlock().isLadder(state, this.level(), pos, this);
    }

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    public int getNoActionTime() {
        return this.noActionTime;
    }

    public boolean isBaby() {
        return false;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    public boolean isSleeping() {
        return this.sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        if (this.isPassenger()) this.stopRiding();
        this.sleepingPos = pos;
        this.setPose(Pose.SLEEPING);
        this.setPos(pos.getX() + 0.5D, pos.getY() + 0.6875D, pos.getZ() + 0.5D);
        this.setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        this.sleepingPos = null;
        this.setPose(Pose.STANDING);
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        super.checkFallDamage(y, onGround, state, pos);
    }

    // --- save and load ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only these fields and the effects are saved; the game also stores attributes, sleeping
        // position and other state.
        tag.putFloat("Health", this.getHealth());
        tag.putShort("HurtTime", (short) this.hurtTime);
        tag.putShort("DeathTime", (short) this.deathTime);
        tag.putFloat("AbsorptionAmount", this.getAbsorptionAmount());
        if (!this.activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : this.activeEffects.values()) {
                CompoundTag effect = new CompoundTag();
                effect.putString("id", instance.getEffect().getRegisteredName());
                effect.putInt("amplifier", instance.getAmplifier());
                effect.putInt("duration", instance.getDuration());
                effect.putBoolean("ambient", instance.isAmbient());
                effect.putBoolean("show_particles", instance.isVisible());
                effect.putBoolean("show_icon", instance.showIcon());
                list.add(effect);
            }
            tag.put("active_effects", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        this.setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("active_effects", 9)) {
            ListTag list = tag.getList("active_effects", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag effect = list.getCompound(i);
                net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT
                        .getHolder(net.minecraft.resources.ResourceLocation.parse(effect.getString("id")))
                        .ifPresent(holder -> this.activeEffects.put(holder, new MobEffectInstance(holder, effect.getInt("duration"),
                                effect.getInt("amplifier"), effect.getBoolean("ambient"), effect.getBoolean("show_particles"),
                                effect.getBoolean("show_icon"))));
            }
        }
        if (tag.contains("Health", 99)) this.setHealth(tag.getFloat("Health"));
        this.hurtTime = tag.getShort("HurtTime");
        this.deathTime = tag.getShort("DeathTime");
    }
}
