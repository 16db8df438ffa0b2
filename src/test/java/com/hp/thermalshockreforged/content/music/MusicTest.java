/*
 * Checks the jukebox song registry against the mod's disc items. The azure grey song must play the
 * sound of the same name. Reflection over MusicContent's public fields finds every DeferredItem
 * disc, and each must have a registered song under its own id. Fifteen discs are expected, with
 * fifteen distinct sound locations.
 */
package com.hp.thermalshockreforged.content.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.hp.thermalshockreforged.ModHost;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.JukeboxSong;
import net.neoforged.neoforge.registries.DeferredItem;
import org.junit.jupiter.api.Test;

class MusicTest {
    @Test
    void everyDiscHasASongPlayingItsOwnSound() throws Exception {
        var songs = ModHost.level().registryAccess().registryOrThrow(Registries.JUKEBOX_SONG);
        assertEquals(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "azure_grey_disc"),
                songs.get(MusicContent.AZURE_GREY_SONG).soundEvent().value().getLocation());
        Set<ResourceLocation> sounds = new HashSet<>();
        int discs = 0;
        for (Field field : MusicContent.class.getFields()) {
            // Fields are read as statics with a null receiver; any that do not hold a DeferredItem
            // are skipped.
            if (!(field.get(null) instanceof DeferredItem<?> disc)) continue;
            // each disc plays the song of its own id (MusicContent's keys)
            JukeboxSong song = songs.get(ResourceKey.create(Registries.JUKEBOX_SONG, disc.getId()));
            assertNotNull(song, disc.getId().toString());
            sounds.add(song.soundEvent().value().getLocation());
            discs++;
        }
        // Adding a disc field without changing this count fails the test.
        assertEquals(15, discs);
        // The set drops repeated locations, so equal sizes mean no two discs share one.
        assertEquals(discs, sounds.size(), "no two discs share a sound");
    }
}
