/*
 * Registers the fabrication recipe type and its serializer under the mod namespace through two
 * deferred registers, both using the path "fabrication". FabricationRecipe reads both holders in
 * getType and getSerializer, so register must have attached the registers to the mod event bus
 * before those holders are resolved.
 */
package com.hp.thermalshockreforged.content.fabrication;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FabricationContent {
	private static final DeferredRegister<RecipeType<?>> TYPES =
			DeferredRegister.create(Registries.RECIPE_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(Registries.RECIPE_SERIALIZER, "thermal_shock_reforged");

	/**
	 * The type's location uses the same namespace and path as its registry entry, so both name the
	 * type identically.
	 */
	public static final DeferredHolder<RecipeType<?>, RecipeType<FabricationRecipe>> TYPE =
			TYPES.register("fabrication", () ->
					RecipeType.simple(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "fabrication")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FabricationRecipe>> SERIALIZER =
			SERIALIZERS.register("fabrication", FabricationRecipe.Serializer::new);

	private FabricationContent() {}

	/**
	 * Each deferred register is attached separately; leaving one out leaves its holder unresolved.
	 */
	public static void register(IEventBus bus) {
		TYPES.register(bus);
		SERIALIZERS.register(bus);
	}
}
