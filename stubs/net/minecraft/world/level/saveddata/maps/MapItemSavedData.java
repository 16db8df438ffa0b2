// Stand-in for Minecraft's net.minecraft.world.level.saveddata.maps.MapItemSavedData: a map's centre, scale and dimension.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final byte scale;
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.dimension = dimension;
    }

    /** The map centred on the grid cell of that scale holding x, z. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition, boolean unlimitedTracking, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int centerX = (int) (Math.floor((x + 64.0D) / size) * size + size / 2 - 64);
        int centerZ = (int) (Math.floor((z + 64.0D) / size) * size + size / 2 - 64);
        return new MapItemSavedData(centerX, centerZ, scale, trackingPosition, unlimitedTracking, dimension);
    }

    /** Adds a marker to the map stack itself (kept in its custom data as a "Decorations" list). */
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String type, Holder<MapDecorationType> decorationType) {
        // The game stores this marker in the stack's map decorations component; this stub writes
        // it to custom data, so code that reads that component never sees it.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag decorations = tag.getList("Decorations", 10);
            CompoundTag decoration = new CompoundTag();
            decoration.putString("id", type);
            decoration.putString("type", decorationType.value().assetId().toString());
            decoration.putDouble("x", pos.getX());
            decoration.putDouble("z", pos.getZ());
            decoration.putDouble("rot", 180.0D);
            decorations.add(decoration);
            tag.put("Decorations", decorations);
        });
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Only these six fields are written; the game's map data also saves its colours, banners,
        // frames and locked flag.
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        tag.putBoolean("trackingPosition", trackingPosition);
        tag.putBoolean("unlimitedTracking", unlimitedTracking);
        return tag;
    }
}
