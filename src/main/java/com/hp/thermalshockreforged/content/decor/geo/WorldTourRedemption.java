/*
 * Grants a one-time trophy item through the TSredeem command and keeps the claim across player
 * respawns. The claim flag is stored in the player's persistent data under PlayerPersisted, then
 * thermal_shock_reforged, then HasTourTrophy. clonePlayer copies the flag to the new player
 * entity, and the command reads and sets it. Only a player whose display name is exactly "Dev" or
 * "tourwinner" and who has not yet claimed receives the trophy; every other caller just hears a
 * different sound.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

final class WorldTourRedemption {
    private static final String CLAIMED = "HasTourTrophy";

    /**
     * A missing compound or key reads as empty, so an unset flag counts as not claimed.
     */
    private static boolean claimed(Player player) {
        return player.getPersistentData().getCompound("PlayerPersisted").getCompound("thermal_shock_reforged").getBoolean(CLAIMED);
    }

    private static void claim(Player player) {
        // getCompound returns a new empty tag when the key is absent, so both levels are put back
        // explicitly to make sure the flag is stored.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        CompoundTag mod = persisted.getCompound("thermal_shock_reforged");
        mod.putBoolean(CLAIMED, true);
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }

    /**
     * Only a true flag is copied; a player who never claimed gets nothing written.
     */
    static void clonePlayer(PlayerEvent.Clone event) {
        if (claimed(event.getOriginal())) claim(event.getEntity());
    }

    static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("TSredeem").executes(context -> {
            var source = context.getSource();
            String sound = "thermoid_cries";
            // Callers who are not eligible hear thermoid_cries at pitch -1.0; a successful claim
            // switches to the jingle at pitch 2.0.
            float pitch = -1.0F;
            if (source.getEntity() instanceof Player player) {
                String name = player.getDisplayName().getString();
                if ((name.equals("Dev") || name.equals("tourwinner")) && !claimed(player)) {
                    ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY)));
                    player.displayClientMessage(Component.translatable("message.thermal_shock_reforged.world_tour.congratulations"), false);
                    claim(player);
                    sound = "thermalshockjingle";
                    pitch = 2.0F;
                }
            }
            // The sound plays at the command source's position, so non-player sources such as a
            // console also hear the failure sound.
            source.getLevel().playSound(null, BlockPos.containing(source.getPosition()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", sound)), SoundSource.NEUTRAL, 1.0F, pitch);
            // The command returns 0 whether or not the trophy was given.
            return 0;
        }));
    }
}
