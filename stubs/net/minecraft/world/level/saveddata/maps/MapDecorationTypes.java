// Stand-in for Minecraft's net.minecraft.world.level.saveddata.maps.MapDecorationTypes: only the members this mod calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class MapDecorationTypes {
    /**
     * A direct holder, unlike the game's registered one.
     */
    public static final Holder<MapDecorationType> RED_X =
            Holder.direct(new MapDecorationType(ResourceLocation.withDefaultNamespace("red_x"), false, -1, true, false));
}
