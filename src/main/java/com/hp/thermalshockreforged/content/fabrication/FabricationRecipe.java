/*
 * Models a recipe where a list of item costs plus one energy item cost yields a fixed result
 * stack. An Input places its material stacks first and the energy stack in the final slot. The
 * constructor sums the material costs per item, so repeated entries for one item act as one larger
 * cost. removalPlan spreads those sums over the input slots to decide how many items to take from
 * each, and matches only asks whether such a plan exists. The Serializer supplies a data codec and
 * a network codec; both cap the list at 64 entries and both end in the constructor, which checks
 * the same limits again.
 */
package com.hp.thermalshockreforged.content.fabrication;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** One Fabricator recipe: material items plus a fixed energy item cost. */
public final class FabricationRecipe implements Recipe<FabricationRecipe.Input> {
	private final List<Cost> materials;
	private final Cost energy;
	private final ItemStack result;
	/**
	 * Per-item sum of the material counts, e.g. entries iron×3 and iron×5 give iron 8.
	 */
	private final Map<Item, Integer> totals;

	/**
	 * The data codec limits count to 1..4096, but the network codec reads a plain var-int, so the
	 * compact constructor repeats the range check and also rejects items that make an empty stack.
	 */
	public record Cost(Holder<Item> item, int count) {
		public static final Codec<Cost> CODEC = RecordCodecBuilder.create(i -> i.group(
				ItemStack.ITEM_NON_AIR_CODEC.fieldOf("item").forGetter(Cost::item),
				Codec.intRange(1, 4096).fieldOf("count").forGetter(Cost::count)
		).apply(i, Cost::new));
		public static final StreamCodec<RegistryFriendlyByteBuf, Cost> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.holderRegistry(Registries.ITEM), Cost::item,
				ByteBufCodecs.VAR_INT, Cost::count,
				Cost::new);
		public Cost {
			if (new ItemStack(item).isEmpty() || count < 1 || count > 4096)
				throw new IllegalArgumentException("Invalid fabrication cost");
		}

		/**
		 * Extra items above the required count still match.
		 */
		public boolean matches(ItemStack stack) {
			return stack.is(item.value()) && stack.getCount() >= count;
		}
	}

	/**
	 * The energy stack sits at index materials.size(), e.g. three material stacks give size 4, and
	 * getItem(3) returns the energy stack.
	 */
	public record Input(List<ItemStack> materials, ItemStack energy) implements RecipeInput {
		public Input {
			materials = List.copyOf(materials);
		}

		@Override
		public ItemStack getItem(int slot) {
			return slot == materials.size() ? energy : materials.get(slot);
		}

		@Override
		public int size() {
			return materials.size() + 1;
		}
	}

	/**
	 * Requires 1 to 64 material entries and a non-empty result; the result is copied so later
	 * changes to the caller's stack cannot alter the recipe.
	 */
	public FabricationRecipe(List<Cost> materials, Cost energy, ItemStack result) {
		if (materials.isEmpty() || materials.size() > 64 || result.isEmpty())
			throw new IllegalArgumentException("Invalid fabrication recipe");
		this.materials = List.copyOf(materials);
		this.energy = energy;
		this.result = result.copy();
		Map<Item, Integer> totals = new LinkedHashMap<>();
		for (Cost material : materials) totals.merge(material.item().value(), material.count(), Integer::sum);
		this.totals = Map.copyOf(totals);
	}

	/** Returns how many items to take from each material slot, or null if the input falls short. */
	public int[] removalPlan(Input input) {
		// Only the energy slot's item and minimum count are checked here; its removal amount comes
		// from energyCount, not from the returned plan.
		if (!energy.matches(input.energy())) return null;
		int[] result = new int[input.materials().size()];
		// Each item's total is taken greedily from the lowest slots upward, e.g. iron 5 over slots
		// [iron×3, gold×2, iron×4] gives [3, 0, 2]. Slots holding items that appear in no cost
		// stay 0 and do not block a match.
		for (var total : totals.entrySet()) {
			int remaining = total.getValue();
			for (int i = 0; i < result.length && remaining > 0; i++) {
				ItemStack stack = input.materials().get(i);
				if (!stack.is(total.getKey())) continue;
				int used = Math.min(remaining, stack.getCount());
				result[i] = used;
				remaining -= used;
			}
			// One short item rejects the whole input, e.g. iron 8 over slots iron×3 and iron×4
			// leaves 1 remaining and returns null.
			if (remaining > 0) return null;
		}
		return result;
	}

	public int energyCount() { return energy.count(); }
	public List<Cost> materials() { return materials; }
	public Cost energy() { return energy; }

	@Override
	public boolean matches(Input input, Level level) {
		return removalPlan(input) != null;
	}

	@Override
	public ItemStack assemble(Input input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result.copy();
	}

	/**
	 * Returning false means the recipe never fits a crafting grid of any size.
	 */
	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return false;
	}

	@Override
	public boolean isSpecial() {
		// Special recipes are kept out of the vanilla recipe book.
		return true;
	}

	@Override
	public boolean showNotification() {
		return false;
	}

	@Override
	public boolean isIncomplete() {
		return false;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return FabricationContent.SERIALIZER.get();
	}

	@Override
	public RecipeType<?> getType() {
		return FabricationContent.TYPE.get();
	}

	@Override
	public net.minecraft.core.NonNullList<ItemStack> getRemainingItems(Input input) {
		return net.minecraft.core.NonNullList.withSize(input.size(), ItemStack.EMPTY);
	}

	/**
	 * One single-item ingredient per material entry in entry order; counts are dropped, repeated
	 * items are not merged, and the energy cost is left out.
	 */
	public NonNullList<Ingredient> getIngredients() {
		NonNullList<Ingredient> ingredients = NonNullList.create();
		for (Cost material : materials) ingredients.add(Ingredient.of(new ItemLike[]{material.item().value()}));
		return ingredients;
	}

	public static final class Serializer implements RecipeSerializer<FabricationRecipe> {
		/**
		 * Validating the size here turns a bad list into a data error instead of the constructor's
		 * exception.
		 */
		private static final Codec<List<Cost>> MATERIALS_CODEC = Cost.CODEC.listOf().validate(
				materials -> !materials.isEmpty() && materials.size() <= 64
						? DataResult.success(materials) : DataResult.error(() -> "Fabrication needs 1 to 64 material entries"));
		private static final MapCodec<FabricationRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
				MATERIALS_CODEC.fieldOf("materials").forGetter(r -> r.materials),
				Cost.CODEC.fieldOf("energy").forGetter(r -> r.energy),
				ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result)
		).apply(i, FabricationRecipe::new));
		private static final StreamCodec<RegistryFriendlyByteBuf, FabricationRecipe> STREAM_CODEC = StreamCodec.composite(
				Cost.STREAM_CODEC.apply(ByteBufCodecs.list(64)), r -> r.materials,
				Cost.STREAM_CODEC, r -> r.energy,
				ItemStack.STREAM_CODEC, r -> r.result,
				FabricationRecipe::new
		);

		@Override
		public MapCodec<FabricationRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, FabricationRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	}
}
