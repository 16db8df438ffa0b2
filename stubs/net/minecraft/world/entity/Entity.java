// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Keeps an entity's identity, position, rotation, size, passengers, fire, portal and save state in
 * plain fields, and runs a reduced tick: baseTick counts fire down, advances any portal in
 * progress and discards the entity once it falls below the world, while move shifts the position
 * and checks only the block underneath. Subclasses must supply the synced-data definitions and
 * their own save fields. The constructor calls defineSynchedData before any subclass field
 * initialisers have run, so an override there sees those fields at their Java defaults.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    protected UUID uuid = Mth.createInsecureUUID(this.random);
    public int tickCount;
    protected boolean firstTick = true;
    private boolean addedToLevel;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;

    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public float fallDistance;
    public int invulnerableTime;
    protected boolean wasTouchingWater;

    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Entity vehicle;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    @Nullable private RemovalReason removalReason;

    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean glowingTag;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean spawnCancelled;
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    @Nullable public PortalProcessor portalProcess;
    private int portalCooldown;
    private int airSupply = this.getMaxAirSupply();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = this.dimensions.eyeHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0D, 0.0D, 0.0D);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // --- identity ---

    public EntityType<?> getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return this.level instanceof ServerLevel server ? server.getServer() : null;
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return this.level.registryAccess();
    }

    public DamageSources damageSources() {
        return this.level.damageSources();
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }

    public Set<String> getTags() {
        return this.tags;
    }

    public boolean addTag(String tag) {
        return this.tags.size() < 1024 && this.tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return this.tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        if (this.persistentData == null) this.persistentData = new CompoundTag();
        return this.persistentData;
    }

    // --- level membership (NeoForge) ---

    public void onAddedToLevel() {
        this.addedToLevel = true;
    }

    public void onRemovedFromLevel() {
        this.addedToLevel = false;
    }

    public boolean isAddedToLevel() {
        return this.addedToLevel;
    }

    // --- position and movement ---

    public Vec3 position() {
        return this.position;
    }

    public BlockPos blockPosition() {
        return this.blockPosition;
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(this.position.x, this.position.y - 0.2D, this.position.z);
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public double getX(double scale) {
        return this.position.x + this.getBbWidth() * scale;
    }

    public double getY(double scale) {
        return this.position.y + this.getBbHeight() * scale;
    }

    public double getZ(double scale) {
        return this.position.z + this.getBbWidth() * scale;
    }

    public double getRandomX(double scale) {
        return this.getX((2.0D * this.random.nextDouble() - 1.0D) * scale);
    }

    public double getRandomY() {
        return this.getY(this.random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return this.getZ((2.0D * this.random.nextDouble() - 1.0D) * scale);
    }

    public double getEyeY() {
        return this.position.y + this.eyeHeight;
    }

    public float getEyeHeight() {
        return this.eyeHeight;
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.getX(), this.getEyeY(), this.getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, this.xo, this.getX());
        double y = Mth.lerp(partialTick, this.yo, this.getY()) + this.eyeHeight;
        double z = Mth.lerp(partialTick, this.zo, this.getZ());
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, this.xo, this.getX()), Mth.lerp(partialTick, this.yo, this.getY()),
                Mth.lerp(partialTick, this.zo, this.getZ()));
    }

    public final void setPosRaw(double x, double y, double z) {
        if (this.position.x != x || this.position.y != y || this.position.z != z) {
            this.position = new Vec3(x, y, z);
            this.blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setPos(double x, double y, double z) {
        this.setPosRaw(x, y, z);
        this.setBoundingBox(this.makeBoundingBox());
    }

    public final void setPos(Vec3 pos) {
        this.setPos(pos.x, pos.y, pos.z);
    }

    public void setOldPosAndRot() {
        this.xo = this.xOld = this.getX();
        this.yo = this.yOld = this.getY();
        this.zo = this.zOld = this.getZ();
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.setYRot(yRot % 360.0F);
        this.setXRot(Mth.clamp(xRot, -90.0F, 90.0F) % 360.0F);
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.setOldPosAndRot();
        this.setYRot(yRot);
        this.setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void moveTo(double x, double y, double z) {
        this.moveTo(x, y, z, this.getYRot(), this.getXRot());
    }

    public void moveTo(Vec3 pos) {
        this.moveTo(pos.x, pos.y, pos.z);
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        this.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        this.moveTo(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        this.setDeltaMovement(this.deltaMovement.add(x, y, z));
        this.hasImpulse = true;
    }

    public void push(Vec3 motion) {
        this.push(motion.x, motion.y, motion.z);
    }

    public void push(Entity other) {
        if (this.isPassengerOfSameVehicle(other) || other.noPhysics || this.noPhysics) return;
        double dx = other.getX() - this.getX();
        double dz = other.getZ() - this.getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01D) {
            max = Math.sqrt(max);
            dx = dx / max * Math.min(1.0D, 1.0D / max) * 0.05D;
            dz = dz / max * Math.min(1.0D, 1.0D / max) * 0.05D;
            if (!this.isVehicle() && this.isPushable()) this.push(-dx, 0.0D, -dz);
            if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0D, dz);
        }
    }

    /**
     * Sideways moves never collide and horizontalCollision is never set in this stub. The game
     * instead clips motion against block shapes on every axis, so walls here do not stop an entity
     * and it never steps up onto blocks.
     */
    public void move(MoverType type, Vec3 motion) {
        if (this.stuckSpeedMultiplier.lengthSqr() > 1.0E-7D) {
            motion = motion.multiply(this.stuckSpeedMultiplier);
            this.stuckSpeedMultiplier = Vec3.ZERO;
            this.setDeltaMovement(Vec3.ZERO);
        }
        if (this.noPhysics) {
            this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);
            return;
        }
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);
        // Plain collision: only the block under the feet stops a downward move.
        BlockPos below = BlockPos.containing(this.getX(), this.getY() - 1.0E-4D, this.getZ());
        BlockState state = this.level.getBlockState(below);
        boolean solidBelow = !state.isAir() && state.getFluidState().isEmpty();
        this.verticalCollision = motion.y < 0 && solidBelow;
        if (this.verticalCollision) {
            this.setPos(this.getX(), below.getY() + 1.0D, this.getZ());
        }
        this.setOnGround(solidBelow && motion.y <= 0);
        this.checkFallDamage(motion.y, this.onGround, state, below);
        // the block landed on decides what becomes of the downward speed (the default stops it)
        if (this.verticalCollision) state.getBlock().updateEntityAfterFallOn(this.level, this);
        this.checkInsideBlocks();
        float factor = this.getBlockSpeedFactor();
        this.setDeltaMovement(this.getDeltaMovement().multiply(factor, 1.0D, factor));
    }

    /** The speed factor of the block the entity stands in, else of the block under its feet. */
    protected float getBlockSpeedFactor() {
        float factor = this.level.getBlockState(this.blockPosition()).getBlock().getSpeedFactor();
        return factor == 1.0F
                ? this.level.getBlockState(BlockPos.containing(this.getX(), this.getY() - 0.5000001D, this.getZ())).getBlock().getSpeedFactor()
                : factor;
    }

    /** Calls entityInside on every block the bounding box (shrunk slightly) is in, as moving does in the game. */
    protected void checkInsideBlocks() {
        if (this.level == null) return;
        AABB box = this.getBoundingBox().deflate(1.0E-5D);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockState inside = this.level.getBlockState(cursor.set(x, y, z));
                    if (!inside.isAir()) inside.entityInside(this.level, cursor.immutable(), this);
                    if (this.isRemoved()) return;
                }
            }
        }
    }

    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        this.resetFallDistance();
        this.stuckSpeedMultiplier = speedMultiplier;
    }

    protected void setRot(float yRot, float xRot) {
        this.setYRot(yRot % 360.0F);
        this.setXRot(xRot % 360.0F);
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public net.minecraft.core.Direction getDirection() {
        return net.minecraft.core.Direction.fromYRot(this.getYRot());
    }

    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * Mth.DEG_TO_RAD;
        float g = -yRot * Mth.DEG_TO_RAD;
        float h = Mth.cos(g);
        float i = Mth.sin(g);
        float j = Mth.cos(f);
        float k = Mth.sin(f);
        return new Vec3(i * j, -k, h * j);
    }

    public Vec3 getLookAngle() {
        return this.calculateViewVector(this.getXRot(), this.getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return this.calculateViewVector(this.getViewXRot(partialTick), this.getViewYRot(partialTick));
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? this.getXRot() : Mth.lerp(partialTick, this.xRotO, this.getXRot());
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? this.getYRot() : Mth.lerp(partialTick, this.yRotO, this.getYRot());
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? this.getEyePosition() : this.position();
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.setXRot(Mth.wrapDegrees((float) (-(Mth.atan2(dy, horizontal) * 180.0F / (float) Math.PI))));
        this.setYRot(Mth.wrapDegrees((float) (Mth.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F));
        this.setYHeadRot(this.getYRot());
        this.xRotO = this.getXRot();
        this.yRotO = this.getYRot();
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.getX() - x;
        double dy = this.getY() - y;
        double dz = this.getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return this.distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return this.distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(this.distanceToSqr(other));
    }

    public boolean closerThan(Entity other, double distance) {
        return this.distanceToSqr(other) < distance * distance;
    }

    // --- size ---

    public EntityDimensions getDimensions(Pose pose) {
        return this.getDefaultDimensions(pose);
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return this.type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = this.getDimensions(this.pose);
        this.eyeHeight = this.dimensions.eyeHeight();
        this.setBoundingBox(this.makeBoundingBox());
    }

    protected AABB makeBoundingBox() {
        return this.dimensions.makeBoundingBox(this.position);
    }

    public final AABB getBoundingBox() {
        return this.bb;
    }

    public final void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public float getBbWidth() {
        return this.dimensions.width();
    }

    public float getBbHeight() {
        return this.dimensions.height();
    }

    public Pose getPose() {
        return this.pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    // --- ticking ---

    public void tick() {
        this.baseTick();
    }

    public void baseTick() {
        this.wasTouchingWater = this.isInWater();
        // Lava, freezing and air supply are not handled in this tick. Being in water does not put
        // the fire out either, unlike the game, where a tick in water clears it, so a burning
        // entity here keeps burning until its count runs down.
        if (this.remainingFireTicks > 0) {
            if (this.fireImmune()) this.setRemainingFireTicks(this.remainingFireTicks - 4);
            else {
                if (this.remainingFireTicks % 20 == 0 && !this.level.isClientSide) this.hurt(this.damageSources().onFire(), 1.0F);
                this.setRemainingFireTicks(this.remainingFireTicks - 1);
            }
        }
        this.handlePortal();
        if (this.getY() < this.level.getMinBuildHeight() - 64) this.onBelowWorld();
        this.firstTick = false;
    }

    // --- portals ---

    public void setAsInsidePortal(net.minecraft.world.level.block.Portal portal, BlockPos pos) {
        if (this.isOnPortalCooldown()) {
            this.setPortalCooldown();
        } else if (this.portalProcess == null || !this.portalProcess.isSamePortal(portal)) {
            this.portalProcess = new PortalProcessor(portal, pos.immutable());
        } else {
            this.portalProcess.updateEntryPosition(pos.immutable());
            this.portalProcess.setAsInsidePortalThisTick(true);
        }
    }

    protected void handlePortal() {
        if (this.portalCooldown > 0) this.portalCooldown--;
        if (this.portalProcess == null || !(this.level instanceof ServerLevel server)) return;
        if (this.portalProcess.processPortalTeleportation(server, this, this.canUsePortal(false))) {
            this.setPortalCooldown();
            net.minecraft.world.level.portal.DimensionTransition transition = this.portalProcess.getPortalDestination(server, this);
            if (transition != null && this.canChangeDimensions(this.level, transition.newLevel())) this.changeDimension(transition);
        } else if (this.portalProcess.hasExpired()) {
            this.portalProcess = null;
        }
    }

    // Moves this entity to the transition's level and position (the same object; vanilla copies non-player entities).
    @Nullable
    public Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
        ServerLevel target = transition.newLevel();
        if (target != this.level) {
            this.ejectPassengers();
            this.stopRiding();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, this.level));
            this.onRemovedFromLevel();
            this.setLevel(target);
            target.addFreshEntity(this);
        }
        this.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        this.setDeltaMovement(transition.speed());
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return (allowPassengers || !this.isPassenger()) && this.isAlive();
    }

    public boolean isOnPortalCooldown() {
        return this.portalCooldown > 0;
    }

    public void setPortalCooldown() {
        this.portalCooldown = 300;
    }

    public void checkDespawn() {
    }

    protected void onBelowWorld() {
        this.discard();
    }

    public void rideTick() {
        this.setDeltaMovement(Vec3.ZERO);
        this.tick();
        if (this.vehicle != null) this.vehicle.positionRider(this);
    }

    protected void positionRider(Entity passenger) {
        passenger.setPos(this.getPassengerRidingPosition(passenger));
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return this.position().add(this.getPassengerAttachmentPoint(passenger, this.getDimensions(this.pose), 1.0F));
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The point is always the centre of the top of the given dimensions. The game takes it
        // from the passenger attachments defined for the entity's dimensions, so riders can sit
        // lower or off-centre there.
        return new Vec3(0.0D, dimensions.height(), 0.0D);
    }

    // --- removal ---

    public boolean isAlive() {
        return !this.isRemoved();
    }

    public final boolean isRemoved() {
        return this.removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return this.removalReason;
    }

    public void kill() {
        this.remove(RemovalReason.KILLED);
    }

    public final void discard() {
        this.remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        this.setRemoved(reason);
    }

    public final void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
            if (reason.shouldDestroy()) this.stopRiding();
            this.ejectPassengers();
            if (this.level != null) {
                // This stub posts EntityLeaveLevelEvent directly from removal, at the moment of
                // the call and only on the first removal. In the game the level posts it when its
                // entity storage lets the entity go.
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, this.level));
                this.onRemovedFromLevel();
            }
        }
    }

    public boolean shouldBeSaved() {
        return this.removalReason == null || this.removalReason.shouldSave();
    }

    // --- damage, fire, freezing ---

    // Plain entities only note that they were hit; living ones override this.
    public boolean hurt(DamageSource source, float amount) {
        if (!this.isInvulnerableTo(source)) this.hurtMarked = true;
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return this.isRemoved() || this.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && this.fireImmune();
    }

    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean fireImmune() {
        return this.type.fireImmune();
    }

    public boolean isOnFire() {
        return !this.fireImmune() && this.remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        this.igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (this.remainingFireTicks < ticks) this.setRemainingFireTicks(ticks);
    }

    public void clearFire() {
        this.setRemainingFireTicks(0);
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return this.airSupply;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getTicksFrozen() {
        return this.ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFreezing() {
        return this.ticksFrozen > 0;
    }

    public boolean isFullyFrozen() {
        return this.ticksFrozen >= this.getTicksRequiredToFreeze();
    }

    public boolean canFreeze() {
        return true;
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0F;
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Damage goes straight to causeFallDamage with multiplier 1, unlike the game, which
            // passes the landing through the block's fallOn so the block landed on can scale or
            // cancel the damage.
            if (this.fallDistance > 0.0F) this.causeFallDamage(this.fallDistance, 1.0F, this.damageSources().fall());
            this.resetFallDistance();
        } else if (y < 0.0D) {
            this.fallDistance -= (float) y;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    public void awardKillScore(Entity killed, int score, DamageSource source) {
    }

    public boolean killedEntity(ServerLevel level, LivingEntity killed) {
        return true;
    }

    // --- state flags ---

    public boolean onGround() {
        return this.onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return this.noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public final double getGravity() {
        return this.isNoGravity() ? 0.0D : this.getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = this.getGravity();
        if (gravity != 0.0D) this.setDeltaMovement(this.deltaMovement.add(0.0D, -gravity, 0.0D));
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return this.sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSuppressingBounce() {
        return false;
    }

    public boolean ignoreExplosion(net.minecraft.world.level.Explosion explosion) {
        return false;
    }

    @Nullable
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.EntityCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    @Nullable
    public <T> T getCapability(net.neoforged.neoforge.capabilities.EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public boolean isSpawnCancelled() {
        return this.spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancelled) {
        this.spawnCancelled = cancelled;
    }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(net.minecraft.commands.CommandSource.NULL, this.position(),
                this.level instanceof ServerLevel server ? server : null, 0, this.getName().getString(), this.getDisplayName(),
                this.level.getServer(), this);
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith() && !this.isPassengerOfSameVehicle(other);
    }

    public boolean isPickable() {
        return false;
    }

    public boolean canBeHitByProjectile() {
        return this.isAlive() && this.isPickable();
    }

    public boolean canChangeDimensions(Level from, Level to) {
        return this.isAlive();
    }

    public boolean isInWater() {
        // The check looks only at the fluid in the single block at blockPosition, and it is worked
        // out afresh on each call. In the game this is a flag that is refreshed once per tick
        // against the whole bounding box.
        return this.level != null && this.level.getFluidState(this.blockPosition).is(net.minecraft.tags.FluidTags.WATER);
    }

    public boolean isInWaterOrBubble() {
        // Bubble columns do not count here, unlike the game, where they do.
        return this.isInWater();
    }

    public boolean isUnderWater() {
        return this.level != null && this.level.getFluidState(BlockPos.containing(this.getX(), this.getEyeY(), this.getZ()))
                .is(net.minecraft.tags.FluidTags.WATER);
    }

    public boolean isEyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return this.level != null && this.level.getFluidState(BlockPos.containing(this.getX(), this.getEyeY(), this.getZ())).is(fluid);
    }

    public boolean isInLava() {
        return this.level != null && this.level.getFluidState(this.blockPosition).is(net.minecraft.tags.FluidTags.LAVA);
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isVehicle() {
        return !this.passengers.isEmpty();
    }

    // --- passengers ---

    public List<Entity> getPassengers() {
        return List.copyOf(this.passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return this.passengers.isEmpty() ? null : this.passengers.get(0);
    }

    @Nullable
    public LivingEntity getControllingPassenger() {
        return null;
    }

    @Nullable
    public Entity getVehicle() {
        return this.vehicle;
    }

    public boolean isPassenger() {
        return this.vehicle != null;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return this.getRootVehicle() == other.getRootVehicle();
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean startRiding(Entity vehicle) {
        return this.startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (this.isPassenger()) this.stopRiding();
        this.setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    protected boolean canAddPassenger(Entity passenger) {
        return this.passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        this.passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        this.passengers.remove(passenger);
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            Entity old = this.vehicle;
            this.vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(this.passengers)) passenger.stopRiding();
    }

    // --- names and messages ---

    @Nullable
    public Component getCustomName() {
        return this.customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return this.customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return this.customName != null ? this.customName : this.getTypeName();
    }

    protected Component getTypeName() {
        return this.type.getDescription();
    }

    public Component getDisplayName() {
        return this.getName();
    }

    public void sendSystemMessage(Component message) {
    }

    // --- interaction, sounds, items ---

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void playerTouch(Player player) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!this.isSilent()) this.level.playSound(null, this.getX(), this.getY(), this.getZ(), sound, this.getSoundSource(), volume, pitch);
    }

    public void playSound(SoundEvent sound) {
        this.playSound(sound, 1.0F, 1.0F);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void handleEntityEvent(byte id) {
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        return this.spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) {
        return this.spawnAtLocation(new ItemStack(item), 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || this.level.isClientSide) return null;
        ItemEntity item = new ItemEntity(this.level, this.getX(), this.getY() + yOffset, this.getZ(), stack);
        item.setDefaultPickUpDelay();
        this.level.addFreshEntity(item);
        return item;
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    // --- save and load ---

    public boolean save(CompoundTag tag) {
        if (this.isPassenger() || !this.shouldBeSaved()) return false;
        String id = this.type.canSerialize() ? EntityType.getKey(this.type).toString() : null;
        if (id == null) return false;
        tag.putString("id", id);
        this.saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("PosX", this.getX());
        tag.putDouble("PosY", this.getY());
        tag.putDouble("PosZ", this.getZ());
        tag.putDouble("MotionX", this.deltaMovement.x);
        tag.putDouble("MotionY", this.deltaMovement.y);
        tag.putDouble("MotionZ", this.deltaMovement.z);
        tag.putFloat("Yaw", this.getYRot());
        tag.putFloat("Pitch", this.getXRot());
        tag.putFloat("FallDistance", this.fallDistance);
        tag.putShort("Fire", (short) this.remainingFireTicks);
        tag.putBoolean("OnGround", this.onGround);
        tag.putBoolean("Invulnerable", this.invulnerable);
        tag.putUUID("UUID", this.uuid);
        // The custom name is saved as its plain string and loaded back as literal text, so styling
        // and translation are lost. The game stores the whole component as JSON.
        if (this.customName != null) tag.putString("CustomName", this.customName.getString());
        if (this.customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (this.silent) tag.putBoolean("Silent", true);
        if (this.noGravity) tag.putBoolean("NoGravity", true);
        if (this.glowingTag) tag.putBoolean("Glowing", true);
        if (this.ticksFrozen > 0) tag.putInt("TicksFrozen", this.ticksFrozen);
        if (!this.tags.isEmpty()) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (String t : this.tags) list.add(net.minecraft.nbt.StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        tag.putShort("Air", (short) this.airSupply);
        if (this.persistentData != null) tag.put("NeoForgeData", this.persistentData.copy());
        this.addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        this.setOldPosAndRot();
        this.setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        this.setYRot(tag.getFloat("Yaw"));
        this.setXRot(tag.getFloat("Pitch"));
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
        this.fallDistance = tag.getFloat("FallDistance");
        this.remainingFireTicks = tag.getShort("Fire");
        this.onGround = tag.getBoolean("OnGround");
        this.invulnerable = tag.getBoolean("Invulnerable");
        if (tag.contains("Air")) this.airSupply = tag.getShort("Air");
        if (tag.hasUUID("UUID")) this.uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) this.customName = Component.literal(tag.getString("CustomName"));
        this.customNameVisible = tag.getBoolean("CustomNameVisible");
        this.silent = tag.getBoolean("Silent");
        this.noGravity = tag.getBoolean("NoGravity");
        this.glowingTag = tag.getBoolean("Glowing");
        this.ticksFrozen = tag.getInt("TicksFrozen");
        this.tags.clear();
        net.minecraft.nbt.ListTag list = tag.getList("Tags", net.minecraft.nbt.Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) this.tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) this.persistentData = tag.getCompound("NeoForgeData");
        this.readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "['" + this.getName().getString() + "'/" + this.id + ", x=" + this.getX()
                + ", y=" + this.getY() + ", z=" + this.getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return this.destroy;
        }

        public boolean shouldSave() {
            return this.save;
        }
    }
}
