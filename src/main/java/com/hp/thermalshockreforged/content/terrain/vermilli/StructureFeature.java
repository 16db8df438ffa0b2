/*
 * World-generation feature that pastes one structure template, named by its data-driven
 * configuration, with the template's minimum corner at the placement origin. The codec decodes the
 * configuration into a resource location, and place resolves that through the server's structure
 * manager. The result of the paste becomes the feature's success flag. A missing template is
 * logged and reported as a failed placement.
 */
package com.hp.thermalshockreforged.content.terrain.vermilli;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Places the structure template named by its configuration at the origin. */
public final class StructureFeature extends Feature<StructureFeature.Configuration> {
    public StructureFeature() {
        super(Configuration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<Configuration> context) {
        Configuration config = context.config();
        WorldGenLevel level = context.level();
        // The template comes from the server level behind the generation region.
        Optional<StructureTemplate> template = level.getLevel().getStructureManager().get(config.structure());
        if (template.isEmpty()) {
            ThermalShockReforged.LOGGER.error("Structure feature template is missing: template={}", config.structure());
            return false;
        }
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(Rotation.NONE)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false);
        BlockPos origin = context.origin();
        // Block.UPDATE_CLIENTS sends the placed blocks to clients without triggering neighbour
        // updates; the paste is unrotated and includes the template's entities.
        return template.get().placeInWorld(level, origin, origin, settings, context.random(), Block.UPDATE_CLIENTS);
    }

    /** {"structure": id}. */
    public record Configuration(ResourceLocation structure) implements FeatureConfiguration {
        /**
         * Decodes an object with one required field, structure, which holds a resource location of
         * the form namespace:path.
         */
        public static final Codec<Configuration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("structure").forGetter(Configuration::structure)
        ).apply(instance, Configuration::new));
    }
}
