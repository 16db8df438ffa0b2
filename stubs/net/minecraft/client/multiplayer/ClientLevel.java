// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelData;

/** The client's copy of a level (isClientSide); entities added to it are the ones rendered. */
public class ClientLevel extends Level {
    private final RecipeManager recipeManager;

    public ClientLevel(LevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, DimensionType dimensionType,
            Holder<Biome> biome, RecipeManager recipeManager) {
        super(levelData, dimension, registryAccess, dimensionType, biome, true);
        this.recipeManager = recipeManager;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entitiesById.values();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
