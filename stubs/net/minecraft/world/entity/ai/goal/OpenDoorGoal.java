// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.OpenDoorGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends DoorInteractGoal {
    private final boolean closeDoor;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        super(mob);
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean canContinueToUse() {
        return this.closeDoor && this.forgetTime > 0 && super.canContinueToUse();
    }

    @Override
    public void start() {
        this.forgetTime = 20;
        this.setOpen(true);
    }

    @Override
    public void stop() {
        if (this.closeDoor) this.setOpen(false);
        this.hasDoor = false;
    }

    @Override
    public void tick() {
        // Only counts down, while Minecraft also runs the base door tick here.
        this.forgetTime--;
    }
}
