/*
 * Reuses the delayed-sound entity's behaviour with the dripstone landing sound at volume and pitch
 * 1. submit creates an entity of the speleothem sound type and passes it, with the position, to
 * the inherited submit.
 */
package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Entity-owned delayed dripstone sound that follows a speleothem thrust. */
public final class SpeleothemSoundEntity extends RifleCycleSoundEntity {

    public SpeleothemSoundEntity(EntityType<? extends SpeleothemSoundEntity> type, Level level) {
        super(type, level);
        sound = SoundEvents.POINTED_DRIPSTONE_LAND;
        volume = 1.0F;
        pitch = 1.0F;
        key = "SpeleothemSound";
    }

    public static void submit(ServerLevel level, double x, double y, double z) {
        submit(level, WeaponContent.SPELEOTHEM_SOUND.get().create(level), x, y, z);
    }
}
