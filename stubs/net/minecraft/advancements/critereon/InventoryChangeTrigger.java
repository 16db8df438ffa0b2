// Stand-in for Minecraft's net.minecraft.advancements.critereon.InventoryChangeTrigger: minecraft:inventory_changed, met when the inventory holds an item of each "items" predicate (an item id).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger {
    private static final ResourceLocation ID = ResourceLocation.withDefaultNamespace("inventory_changed");

    public void trigger(ServerPlayer player, Inventory inventory, ItemStack stack) {
        player.getAdvancements().trigger(ID, conditions -> !conditions.has("items")
                || conditions.getAsJsonArray("items").asList().stream().allMatch(predicate -> inventory.contains(held -> matches(predicate, held))));
    }

    private static boolean matches(JsonElement predicate, ItemStack stack) {
        // Each predicate's "items" is read as one item id, whereas Minecraft's item predicate also
        // takes tags or lists and checks count and components.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ResourceLocation.parse(predicate.getAsJsonObject().get("items").getAsString()));
    }
}
