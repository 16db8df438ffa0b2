package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Straight-flying rifle round of the flintsteel rifle and the hailfall; it expires after two seconds. */
public final class FirearmBulletEntity extends LegacyArrowEntity {
    public FirearmBulletEntity(EntityType<? extends FirearmBulletEntity> type, Level level) {
        super(type, level);
    }

    private FirearmBulletEntity(EntityType<? extends FirearmBulletEntity> type, LivingEntity shooter, Level level) {
        super(type, shooter, level, ItemStack.EMPTY);
    }

    /** A round of the given bullet type leaving the shooter's eyes. */
    static FirearmBulletEntity shotBy(EntityType<? extends FirearmBulletEntity> type, LivingEntity shooter, Level level) {
        return new FirearmBulletEntity(type, shooter, level);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(MaterialContent.items().get("specialized_round").get());
    }

    @Override
    protected boolean fliesWithoutGravity() {
        return true;
    }

    @Override
    protected int lifetimeTicks() {
        return 40;
    }
}
