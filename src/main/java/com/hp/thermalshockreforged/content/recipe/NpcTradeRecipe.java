/*
 * Defines a data-driven trade that exchanges item costs and experience levels for a result stack,
 * optionally gated on an advancement. get resolves a recipe by path through RecipeContent, and
 * allowed checks the advancement gate. trade first checks levels and every grouped item cost
 * against the player inventory, then pays each cost through pay, then removes the levels and hands
 * over a copy of the result. pay records debits across the main inventory and the inventory menu's
 * crafting slots before shrinking anything.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public record NpcTradeRecipe(List<FabricationRecipe.Cost> costs, int levels, ItemStack result,
                             Optional<ResourceLocation> requires) implements DataRecipe {
    /**
     * Costs default to an empty list and levels to 0 when absent, and levels must be non-negative;
     * result is required and decoded with the strict stack codec; requires is an optional
     * advancement id.
     */
    public static final MapCodec<NpcTradeRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FabricationRecipe.Cost.CODEC.listOf().optionalFieldOf("costs", List.of()).forGetter(NpcTradeRecipe::costs),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("levels", 0).forGetter(NpcTradeRecipe::levels),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(NpcTradeRecipe::result),
            ResourceLocation.CODEC.optionalFieldOf("requires").forGetter(NpcTradeRecipe::requires)).apply(i, NpcTradeRecipe::new));

    public static ResourceLocation id(String path) {
        // For example, id("forge") gives thermal_shock_reforged:npc_trade/forge through
        // RecipeContent.id.
        return RecipeContent.id("npc_trade/" + path);
    }

    /** Looks up a trade by id; a null result means the recipe is unavailable in this world. */
    public static NpcTradeRecipe get(Level level, String path) {
        NpcTradeRecipe recipe = RecipeContent.NPC_TRADE.get(level, id(path));
        // A missing recipe is logged as a warning but still returned as null, so callers must
        // check the result.
        if (recipe == null) ThermalShockReforged.LOGGER.warn("NPC trade recipe missing: {}", id(path));
        return recipe;
    }

    public int cost(Item item) {
        int c = 0;
        // Duplicate entries for the same item add up: entries of 3 and 2 give 5, and an unlisted
        // item gives 0.
        for (FabricationRecipe.Cost cost : costs) if (cost.item().value() == item) c += cost.count();
        return c;
    }

    /** True when the trade has no advancement requirement or the player has completed it. */
    public boolean allowed(ServerPlayer player) {
        if (requires.isEmpty()) return true;
        // An id that names no loaded advancement yields null here, which denies the trade rather
        // than allowing it.
        AdvancementHolder advancement = player.server.getAdvancements().get(requires.get());
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /** Trades only if every currency requirement and vanilla level cost is available; invalid states fail before mutation. */
    public boolean trade(ServerPlayer player) {
        // The level check runs before any inventory scan, so a player short on levels costs no
        // work and loses nothing.
        if (player.experienceLevel < levels) return false;
        LinkedHashMap<Item, Integer> grouped = new LinkedHashMap<>();
        // Duplicate cost entries are merged per item in insertion order, so qualification and
        // payment each see one total per item; costs [3 of X, 2 of X] become X→5.
        for (FabricationRecipe.Cost cost : costs) grouped.merge(cost.item().value(), cost.count(), Integer::sum);
        for (Map.Entry<Item, Integer> entry : grouped.entrySet()) {
            int owned = 0;
            // Qualification counts only the slots of the player's own inventory.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.is(entry.getKey())) owned += stack.getCount();
            }
            if (owned < entry.getValue()) {
                ThermalShockReforged.LOGGER.debug("NPC trade rejected for missing cost: player={}, item={}, required={}, owned={}",
                        player.getUUID(), entry.getKey(), entry.getValue(), owned);
                return false;
            }
        }
        // Payment starts only after every item has qualified, and each pay call is all-or-nothing
        // for its own item.
        for (Map.Entry<Item, Integer> entry : grouped.entrySet()) {
            if (!pay(player, entry.getKey(), entry.getValue())) {
                ThermalShockReforged.LOGGER.error("NPC trade payment failed after qualification: player={}, item={}, required={}",
                        player.getUUID(), entry.getKey(), entry.getValue());
                return false;
            }
        }
        // A negative argument removes levels; the call is skipped when levels is 0.
        if (levels > 0) player.giveExperienceLevels(-levels);
        // A copy is given so the recipe's own result stack never leaves the recipe; the helper
        // inserts it into the inventory or drops it near the player when it does not fit.
        ItemHandlerHelper.giveItemToPlayer(player, result.copy());
        player.getInventory().setChanged();
        // Marks the inventory dirty and pushes slot changes of the open menu to the client.
        player.containerMenu.broadcastChanges();
        ThermalShockReforged.LOGGER.debug("NPC trade committed: player={}, result={}, count={}, levels={}, costs={}",
                player.getUUID(), result.getItem(), result.getCount(), levels, grouped);
        return true;
    }

    /**
     * Debits currency only after the complete quantity has been discovered, so a short payment removes nothing.
     */
    public static boolean pay(ServerPlayer player, Item item, int amount) {
        // A zero amount succeeds with nothing taken; a negative amount fails.
        if (amount <= 0) return amount == 0;
        List<Debit> debits = new ArrayList<>();
        int remaining = amount;
        // The main inventory is searched before the menu's crafting slots, and the inner loop
        // stops once remaining reaches 0, so later stacks stay untouched.
        for (Container container : List.of(player.getInventory(), player.inventoryMenu.getCraftSlots())) {
            for (int i = 0; i < container.getContainerSize() && remaining > 0; i++) {
                ItemStack stack = container.getItem(i);
                if (!stack.is(item)) continue;
                // Takes as much as this stack can give: amount 10 over stacks of 6 and 8 debits 6,
                // then 4, leaving remaining at 0.
                int used = Math.min(remaining, stack.getCount());
                debits.add(new Debit(container, stack, used));
                remaining -= used;
            }
        }
        // Not enough was found, so the recorded debits are discarded and no stack has changed.
        if (remaining != 0) return false;
        for (Debit debit : debits) debit.stack.shrink(debit.count);
        // Containers are marked only after every shrink is applied; a container holding several
        // debited stacks is marked once per debit.
        for (Debit debit : debits) debit.container.setChanged();
        return true;
    }

    @Override public ItemStack getResultItem(HolderLookup.Provider r) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.NPC_TRADE.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.NPC_TRADE.type().get(); }

    /**
     * A pending removal: the container to mark changed, the stack to shrink, and how many items to
     * take from it.
     */
    private record Debit(Container container, ItemStack stack, int count) {}
}
