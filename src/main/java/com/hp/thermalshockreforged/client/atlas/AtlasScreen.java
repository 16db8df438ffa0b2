/*
 * A 196-by-196 container screen draws a 192-pixel background inset by two pixels, a translated
 * title just above the panel, and three 20-pixel image buttons. Each button, when pressed, sends
 * its own index (0, 1 or 2) as an inventory button click for the open menu's container id. The
 * menu decides what that index does. Button positions are fixed to absolute screen coordinates
 * when the buttons are built, which is why they are created in init after the panel's origin is
 * known.
 */
package com.hp.thermalshockreforged.client.atlas;

import com.hp.thermalshockreforged.content.atlas.AtlasMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class AtlasScreen extends AbstractContainerScreen<AtlasMenu> {
    private static final ResourceLocation BACKGROUND = id("textures/screens/atlas_rubicon.png");

    public AtlasScreen(AtlasMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set before init runs, so the centring done in super.init uses this 196-pixel size for
        // leftPos and topPos.
        imageWidth = 196; imageHeight = 196;
    }

    /**
     * Every texture of this screen and its buttons resolves under the mod's own namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        // Must come first: super.init computes leftPos and topPos, and the AtlasButton constructor
        // reads them.
        super.init();
        // Arguments are destination index, x and y offsets from the panel origin, texture suffix,
        // and label.
        addRenderableWidget(new AtlasButton(0, 43, 83, "atlas_button_inac", Component.translatable("gui.thermal_shock_reforged.atlas_menu.button_loqendia")));
        addRenderableWidget(new AtlasButton(1, 114, 130, "atlas_button_inac1", Component.translatable("generator.minecraft.normal")));
        addRenderableWidget(new AtlasButton(2, 124, 53, "atlas_button_inac2", Component.translatable("gui.thermal_shock_reforged.atlas_menu.button_palace")));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so a tooltip sits on top of the slots and buttons.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets any tint left by earlier drawing and enables blending so transparent pixels of
        // the background show through.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // A 192-pixel texture drawn at offset 2 inside a 196-pixel panel leaves a 2-pixel margin
        // on every side (2 + 192 + 2 = 196).
        graphics.blit(BACKGROUND, leftPos + 2, topPos + 2, 0, 0, 192, 192, 192, 192);
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates are relative to the panel, so y -9 puts the text above its top edge; colour
        // -1 is 0xFFFFFFFF, opaque white, drawn without shadow.
        graphics.drawString(font, Component.translatable("gui.thermal_shock_reforged.atlas_menu.label_fabricator_guide"), 2, -9, -1, false);
    }

    /**
     * Non-static so it can read leftPos, topPos, minecraft and menu from the enclosing screen.
     */
    private final class AtlasButton extends AbstractButton {
        private final int destination;
        private final ResourceLocation texture;

        AtlasButton(int destination, int x, int y, String texture, Component label) {
            // Offsets become absolute positions once, here; a button at offset (43, 83) lands at
            // (leftPos + 43, topPos + 83).
            super(leftPos + x, topPos + y, 20, 20, label);
            this.destination = destination;
            // For example, the suffix "atlas_button_inac1" gives
            // textures/screens/atlas/imagebutton_atlas_button_inac1.png.
            this.texture = AtlasScreen.id("textures/screens/atlas/imagebutton_" + texture + ".png");
        }

        @Override
        public void onPress() {
            // Both may be null outside an active game session, in which case the press does
            // nothing.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, destination);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The sheet is 20 wide and 40 tall, so a v offset of 20 selects rows 20 to 39 for the
            // hovered or focused look.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Texture holds the normal state on top and the hovered state below
            graphics.blit(texture, getX(), getY(), 0, isHoveredOrFocused() ? 20 : 0, 20, 20, 20, 40);
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrates the button's label as a standard button.
            defaultButtonNarrationText(output);
        }
    }
}
