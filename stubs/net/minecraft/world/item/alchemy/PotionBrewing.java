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

/** The brewing stand's rules: potion-to-potion mixes and NeoForge recipes. */
public class PotionBrewing {
    private final List<Mix> potionMixes;
    private final List<IBrewingRecipe> recipes;

    PotionBrewing(List<Mix> potionMixes, List<IBrewingRecipe> recipes) {
        this.potionMixes = potionMixes;
        this.recipes = recipes;
    }

    /** Builds the brewing rules from what the listeners of RegisterBrewingRecipesEvent add. */
    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures, RegistryAccess registryAccess) {
        Builder builder = new Builder(enabledFeatures);
        // Unlike NeoForge, no vanilla mixes are added before the event is posted, so only what
        // listeners register exists.
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder, registryAccess));
        return builder.build();
    }

    public List<IBrewingRecipe> getRecipes() {
        return recipes;
    }

    /** The result of brewing the ingredient into the potion item, or the potion item unchanged when nothing applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        for (IBrewingRecipe recipe : recipes) {
            ItemStack output = recipe.getOutput(potion, ingredient);
            if (!output.isEmpty()) return output;
        }
        Optional<Holder<Potion>> contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        // There are no container mixes in this stub, so gunpowder or dragon's breath does not turn
        // a potion into its splash or lingering form as it does in the game.
        if (contents.isEmpty()) return potion;
        for (Mix mix : potionMixes)
            if (mix.from().is(contents.get()) && mix.ingredient().test(ingredient))
                return PotionContents.createItemStack(potion.getItem(), mix.to());
        return potion;
    }

    record Mix(Holder<Potion> from, Ingredient ingredient, Holder<Potion> to) {
    }

    public static class Builder {
        private final List<Mix> potionMixes = new ArrayList<>();
        private final List<IBrewingRecipe> recipes = new ArrayList<>();
        /** The feature flags limit which potions may be brewed; the stand-in keeps every mix. */
        public Builder(FeatureFlagSet enabledFeatures) {
        }

        public void addMix(Holder<Potion> input, Item reagent, Holder<Potion> result) {
            potionMixes.add(new Mix(input, Ingredient.of(reagent), result));
        }

        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
            addRecipe(new BrewingRecipe(input, ingredient, output));
        }

        public void addRecipe(IBrewingRecipe recipe) {
            recipes.add(recipe);
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(potionMixes), List.copyOf(recipes));
        }
    }
}
