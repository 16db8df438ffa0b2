/*
 * Describes an extraction recipe: an input ingredient, a levels count defaulting to 0, an optional
 * experience reward, chance-weighted outputs, an optional advancement id, sounds and an optional
 * particle block. `find` returns the first recipe whose ingredient accepts a non-empty stack.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public record ExtractionRecipe(
        Ingredient ingredient,
        int levels,
        Optional<Experience> experience,
        List<Output> outputs,
        Optional<ResourceLocation> advancement,
        List<RecipeSound> sounds,
        Optional<Holder<Block>> particleBlock
) implements DataRecipe {
    /**
     * An experience value of at least 1, plus an orb count provider that must be positive and
     * defaults to a constant 1.
     */
    public record Experience(int value, IntProvider orbs) {
        public static final Codec<Experience> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("value").forGetter(Experience::value),
                IntProvider.POSITIVE_CODEC.optionalFieldOf("orbs", ConstantInt.of(1)).forGetter(Experience::orbs)
        ).apply(instance, Experience::new));
    }

    /**
     * An output stack with a chance in 0 to 1 (default 1) and a positive repeat provider (default
     * constant 1).
     */
    public record Output(ItemStack item, float chance, IntProvider repeat) {
        public static final Codec<Output> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ItemStack.STRICT_CODEC.fieldOf("item").forGetter(Output::item),
                Codec.floatRange(0.0F, 1.0F).optionalFieldOf("chance", 1.0F).forGetter(Output::chance),
                IntProvider.POSITIVE_CODEC.optionalFieldOf("repeat", ConstantInt.of(1)).forGetter(Output::repeat)
        ).apply(instance, Output::new));

        /**
         * True only at exactly 1.0, since the codec caps the chance there; for example, 0.999
         * counts as not guaranteed.
         */
        public boolean guaranteed() { return chance >= 1.0F; }
    }

    /**
     * Only the ingredient is required, so a recipe naming just an ingredient decodes with 0
     * levels, no experience, and empty output and sound lists. The outputs and sounds lists have
     * no size limit.
     */
    public static final MapCodec<ExtractionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(ExtractionRecipe::ingredient),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("levels", 0).forGetter(ExtractionRecipe::levels),
            Experience.CODEC.optionalFieldOf("experience").forGetter(ExtractionRecipe::experience),
            Output.CODEC.listOf().optionalFieldOf("outputs", List.of()).forGetter(ExtractionRecipe::outputs),
            ResourceLocation.CODEC.optionalFieldOf("advancement").forGetter(ExtractionRecipe::advancement),
            RecipeSound.CODEC.listOf().optionalFieldOf("sounds", List.of()).forGetter(ExtractionRecipe::sounds),
            BuiltInRegistries.BLOCK.holderByNameCodec().optionalFieldOf("particle_block")
                    .forGetter(ExtractionRecipe::particleBlock)
    ).apply(instance, ExtractionRecipe::new));

    /**
     * An empty stack returns null before scanning. Otherwise the first recipe in `all(level)`
     * order whose ingredient accepts the stack wins, which settles overlapping ingredients.
     */
    public static ExtractionRecipe find(Level level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        for (RecipeHolder<ExtractionRecipe> holder : RecipeContent.EXTRACTION.all(level)) {
            if (holder.value().ingredient.test(stack)) return holder.value();
        }
        return null;
    }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeContent.EXTRACTION.serializer().get(); }
    @Override public RecipeType<?> getType() { return RecipeContent.EXTRACTION.type().get(); }
}
