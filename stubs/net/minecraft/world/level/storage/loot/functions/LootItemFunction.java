// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunction: only the members this mod calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike the real interface, this one does not extend LootContextUser, so functions declare no
 * context parameters to check.
 */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    LootItemFunctionType<? extends LootItemFunction> getType();

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
