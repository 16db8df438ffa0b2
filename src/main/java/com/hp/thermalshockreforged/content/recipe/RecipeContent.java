/*
 * Registers one recipe type and one serializer for each data-driven recipe kind under the mod
 * namespace, and offers typed lookups for each. kind builds a serializer from a map codec plus a
 * network codec derived from it, and a simple recipe type named by the same id, then bundles both
 * deferred holders in a Kind. The static Kind fields are created during class initialisation,
 * which queues their entries in the two deferred registers before register attaches those
 * registers to the mod event bus.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the recipe types and serializers for all data-driven recipes of the mod. */
public final class RecipeContent {
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "thermal_shock_reforged");

    public static final Kind<TransmutationRecipe> TRANSMUTATION = kind("transmutation", TransmutationRecipe.CODEC);
    public static final Kind<ExtractionRecipe> EXTRACTION = kind("extraction", ExtractionRecipe.CODEC);
    public static final Kind<CentrifugeRecipe> CENTRIFUGE = kind("centrifuge", CentrifugeRecipe.CODEC);
    public static final Kind<LapidaryRecipe> LAPIDARY = kind("lapidary", LapidaryRecipe.CODEC);
    public static final Kind<AltarConversionRecipe> ALTAR_CONVERSION = kind("altar_conversion", AltarConversionRecipe.CODEC);
    public static final Kind<AssemblerRecipe> ASSEMBLER = kind("assembler", AssemblerRecipe.CODEC);
    public static final Kind<NpcTradeRecipe> NPC_TRADE = kind("npc_trade", NpcTradeRecipe.CODEC);

    private RecipeContent() {}

    private static <T extends DataRecipe> Kind<T> kind(String name, MapCodec<T> codec) {
        ResourceLocation id = id(name);
        // The network codec is derived from the same map codec with registry access, so synced
        // recipes use the same format as the data files.
        StreamCodec<RegistryFriendlyByteBuf, T> stream = ByteBufCodecs.fromCodecWithRegistries(codec.codec());
        DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer = SERIALIZERS.register(name,
                () -> new Serializer<>(codec, stream));
        DeferredHolder<RecipeType<?>, RecipeType<T>> type = TYPES.register(name,
                () -> RecipeType.<T>simple(id));
        return new Kind<>(type, serializer);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Must be called with the mod event bus; otherwise the holders in each Kind are never bound
     * and their get calls fail.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        SERIALIZERS.register(modBus);
    }

    public record Kind<T extends DataRecipe>(DeferredHolder<RecipeType<?>, RecipeType<T>> type,
                                             DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer) {
        /** Sorted by recipe id so enumeration order is deterministic. */
        public List<RecipeHolder<T>> all(Level level) {
            // The manager's recipes are copied into a new list so that sorting leaves the
            // manager's collection untouched.
            ArrayList<RecipeHolder<T>> recipes = new ArrayList<>(level.getRecipeManager().getAllRecipesFor(type.get()));
            // Sorts on the full id string, namespace first, so "a:z" sorts before "b:a".
            recipes.sort(Comparator.comparing(recipe -> recipe.id().toString()));
            return recipes;
        }

        @SuppressWarnings("unchecked")
        public T get(Level level, ResourceLocation id) {
            RecipeHolder<?> recipe = level.getRecipeManager().byKey(id).orElse(null);
            // Any recipe can match the id, so the type comparison returns null for an id that
            // belongs to another recipe type and is what backs the unchecked cast.
            return recipe != null && recipe.value().getType() == type.get() ? (T) recipe.value() : null;
        }
    }

    /**
     * The record components supply the codec() and streamCodec() methods that RecipeSerializer
     * requires.
     */
    private record Serializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec)
            implements RecipeSerializer<T> {}
}
