// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionBrewing: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.brewing.BrewingRecipe;
import net.neoforged.neoforge.common.brewing.IBrewingRecipe;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

/** The brewing stand's rules: potion containers, potion-to-potion mixes, container mixes and NeoForge recipes. */
public class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing(List.of(), List.of(), List.of(), List.of());

    private final List<Ingredient> containers;
    private final List<Mix<Potion>> potionMixes;
    private final List<Mix<Item>> containerMixes;
    private final List<IBrewingRecipe> recipes;

    PotionBrewing(List<Ingredient> containers, List<Mix<Potion>> potionMixes, List<Mix<Item>> containerMixes, List<IBrewingRecipe> recipes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
        this.containerMixes = containerMixes;
        this.recipes = recipes;
    }

    /** Builds the brewing rules: the potion container, then whatever the listeners of RegisterBrewingRecipesEvent add. */
    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures, RegistryAccess registryAccess) {
        Builder builder = new Builder(enabledFeatures);
        builder.addContainer(Items.POTION);
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder, registryAccess));
        return builder.build();
    }

    public List<IBrewingRecipe> getRecipes() {
        return recipes;
    }

    public boolean isIngredient(ItemStack stack) {
        return isContainerIngredient(stack) || isPotionIngredient(stack) || recipes.stream().anyMatch(recipe -> recipe.isIngredient(stack));
    }

    public boolean isInput(ItemStack stack) {
        return isContainer(stack) || recipes.stream().anyMatch(recipe -> recipe.isInput(stack));
    }

    private boolean isContainer(ItemStack stack) {
        for (Ingredient container : containers)
            if (container.test(stack)) return true;
        return false;
    }

    public boolean isContainerIngredient(ItemStack stack) {
        for (Mix<Item> mix : containerMixes)
            if (mix.ingredient().test(stack)) return true;
        return false;
    }

    public boolean isPotionIngredient(ItemStack stack) {
        for (Mix<Potion> mix : potionMixes)
            if (mix.ingredient().test(stack)) return true;
        return false;
    }

    public boolean isBrewablePotion(Holder<Potion> potion) {
        for (Mix<Potion> mix : potionMixes)
            if (mix.to().is(potion)) return true;
        return false;
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) {
        if (recipes.stream().anyMatch(recipe -> !recipe.getOutput(input, ingredient).isEmpty())) return true;
        return isContainer(input) && (hasContainerMix(input, ingredient) || hasPotionMix(input, ingredient));
    }

    public boolean hasContainerMix(ItemStack input, ItemStack ingredient) {
        for (Mix<Item> mix : containerMixes)
            if (input.is(mix.from()) && mix.ingredient().test(ingredient)) return true;
        return false;
    }

    public boolean hasPotionMix(ItemStack input, ItemStack ingredient) {
        Optional<Holder<Potion>> potion = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (potion.isEmpty()) return false;
        for (Mix<Potion> mix : potionMixes)
            if (mix.from().is(potion.get()) && mix.ingredient().test(ingredient)) return true;
        return false;
    }

    /** The result of brewing the ingredient into the potion item, or the potion item unchanged when nothing applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        for (IBrewingRecipe recipe : recipes) {
            ItemStack output = recipe.getOutput(potion, ingredient);
            if (!output.isEmpty()) return output;
        }
        Optional<Holder<Potion>> contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (contents.isEmpty()) return potion;
        for (Mix<Item> mix : containerMixes)
            if (potion.is(mix.from()) && mix.ingredient().test(ingredient))
                return PotionContents.createItemStack(mix.to().value(), contents.get());
        for (Mix<Potion> mix : potionMixes)
            if (mix.from().is(contents.get()) && mix.ingredient().test(ingredient))
                return PotionContents.createItemStack(potion.getItem(), mix.to());
        return potion;
    }

    record Mix<T>(Holder<T> from, Ingredient ingredient, Holder<T> to) {
    }

    public static class Builder {
        private final List<Ingredient> containers = new ArrayList<>();
        private final List<Mix<Potion>> potionMixes = new ArrayList<>();
        private final List<Mix<Item>> containerMixes = new ArrayList<>();
        private final List<IBrewingRecipe> recipes = new ArrayList<>();
        private final FeatureFlagSet enabledFeatures;

        public Builder(FeatureFlagSet enabledFeatures) {
            this.enabledFeatures = enabledFeatures;
        }

        public void addContainer(Item item) {
            containers.add(Ingredient.of(item));
        }

        public void addContainerRecipe(Item input, Item reagent, Item result) {
            containerMixes.add(new Mix<>(input.builtInRegistryHolder(), Ingredient.of(reagent), result.builtInRegistryHolder()));
        }

        public void addMix(Holder<Potion> input, Item reagent, Holder<Potion> result) {
            potionMixes.add(new Mix<>(input, Ingredient.of(reagent), result));
        }

        public void addStartMix(Item reagent, Holder<Potion> result) {
            addMix(Potions.WATER, reagent, Potions.AWKWARD);
            addMix(Potions.AWKWARD, reagent, result);
        }

        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
            addRecipe(new BrewingRecipe(input, ingredient, output));
        }

        public void addRecipe(IBrewingRecipe recipe) {
            recipes.add(recipe);
        }

        public FeatureFlagSet getEnabledFeatures() {
            return enabledFeatures;
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes), List.copyOf(containerMixes), List.copyOf(recipes));
        }
    }
}
