// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int age;
    private int health = 5;
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        this.setPos(x, y, z);
        this.setYRot((float) (this.random.nextDouble() * 360.0D));
        this.setDeltaMovement((this.random.nextDouble() * 0.2D - 0.1D) * 2.0D, this.random.nextDouble() * 0.2D * 2.0D,
                (this.random.nextDouble() * 0.2D - 0.1D) * 2.0D);
        this.value = value;
    }

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    // Spawns orbs worth the given amount in total.
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // Each chunk becomes a new orb; the game first tries to merge it into an existing orb
        // nearby.
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) if (amount >= size) return size;
        return 1;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03D;
    }

    @Override
    public void tick() {
        // The orb only falls and slows here; the game's orb also drifts toward a nearby player and
        // merges with other orbs.
        super.tick();
        this.xo = this.getX();
        this.yo = this.getY();
        this.zo = this.getZ();
        this.applyGravity();
        this.move(MoverType.SELF, this.getDeltaMovement());
        float friction = this.onGround() ? 0.6F * 0.98F : 0.98F;
        this.setDeltaMovement(this.getDeltaMovement().multiply(friction, 0.98D, friction));
        if (++this.age >= 6000) this.discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source) || this.level().isClientSide) return true;
        this.health = (int) (this.health - amount);
        if (this.health <= 0) this.discard();
        return true;
    }

    @Override
    public void playerTouch(Player player) {
        if (this.level().isClientSide || this.isRemoved()) return;
        // Grants the whole value at once, with no pickup delay, Mending repair or orb count, all
        // of which the game's playerTouch handles.
        player.giveExperiencePoints(this.value);
        this.discard();
    }

    public int getValue() {
        return this.value;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Health", (short) this.health);
        tag.putShort("Age", (short) this.age);
        tag.putShort("Value", (short) this.value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.health = tag.getShort("Health");
        this.age = tag.getShort("Age");
        this.value = tag.getShort("Value");
    }
}
