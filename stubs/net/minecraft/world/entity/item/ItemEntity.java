// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    @Nullable private UUID thrower;
    @Nullable private UUID target;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.setYRot(this.random.nextFloat() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2D - 0.1D, 0.2D, level.random.nextDouble() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.setDeltaMovement(dx, dy, dz);
        this.setItem(stack);
    }

    /**
     * Defines nothing, unlike Minecraft, which registers the item stack as synced data so clients
     * can see it; here the stack sits only in a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    // Falls, slides to a stop, counts down its pickup delay and despawns when its lifespan runs out.
    @Override
    public void tick() {
        if (this.item.isEmpty()) {
            this.discard();
            return;
        }
        super.tick();
        if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_PICKUP_DELAY) this.pickupDelay--;
        this.xo = this.getX();
        this.yo = this.getY();
        this.zo = this.getZ();
        // Items here neither float in water or lava nor merge with nearby matching stacks, both of
        // which Minecraft's item tick does.
        this.applyGravity();
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Ground friction is fixed at 0.6 here, whereas Minecraft takes the friction of the block
        // underneath, so items slide the same on ice as on stone.
        float friction = this.onGround() ? 0.6F * 0.98F : 0.98F;
        this.setDeltaMovement(this.getDeltaMovement().multiply(friction, 0.98D, friction));
        if (this.onGround() && this.getDeltaMovement().y < 0.0D) this.setDeltaMovement(this.getDeltaMovement().multiply(1.0D, -0.5D, 1.0D));
        if (this.age != INFINITE_LIFETIME) this.age++;
        if (!this.level().isClientSide && this.age >= this.lifespan) this.discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source) || this.level().isClientSide) return false;
        this.health = (int) (this.health - amount);
        if (this.health <= 0) this.discard();
        return true;
    }

    @Override
    public void playerTouch(Player player) {
        if (this.level().isClientSide || this.pickupDelay > 0 || this.target != null && !this.target.equals(player.getUUID())) return;
        int count = this.item.getCount();
        if (player.getInventory().add(this.item)) {
            if (this.item.isEmpty()) this.discard();
            player.take(this, count);
        }
    }

    public ItemStack getItem() {
        return this.item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Nullable
    public Entity getOwner() {
        return this.thrower == null ? null : this.level().getPlayerByUUID(this.thrower);
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    public int getAge() {
        return this.age;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setPickUpDelay(int delay) {
        this.pickupDelay = delay;
    }

    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Health", (short) this.health);
        tag.putShort("Age", (short) this.age);
        tag.putShort("PickupDelay", (short) this.pickupDelay);
        tag.putInt("Lifespan", this.lifespan);
        if (this.thrower != null) tag.putUUID("Thrower", this.thrower);
        if (this.target != null) tag.putUUID("Owner", this.target);
        if (!this.item.isEmpty()) tag.put("Item", this.item.save(this.registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.health = tag.getShort("Health");
        this.age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) this.pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) this.lifespan = tag.getInt("Lifespan");
        if (tag.hasUUID("Thrower")) this.thrower = tag.getUUID("Thrower");
        if (tag.hasUUID("Owner")) this.target = tag.getUUID("Owner");
        this.setItem(tag.contains("Item", 10) ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY);
        if (this.item.isEmpty()) this.discard();
    }
}
