package com.hp.thermalshockreforged.entity;

import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;

/**
 * Fish-style steering for water-bound swimmers: in water the mob drifts slightly upwards, turns toward the
 * wanted position and swims there at its movement speed; out of water, or with nothing to do, it stops.
 */
public class PassiveSwimMoveControl extends MoveControl {

    public PassiveSwimMoveControl(Mob mob) {
        super(mob);
    }

    @Override
    public void tick() {
        if (mob.isEyeInFluid(FluidTags.WATER)) {
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0D, 0.005D, 0.0D));
        }
        if (operation != MoveControl.Operation.MOVE_TO || mob.getNavigation().isDone() || !mob.isInWater()) {
            mob.setSpeed(0.0F);
            return;
        }
        operation = MoveControl.Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 1.0E-5D) {
            mob.setSpeed(0.0F);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
        mob.yBodyRot = mob.getYRot();
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setSpeed(Mth.lerp(0.125F, mob.getSpeed(), speed));
        mob.setDeltaMovement(mob.getDeltaMovement().add(0.0D, mob.getSpeed() * (dy / distance) * 0.1D, 0.0D));
    }
}
