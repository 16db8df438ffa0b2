// Stand-in for Minecraft's net.minecraft.advancements.critereon.ChangeDimensionTrigger: minecraft:changed_dimension, matched on its "to" dimension.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ChangeDimensionTrigger {
    private static final ResourceLocation ID = ResourceLocation.withDefaultNamespace("changed_dimension");

    public void trigger(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        // Only the "to" dimension is matched, whereas Minecraft's trigger also checks the "from"
        // dimension and the player conditions.
        player.getAdvancements().trigger(ID, conditions -> !conditions.has("to")
                || ResourceLocation.parse(conditions.get("to").getAsString()).equals(to.location()));
    }
}
