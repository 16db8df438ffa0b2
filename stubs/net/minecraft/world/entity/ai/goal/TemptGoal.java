// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.TemptGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    @Nullable protected Player player;
    private int calmDown;
    private boolean isRunning;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (this.calmDown > 0) {
            this.calmDown--;
            return false;
        }
        this.player = this.mob.level().getEntitiesOfClass(Player.class, this.mob.getBoundingBox().inflate(10.0D, 7.0D, 10.0D),
                p -> !p.isSpectator() && this.shouldFollow(p)).stream()
                .min((a, b) -> Double.compare(a.distanceToSqr(this.mob), b.distanceToSqr(this.mob))).orElse(null);
        return this.player != null;
    }

    private boolean shouldFollow(Player player) {
        return this.items.test(player.getMainHandItem()) || this.items.test(player.getOffhandItem());
    }

    @Override
    public boolean canContinueToUse() {
        // canScare is never read. In Minecraft it makes the mob give up when the tempting player
        // moves or turns sharply.
        return this.player != null && this.player.isAlive() && this.shouldFollow(this.player) && this.mob.distanceToSqr(this.player) < 100.0D;
    }

    @Override
    public void start() {
        this.isRunning = true;
    }

    @Override
    public void stop() {
        this.player = null;
        this.mob.getNavigation().stop();
        this.calmDown = reducedTickDelay(100);
        this.isRunning = false;
    }

    @Override
    public void tick() {
        this.mob.getLookControl().setLookAt(this.player, this.mob.getMaxHeadYRot() + 20, this.mob.getMaxHeadXRot());
        if (this.mob.distanceToSqr(this.player) < 6.25D) this.mob.getNavigation().stop();
        else this.mob.getNavigation().moveTo(this.player, this.speedModifier);
    }

    public boolean isRunning() {
        return this.isRunning;
    }
}
