/*
 * Holds an assembler recipe of one to eight item costs and a single result stack. Matching and
 * consuming share one computation: `removalPlan` merges the costs per item and spreads each total
 * across the container's slots, giving per-slot amounts or null. `matches` only checks that plan
 * for null, and `consume` shrinks slots by a plan without rechecking counts. The expected order is
 * therefore to compute a plan, then pass it to `consume` while the container is unchanged.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** Computes a per-slot removal plan covering every material before anything is consumed. */
public record AssemblerRecipe(List<Cost> materials, ItemStack result) implements DataRecipe {
    /**
     * One material entry: a non-air item and a count from 1 to 4096.
     */
    public record Cost(Holder<Item> item, int count) {
        public static final Codec<Cost> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ItemStack.ITEM_NON_AIR_CODEC.fieldOf("item").forGetter(Cost::item),
                Codec.intRange(1, 4096).fieldOf("count").forGetter(Cost::count)
        ).apply(instance, Cost::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, Cost> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.holderRegistry(Registries.ITEM), Cost::item,
                ByteBufCodecs.VAR_INT, Cost::count,
                Cost::new);

        public Cost {
            // A stack built from an air holder is empty, so air is rejected here. The stream codec
            // has no range checks of its own, which makes this constructor the check for
            // network-decoded costs too.
            if (new ItemStack(item).isEmpty() || count < 1 || count > 4096) {
                throw new IllegalArgumentException("Invalid assembler cost");
            }
        }
    }

    /**
     * Accepts 1 to 8 entries; the same item may appear in several entries, and `totals` sums them.
     */
    private static final Codec<List<Cost>> MATERIALS_CODEC = Cost.CODEC.listOf().validate(materials ->
            materials.isEmpty() || materials.size() > 8
                    ? DataResult.error(() -> "Assembler needs 1 to 8 material entries")
                    : DataResult.success(materials));

    public static final MapCodec<AssemblerRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            MATERIALS_CODEC.fieldOf("materials").forGetter(AssemblerRecipe::materials),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(AssemblerRecipe::result)
    ).apply(instance, AssemblerRecipe::new));
    /**
     * The list cap of 8 matches the limit enforced by the record constructor.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, AssemblerRecipe> STREAM_CODEC = StreamCodec.composite(
            Cost.STREAM_CODEC.apply(ByteBufCodecs.list(8)), AssemblerRecipe::materials,
            ItemStack.STREAM_CODEC, AssemblerRecipe::result,
            AssemblerRecipe::new);

    /**
     * Runs on every construction path, codec or stream. The copies keep later changes to the
     * caller's list or stack from altering the stored recipe.
     */
    public AssemblerRecipe {
        if (materials.isEmpty() || materials.size() > 8 || result.isEmpty()) {
            throw new IllegalArgumentException("Invalid assembler recipe");
        }
        materials = List.copyOf(materials);
        result = result.copy();
    }

    /**
     * Sums counts per item in first-seen order; for example, costs [iron 3, gold 1, iron 2] become
     * {iron 5, gold 1}. Because of this merge, each item is planned once against its full total.
     */
    private Map<Item, Integer> totals() {
        LinkedHashMap<Item, Integer> merged = new LinkedHashMap<>();
        for (Cost cost : materials) merged.merge(cost.item().value(), cost.count(), Integer::sum);
        return merged;
    }

    /**
     * Returns the first recipe whose plan succeeds against the container, or null.
     */
    public static AssemblerRecipe find(Level level, Container inventory) {
        for (RecipeHolder<AssemblerRecipe> holder : RecipeContent.ASSEMBLER.all(level)) {
            if (holder.value().matches(inventory)) return holder.value();
        }
        return null;
    }

    /**
     * For each item total, walks slots upward from 0 and takes what each matching stack can still
     * give. Example: iron total 5, with slot 0 holding 3 iron and slot 2 holding 4 iron, gives
     * plan[0]=3 and plan[2]=2. Returns null as soon as one item cannot be fully covered, and the
     * container is never modified here.
     */
    public int[] removalPlan(Container inventory) {
        int[] plan = new int[inventory.getContainerSize()];
        for (Map.Entry<Item, Integer> cost : totals().entrySet()) {
            int remaining = cost.getValue();
            for (int slot = 0; slot < plan.length && remaining > 0; slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (!stack.is(cost.getKey())) continue;
                // Caps the take by the amount still needed and by what the slot holds beyond
                // amounts already reserved in the plan.
                int take = Math.min(remaining, stack.getCount() - plan[slot]);
                // Skips slots with nothing left to give.
                if (take <= 0) continue;
                plan[slot] += take;
                remaining -= take;
            }
            if (remaining > 0) return null;
        }
        return plan;
    }

    public boolean matches(Container inventory) { return removalPlan(inventory) != null; }

    /**
     * Plan indices are container slot indices, and each positive entry shrinks that slot's stack
     * in place.
     */
    public void consume(Container inventory, int[] plan) {
        for (int slot = 0; slot < plan.length; slot++) {
            if (plan[slot] > 0) inventory.getItem(slot).shrink(plan[slot]);
        }
    }

    /**
     * Returns a copy so callers cannot mutate the stored result.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.ASSEMBLER.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.ASSEMBLER.type().get(); }

    /**
     * Builds one single-item ingredient per cost entry; counts are not represented, and duplicate
     * entries yield duplicate ingredients.
     */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        for (Cost cost : materials) ingredients.add(Ingredient.of(new ItemLike[]{cost.item().value()}));
        return ingredients;
    }
}
