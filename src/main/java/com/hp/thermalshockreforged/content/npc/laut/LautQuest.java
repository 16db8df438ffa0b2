/*
 * Decides the outcome of the confirm button. It re-checks completion and item count, then looks up
 * the advancement and reward item before changing anything, so missing data leaves both payment
 * and NPC untouched. It claims the NPC before removing items, so a second accept on the same NPC
 * gets ALREADY_DONE. It then takes exactly 3 items, completes the advancement and drops 10 reward
 * items at the anchor.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Server-side source of truth for paying Laut and granting the reward. */
public final class LautQuest {
    public enum Result { ACCEPTED, INSUFFICIENT, ALREADY_DONE, UNAVAILABLE }

    /**
     * Matches stacks of the PLENKY item from GeoDecorContent.
     */
    private static Predicate<ItemStack> payment() {
        return stack -> stack.is(GeoDecorContent.item(GeoDecorKind.PLENKY));
    }

    /**
     * A limit of 0 makes clearOrCountMatchingItems count without removing anything. The player's
     * crafting grid slots are included in the count.
     */
    public static int available(ServerPlayer player) {
        return player.getInventory().clearOrCountMatchingItems(payment(), 0, player.inventoryMenu.getCraftSlots());
    }

    public static Result accept(ServerPlayer player, LautEntity laut, BlockPos anchor) {
        if (laut.completed() || !laut.isAlive()) return Result.ALREADY_DONE;
        if (available(player) < 3) return Result.INSUFFICIENT;
        AdvancementHolder advancement = player.server.getAdvancements().get(
                ResourceLocation.fromNamespaceAndPath(
                        "thermal_shock_reforged", "babies_or_pets"));
        Item reward = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                        "thermal_shock_reforged", "adamantine_spice"));
        // The item registry returns air for an unknown id, so AIR here means the reward item is
        // not registered.
        if (advancement == null || reward == Items.AIR) {
            ThermalShockReforged.LOGGER.warn("Laut quest data is unavailable; keeping payment: player={}, npc={}", player.getUUID(), laut.getUUID());
            return Result.UNAVAILABLE;
        }

        if (!laut.claim()) return Result.ALREADY_DONE;
        // Removes up to 3 matching items and returns how many were taken. A count other than 3
        // rolls back the claim.
        int paid = player.getInventory().clearOrCountMatchingItems(payment(), 3, player.inventoryMenu.getCraftSlots());
        if (paid != 3) {
            laut.release();
            ThermalShockReforged.LOGGER.error("Laut quest payment changed unexpectedly: player={}, npc={}, paid={}",
                    player.getUUID(), laut.getUUID(), paid);
            return Result.UNAVAILABLE;
        }
        // Complete the quest advancement by awarding every remaining criterion.
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        if (!progress.isDone()) {
            for (String criterion : progress.getRemainingCriteria())
                player.getAdvancements().award(advancement, criterion);
        }
        // Each of the 10 rewards is a separate one-item entity at the anchor's corner, with a
        // 10-tick pickup delay.
        for (int i = 0; i < 10; ++i) {
            ItemEntity reward_drop = new ItemEntity(player.serverLevel(), anchor.getX(), anchor.getY(), anchor.getZ(), new ItemStack(reward));
            reward_drop.setPickUpDelay(10);
            player.serverLevel().addFreshEntity(reward_drop);
        }
        // Marks the inventory changed and broadcasts the open menu so the removed items show on
        // the client.
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Laut quest committed: player={}, npc={}, paid=3, rewards=10", player.getUUID(), laut.getUUID());
        return Result.ACCEPTED;
    }
}
