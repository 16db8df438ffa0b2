// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the game's arrow flight, sticking, damage and pickup, but none of its sounds, particles,
 * fire-setting or weapon-enchantment effects.
 */
public abstract class AbstractArrow extends Projectile {
    private static final EntityDataAccessor<Byte> ID_FLAGS = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> PIERCE_LEVEL = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);
    private static final int FLAG_CRIT = 1;

    protected boolean inGround;
    protected int inGroundTime;
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    private int life;
    private double baseDamage = 2.0D;
    private ItemStack pickupItemStack = this.getDefaultPickupItem();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem,
            @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        // The weapon stack is ignored here, while the game keeps it on the arrow.
        this.pickupItemStack = pickupItem.copy();
        this.setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem,
            @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1F, owner.getZ(), level, pickupItem, firedFromWeapon);
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ID_FLAGS, (byte) 0);
        builder.define(PIERCE_LEVEL, (byte) 0);
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        this.pickup = owner instanceof Player player ? (player.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED) : Pickup.DISALLOWED;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05D;
    }

    // Moves by its motion each tick; hits the first entity or block on the way, then sticks in blocks.
    @Override
    public void tick() {
        super.tick();
        boolean noPhysics = this.isNoPhysics();
        if (this.shakeTime > 0) this.shakeTime--;
        // A stuck arrow stays stuck here even if its block is removed; the game checks the block
        // each tick and lets the arrow fall.
        if (this.inGround && !noPhysics) {
            this.inGroundTime++;
            if (!this.level().isClientSide && ++this.life >= 1200) this.discard();
            return;
        }
        this.inGroundTime = 0;
        Vec3 motion = this.getDeltaMovement();
        Vec3 from = this.position();
        Vec3 to = from.add(motion);
        HitResult hit = noPhysics ? null : this.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit != null && hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        while (!this.isRemoved()) {
            EntityHitResult entityHit = this.findHitEntity(from, to);
            if (entityHit != null) hit = entityHit;
            if (hit != null && hit.getType() == HitResult.Type.ENTITY && ((EntityHitResult) hit).getEntity() instanceof Player target
                    && this.getOwner() instanceof Player owner && !owner.canHarmPlayer(target)) {
                hit = null;
                entityHit = null;
            }
            if (hit != null && hit.getType() != HitResult.Type.MISS && !noPhysics) {
                this.onHit(hit);
                this.hasImpulse = true;
            }
            if (entityHit == null || this.getPierceLevel() <= 0) break;
            hit = null;
        }
        if (this.isRemoved()) return;
        motion = this.getDeltaMovement();
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);
        this.updateRotation();
        float inertia = this.isInWater() ? this.getWaterInertia() : 0.99F;
        this.setDeltaMovement(motion.scale(inertia));
        if (!noPhysics) this.applyGravity();
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(this.level(), this, from, to,
                this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0D), this::canHitEntity);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // No pierced entities are remembered here, so a piercing arrow can hit the same entity
        // again; the game skips ones it already pierced.
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        float speed = (float) this.getDeltaMovement().length();
        int damage = Mth.ceil(Mth.clamp(speed * this.baseDamage, 0.0D, Integer.MAX_VALUE));
        if (this.isCritArrow()) damage = (int) Math.min(damage + this.random.nextInt(damage / 2 + 2), Integer.MAX_VALUE);
        Entity owner = this.getOwner();
        DamageSource source = this.damageSources().source(net.minecraft.world.damagesource.DamageTypes.ARROW, this, owner == null ? this : owner);
        if (owner instanceof LivingEntity living) living.setLastHurtMob(target);
        // A burning arrow does not set the target alight here, as it does in the game.
        if (target.hurt(source, damage)) {
            if (target instanceof LivingEntity living) {
                this.doKnockback(living, source);
                this.doPostHurtEffects(living);
            }
            if (this.getPierceLevel() <= 0) this.discard();
        } else {
            this.setDeltaMovement(this.getDeltaMovement().scale(-0.1D));
            this.setYRot(this.getYRot() + 180.0F);
            this.yRotO += 180.0F;
            // When the rebounding arrow stops, the game drops its pickup item if pickup is ALLOWED
            // before removing it; this stub only discards it.
            if (!this.level().isClientSide && this.getDeltaMovement().lengthSqr() < 1.0E-7D) this.discard();
        }
    }

    /**
     * Empty here; the game pushes the target back by the arrow's knockback.
     */
    protected void doKnockback(LivingEntity target, DamageSource source) {
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        Vec3 offset = result.getLocation().subtract(this.position());
        this.setDeltaMovement(offset);
        Vec3 back = offset.normalize().scale(0.05D);
        this.setPos(result.getLocation().subtract(back));
        this.inGround = true;
        this.shakeTime = 7;
        this.setCritArrow(false);
        this.setPierceLevel((byte) 0);
    }

    @Override
    public void playerTouch(Player player) {
        if (this.level().isClientSide || !this.inGround && !this.isNoPhysics() || this.shakeTime > 0) return;
        if (this.tryPickup(player)) this.discard();
    }

    protected boolean tryPickup(Player player) {
        return switch (this.pickup) {
            case DISALLOWED -> false;
            case ALLOWED -> player.getInventory().add(this.getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
        };
    }

    protected ItemStack getPickupItem() {
        return this.pickupItemStack.copy();
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected void setPickupItemStack(ItemStack stack) {
        this.pickupItemStack = stack.isEmpty() ? this.getDefaultPickupItem() : stack;
    }

    protected float getWaterInertia() {
        return 0.6F;
    }

    public void setBaseDamage(double damage) {
        this.baseDamage = damage;
    }

    public double getBaseDamage() {
        return this.baseDamage;
    }

    private void setFlag(int flag, boolean value) {
        byte flags = this.entityData.get(ID_FLAGS);
        this.entityData.set(ID_FLAGS, (byte) (value ? flags | flag : flags & ~flag));
    }

    public void setCritArrow(boolean crit) {
        this.setFlag(FLAG_CRIT, crit);
    }

    public boolean isCritArrow() {
        return (this.entityData.get(ID_FLAGS) & FLAG_CRIT) != 0;
    }

    public boolean isNoPhysics() {
        return this.noPhysics;
    }

    private void setPierceLevel(byte level) {
        this.entityData.set(PIERCE_LEVEL, level);
    }

    public byte getPierceLevel() {
        return this.entityData.get(PIERCE_LEVEL);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putShort("life", (short) this.life);
        tag.putByte("shake", (byte) this.shakeTime);
        tag.putBoolean("inGround", this.inGround);
        tag.putByte("pickup", (byte) this.pickup.ordinal());
        tag.putDouble("damage", this.baseDamage);
        tag.putBoolean("crit", this.isCritArrow());
        tag.putByte("PierceLevel", this.getPierceLevel());
        if (!this.pickupItemStack.isEmpty()) tag.put("item", this.pickupItemStack.save(this.registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.life = tag.getShort("life");
        this.shakeTime = tag.getByte("shake") & 255;
        this.inGround = tag.getBoolean("inGround");
        if (tag.contains("damage", 99)) this.baseDamage = tag.getDouble("damage");
        // A stored value above the last ordinal becomes CREATIVE_ONLY here, whereas the game's
        // lookup turns an out-of-range value into DISALLOWED.
        this.pickup = Pickup.values()[Math.min(tag.getByte("pickup"), Pickup.values().length - 1)];
        this.setCritArrow(tag.getBoolean("crit"));
        this.setPierceLevel(tag.getByte("PierceLevel"));
        if (tag.contains("item", 10)) this.setPickupItemStack(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("item")));
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
