/*
 * Reads and writes per-dimension Atlas return coordinates, kept under
 * PlayerPersisted/thermal_shock_reforged/AtlasCoordinates in the player's persistent NBT and keyed
 * by dimension id. get falls back to a fixed point for the dimension when the entry is missing,
 * partial, non-numeric or non-finite. set overwrites the entry with a block position stored as
 * doubles.
 */
package com.hp.thermalshockreforged.content.atlas;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Per-dimension Atlas coordinates remembered in the player's persistent data. */
public final class AtlasCoordinates {
    private AtlasCoordinates() {}

    public static Vec3 get(Player player, ResourceKey<Level> dimension) {
        // Fallbacks: the overworld gives (0, 0, 0), the Aqeron palace gives (0, 194, 0), and every
        // other dimension gives (324, 73, 324).
        Vec3 fallback = dimension.equals(Level.OVERWORLD) ? Vec3.ZERO
                : dimension.equals(AtlasContent.PALACE) ? new Vec3(0, 194, 0) : new Vec3(324, 73, 324);
        CompoundTag coordinates = player.getPersistentData().getCompound("PlayerPersisted")
                .getCompound("thermal_shock_reforged").getCompound("AtlasCoordinates").getCompound(dimension.location().toString());
        if (!coordinates.contains("X", Tag.TAG_ANY_NUMERIC) || !coordinates.contains("Y", Tag.TAG_ANY_NUMERIC) || !coordinates.contains("Z", Tag.TAG_ANY_NUMERIC)) return fallback;
        double x = coordinates.getDouble("X"), y = coordinates.getDouble("Y"), z = coordinates.getDouble("Z");
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z) ? new Vec3(x, y, z) : fallback;
    }

    static void set(Player player, ResourceKey<Level> dimension, BlockPos pos) {
        // getCompound returns a new detached tag when the key is missing, so each level is put
        // back into its parent below; without those puts, a first write would be lost.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        CompoundTag mod = persisted.getCompound("thermal_shock_reforged");
        CompoundTag locations = mod.getCompound("AtlasCoordinates");
        CompoundTag coordinates = new CompoundTag();
        coordinates.putDouble("X", pos.getX());
        coordinates.putDouble("Y", pos.getY());
        coordinates.putDouble("Z", pos.getZ());
        locations.put(dimension.location().toString(), coordinates);
        mod.put("AtlasCoordinates", locations);
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }
}
