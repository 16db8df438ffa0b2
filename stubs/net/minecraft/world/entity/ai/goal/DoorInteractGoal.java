// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.DoorInteractGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DoorInteractGoal extends Goal {
    protected final Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;

    public DoorInteractGoal(Mob mob) {
        this.mob = mob;
    }

    protected boolean isOpen() {
        if (!this.hasDoor) return false;
        BlockState state = this.mob.level().getBlockState(this.doorPos);
        return state.getBlock() instanceof DoorBlock && state.getValue(DoorBlock.OPEN);
    }

    protected void setOpen(boolean open) {
        if (!this.hasDoor) return;
        BlockState state = this.mob.level().getBlockState(this.doorPos);
        if (state.getBlock() instanceof DoorBlock door) door.setOpen(this.mob, this.mob.level(), state, this.doorPos, open);
    }

    // The stand-in's navigation goes straight, so the door is the one the mob is walking into; as in the game,
    // only a ground navigation that may open doors paths through one.
    @Override
    public boolean canUse() {
        if (!(this.mob.getNavigation() instanceof GroundPathNavigation navigation) || !navigation.canOpenDoors()) return false;
        if (!this.mob.horizontalCollision) return false;
        BlockPos ahead = BlockPos.containing(this.mob.position().add(this.mob.getLookAngle().multiply(1.0D, 0.0D, 1.0D)));
        for (BlockPos pos : new BlockPos[] {ahead, ahead.above(), this.mob.blockPosition()}) {
            if (this.mob.level().getBlockState(pos).getBlock() instanceof DoorBlock) {
                this.doorPos = pos;
                this.hasDoor = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // The game ends this goal once the mob has passed the door; this stub keeps it while
        // within 2 blocks of the door's center.
        return this.hasDoor && this.mob.position().distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(this.doorPos)) < 4.0D;
    }
}
