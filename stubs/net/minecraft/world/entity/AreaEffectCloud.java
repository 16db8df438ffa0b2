// Stand-in for Minecraft's net.minecraft.world.entity.AreaEffectCloud: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private int duration = 600;
    private int waitTime = 20;
    private float radius = 3.0F;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void addEffect(MobEffectInstance effect) {
        this.effects.add(effect);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    // Applies its effects to living entities inside its radius every 5 ticks once the wait is over.
    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;
        if (this.tickCount >= this.waitTime + this.duration) {
            this.discard();
            return;
        }
        if (this.tickCount < this.waitTime || this.tickCount % 5 != 0) return;
        for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(this.radius, 0.5D, this.radius),
                e -> e.distanceToSqr(this.getX(), e.getY(), this.getZ()) <= this.radius * this.radius)) {
            for (MobEffectInstance effect : this.effects) living.addEffect(new MobEffectInstance(effect), this);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.tickCount);
        tag.putInt("Duration", this.duration);
        tag.putInt("WaitTime", this.waitTime);
        tag.putFloat("Radius", this.radius);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.tickCount = tag.getInt("Age");
        this.duration = tag.getInt("Duration");
        this.waitTime = tag.getInt("WaitTime");
        this.radius = tag.getFloat("Radius");
    }
}
