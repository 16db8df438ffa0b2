package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.entity.PassiveSwimMoveControl;

import net.minecraft.world.entity.Mob;

/** The fauna swimmers steer exactly like the passive ones. */
public class FaunaSwimMoveControl extends PassiveSwimMoveControl {

    public FaunaSwimMoveControl(final Mob mob) {
        super(mob);
    }
}
