package com.hp.thermalshockreforged.client.weapons;

import net.minecraft.client.model.HumanoidModel;

/**
 * The "aiming" arm pose shared by the gauntlet and the guns while they are in use: both arms raised
 * along the line of sight, the way a loaded crossbow is held.
 */
public final class ZapGauntletArmPose {
    public static final ZapGauntletArmPose POSE = new ZapGauntletArmPose(HumanoidModel.ArmPose.CROSSBOW_HOLD);

    private final HumanoidModel.ArmPose value;

    private ZapGauntletArmPose(HumanoidModel.ArmPose value) {
        this.value = value;
    }

    public HumanoidModel.ArmPose getValue() {
        return value;
    }
}
