/*
 * Places a fixed structure template into the world once, when a player earns a specific
 * advancement while the special-structures game rule is on. The listener checks the trigger and
 * reserves the placement in the shared world progress. It then loads the template and places it at
 * a fixed origin with no rotation or mirroring. Finally it reports the outcome back, so the palace
 * is recorded as existing only on success. register must run once to attach the listener to the
 * NeoForge event bus.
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

public final class PalaceGeneration {
    private static final ResourceLocation ARRIVAL = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "palace_get");
    private static final ResourceLocation TEMPLATE = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "lavender_palace");
    /**
     * Used as both placement position and pivot; with Rotation.NONE and Mirror.NONE the pivot does
     * not move any block.
     */
    private static final BlockPos ORIGIN = new BlockPos(-74, 178, -132);

    private PalaceGeneration() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PalaceGeneration::advancement);
        ThermalShockReforged.LOGGER.debug("Registered Palace generation listener for AdvancementEarnEvent: advancement={}", ARRIVAL);
    }

    private static void advancement(AdvancementEvent.AdvancementEarnEvent event) {
        // The template goes into the level the player is in when the advancement is earned, which
        // need not be the overworld.
        if (!ARRIVAL.equals(event.getAdvancement().id())
                || !(event.getEntity().level() instanceof ServerLevel level)
                || !level.getGameRules().getBoolean(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES)) {
            return;
        }

        WorldProgressData progress = WorldProgressData.get(level);
        // Returns false while another placement is running or after one has succeeded, so a
        // repeated event does nothing.
        if (!progress.beginPalacePlacement()) {
            return;
        }
        boolean placed = false;
        // The finally block clears the reservation even when the template is missing or placement
        // throws. In those cases placed stays false, so a later matching advancement event can try
        // again.
        try {
            Optional<StructureTemplate> template = level.getStructureManager().get(TEMPLATE);
            if (template.isEmpty()) {
                ThermalShockReforged.LOGGER.error(
                        "Palace template is missing: template={}, dimension={}",
                        TEMPLATE,
                        level.dimension().location()
                );
                return;
            }

            ThermalShockReforged.LOGGER.debug("Placing full Palace template: position={}, dimension={}", ORIGIN, level.dimension().location());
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
                ThermalShockReforged.LOGGER.debug("Palace placement completed: position={}, dimension={}", ORIGIN, level.dimension().location());
            } else {
                ThermalShockReforged.LOGGER.error("Palace placement failed: position={}, dimension={}", ORIGIN, level.dimension().location());
            }
        } finally {
            progress.finishPalacePlacement(placed);
        }
    }
}
