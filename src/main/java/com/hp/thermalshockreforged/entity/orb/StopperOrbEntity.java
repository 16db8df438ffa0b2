/*
 * Stopper orb variant: it spares players holding sneak and marks each hit with the blue blast
 * particle registered in `OrbContent`.
 */
package com.hp.thermalshockreforged.entity.orb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class StopperOrbEntity extends OrbEntityBase {
  public StopperOrbEntity(EntityType<? extends StopperOrbEntity> type, Level level) {
    super(type, level, "entity.thermal_shock_reforged.stopper_orb_sneak");
  }

  @Override protected boolean canAffect(Player player) { return !player.isShiftKeyDown(); }

  @Override protected void spawnImpactParticles(ServerLevel level) {
    // Uses the same count, spread and speed as the mover orb's burst.
    level.sendParticles(OrbContent.BLUE_X_BLAST.get(), this.getX(), this.getY(), this.getZ(), 5, 1.0D, 1.0D, 1.0D, 0.0D);
  }
}
