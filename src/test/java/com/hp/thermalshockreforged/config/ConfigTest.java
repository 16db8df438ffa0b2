/*
 * Checks the config files the mod container loaded when the host started, and that an edited world
 * server config changes a live event rule. The fire check needs its order: the server config is
 * edited first, then a fire placement event is posted in Loqendia, and the edit's handle is closed
 * when the try block ends.
 */
package com.hp.thermalshockreforged.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * Finds the container's config whose spec is this exact instance, compared by identity; throws
     * NoSuchElementException if none matches.
     */
    private static ModConfig config(Object spec) {
        return ModHost.get().container.getConfigs().stream().filter(c -> c.getSpec() == spec).findFirst().orElseThrow();
    }

    @Test
    void theStartLoadsEachConfigFromItsFileAndAValueWrittenInTheWorldsFileTurnsOffLoqendiasFireRule() throws Exception {
        // Sixteen configs in total on the container; one config more or less changes this count.
        assertEquals(16, ModHost.get().container.getConfigs().size());
        assertEquals(ConfigTracker.RUN.resolve("config/thermal_shock_reforged-common.toml"), config(CombatConfig.SPEC).getFullPath());
        assertEquals(ModConfig.Type.COMMON, config(CombatConfig.SPEC).getType());
        assertTrue(CombatConfig.SPEC.isLoaded());
        // The world-type config lives under the world's serverconfig folder, not the run's config
        // folder like the common one.
        assertEquals(ConfigTracker.RUN.resolve("world/serverconfig/thermal_shock_reforged-world.toml"), config(WorldRulesConfig.SPEC).getFullPath());

        MinecraftServer server = ModHost.get().server;
        ServerLevel loqendia = server.getLevel(LoqendiaContent.DIMENSION);
        ServerPlayer player = new ServerPlayer(server, loqendia, new GameProfile(UUID.randomUUID(), "config"), ClientInformation.createDefault());
        // Stone goes under this spot so the fire has a block beneath it, and that block's state is
        // passed as the placed-against state.
        BlockPos fire = new BlockPos(-9400, 80, -9400);
        player.moveTo(fire.getX() + 0.5, fire.getY(), fire.getZ() + 0.5);
        loqendia.setBlock(fire.below(), Blocks.STONE.defaultBlockState(), 3);
        // The edit is tied to try-with-resources, so its close runs when the block ends or an
        // assertion throws.
        try (AutoCloseable edited = ModHost.editServerConfig("fireExtinguishes = true", "fireExtinguishes = false")) {
            // The snapshot is taken before the fire is set, as the event's record of the earlier
            // state.
            BlockSnapshot snapshot = BlockSnapshot.create(loqendia.dimension(), loqendia, fire);
            loqendia.setBlock(fire, Blocks.FIRE.defaultBlockState(), 3);
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, loqendia.getBlockState(fire.below()), player));
            // With fireExtinguishes set to false the handler leaves the fire in place.
            assertTrue(loqendia.getBlockState(fire).is(Blocks.FIRE));
        }
    }
}
