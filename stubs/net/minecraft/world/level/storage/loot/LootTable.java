// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: pools rolled into item stacks.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());
    /** {"pools"?: [...], "functions"?: [...]} (the table's "type" and "random_sequence" are not kept by this stand-in). */
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(table -> table.pools),
            LootItemFunctions.TYPED_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(table -> table.functions)
    ).apply(instance, LootTable::new));
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public void getRandomItems(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> shaped = stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            if (stack.isEmpty()) {
                return;
            }
            // The game's splitter also drops items that the level's feature flags disable; this
            // stub has no such check.
            int max = stack.getMaxStackSize();
            while (stack.getCount() > max) {
                output.accept(stack.split(max));
            }
            output.accept(stack);
        };
        for (LootPool pool : pools) {
            pool.addRandomItems(shaped, context);
        }
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSeed(seed).create(Optional.empty()));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext.Builder(params).create(Optional.empty()));
    }

    private ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        getRandomItems(context, items::add);
        return items;
    }

    /** Puts the rolled stacks into random empty slots of the container (what does not fit is dropped). */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext.Builder(params).withOptionalRandomSeed(seed).create(Optional.empty());
        RandomSource random = context.getRandom();
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                empty.add(i);
            }
        }
        for (ItemStack stack : getRandomItems(context)) {
            if (empty.isEmpty()) {
                return;
            }
            // The game shuffles the free slots and splits stacks into smaller piles to spread them
            // over those slots; here each rolled stack goes whole into one random empty slot.
            container.setItem(empty.remove(random.nextInt(empty.size())), stack);
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools, functions);
        }
    }
}
