// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: a weighted pool entry with conditions.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    /** {"type": "minecraft:item", ...}: item entries are the kind this stand-in knows. */
    public static final Codec<LootPoolEntryContainer> CODEC = Codec.STRING.dispatch("type",
            entry -> "minecraft:item",
            type -> type.equals("minecraft:item") || type.equals("item") ? LootItem.CODEC : null);

    protected final List<LootItemCondition> conditions;
    protected final int weight;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions, int weight) {
        this.conditions = List.copyOf(conditions);
        this.weight = weight;
    }

    public boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    public int getWeight(float luck) {
        // Luck is ignored and a negative weight is returned as it is; the game returns
        // max(floor(weight + quality × luck), 0).
        return weight;
    }

    public abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();
        protected int weight = 1;

        protected abstract T getThis();

        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
