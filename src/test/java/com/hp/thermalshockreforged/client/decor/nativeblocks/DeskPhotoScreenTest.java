/*
 * Opens the desk photo screen and renders it once into a GuiGraphics that records each textured
 * blit as text. Then checks that exactly one blit happened and that no text was drawn.
 */
package com.hp.thermalshockreforged.client.decor.nativeblocks;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.decor.nativeblocks.DeskPhotoMenu;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S07: the desk photo screen shows the photo full size, centred, and nothing else. */
class DeskPhotoScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void theScreenShowsThePhotoCentred() {
        Screen screen = ClientRig.open(NativeDecorContent.DESK_PHOTO_SCREEN.get(), new DeskPhotoMenu(19, ClientRig.player().getInventory()));
        List<String> drawn = new ArrayList<>();
        // Overriding this blit overload records the texture, position and size instead of drawing.
        // Other draw calls go to the normal GuiGraphics methods.
        screen.render(new GuiGraphics(Minecraft.getInstance(), screen.width, screen.height) {
            @Override
            public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
                drawn.add(texture + " " + x + "," + y + " " + width + "x" + height);
            }
        }, 0, 0, 0);
        // Centring uses integer halving: on a 427x240 screen, the 256x192 photo lands at 85,24.
        assertEquals(List.of(id("textures/screens/desk_photo.png") + " " + (screen.width - 256) / 2 + "," + (screen.height - 192) / 2 + " 256x192"), drawn);
        assertEquals(List.of(), ClientRig.drawnText(screen));
    }
}
