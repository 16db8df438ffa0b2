/*
 * Builds a fixed structure in the world the first time a player earns a particular advancement,
 * provided the special-structures game rule allows it. beginShalespringPlacement on the
 * overworld-wide progress data reserves the placement, and a finally block releases it. That
 * release records the structure as existing only when the template reported a successful
 * placement. The template is placed unrotated and unmirrored at a fixed origin, with its entities
 * included and full block update flags.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModGameRules;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public final class ShalespringGeneration {
    private static final ResourceLocation ARRIVAL = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "loqendia_get");
    private static final ResourceLocation TEMPLATE =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "shalespring_august");
    /**
     * Serves as both position and pivot; the pivot only matters for rotation or mirroring, and
     * both are NONE.
     */
    private static final BlockPos ORIGIN = new BlockPos(316, 53, 299);

    private ShalespringGeneration() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ShalespringGeneration::advancement);
        ThermalShockReforged.LOGGER.debug("Registered Shalespring generation listener for AdvancementEarnEvent: advancement={}", ARRIVAL);
    }

    private static void advancement(AdvancementEvent.AdvancementEarnEvent event) {
        // Any other advancement, a non-server level or the game rule being off ends the handler
        // before any progress state is touched.
        if (!ARRIVAL.equals(event.getAdvancement().id())
                || !(event.getEntity().level() instanceof ServerLevel level)
                || !level.getGameRules().getBoolean(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES)) {
            return;
        }

        WorldProgressData progress = WorldProgressData.get(level);
        // A false result means a placement is already in progress, or the structure is already
        // recorded, possibly through markShalespringExists called elsewhere.
        if (!progress.beginShalespringPlacement()) {
            return;
        }
        boolean placed = false;
        try {
            // A missing template is logged and returns early; the finally block still releases the
            // reservation with placed false.
            Optional<StructureTemplate> template = level.getStructureManager().get(TEMPLATE);
            if (template.isEmpty()) {
                ThermalShockReforged.LOGGER.error(
                        "Shalespring template is missing: template={}, dimension={}",
                        TEMPLATE,
                        level.dimension().location()
                );
                return;
            }

            ThermalShockReforged.LOGGER.debug("Placing full Shalespring template: position={}, dimension={}", ORIGIN, level.dimension().location());
            // Block.UPDATE_ALL makes each changed block notify neighbours and clients, and
            // setIgnoreEntities(false) keeps the entities stored in the template.
            placed = template.get().placeInWorld(
                    level,
                    ORIGIN,
                    ORIGIN,
                    new StructurePlaceSettings()
                            .setRotation(Rotation.NONE)
                            .setMirror(Mirror.NONE)
                            .setIgnoreEntities(false),
                    level.random,
                    Block.UPDATE_ALL
            );
            if (placed) {
                ThermalShockReforged.LOGGER.debug("Shalespring placement completed: position={}, dimension={}", ORIGIN, level.dimension().location());
            } else {
                ThermalShockReforged.LOGGER.error("Shalespring placement failed: position={}, dimension={}", ORIGIN, level.dimension().location());
            }
        } finally {
            progress.finishShalespringPlacement(placed);
        }
    }
}
