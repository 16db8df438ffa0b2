/*
 * Client screen for the centrifuge menu. It shows a fixed 176×166 panel with two question-mark
 * icons, hover hints over the two slot areas, a title above the panel and one convert button.
 * Pressing the button sends button id 0 for the open container to the server, where the menu
 * decides what converting means. The screen keeps no state beyond what AbstractContainerScreen
 * holds.
 */
package com.hp.thermalshockreforged.client.centrifuge;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class CentrifugeScreen extends AbstractContainerScreen<CentrifugeMenu> {
    private static final ResourceLocation BACKGROUND = texture("textures/screens/centrifuger_pager.png");
    private static final ResourceLocation QUESTION = texture("textures/screens/qmark.png");
    private static final ResourceLocation BUTTON = texture("textures/screens/atlas/imagebutton_fabricator_craft_button.png");

    public CentrifugeScreen(CentrifugeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 166;
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        super.init();
        // The button takes its position from leftPos and topPos in its constructor, so it must be
        // created after super.init() has centred the panel. It is rebuilt on every init, which
        // includes window resizes.
        addRenderableWidget(new ConvertButton());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Slot and item tooltips are drawn first, and the hint tooltips below are drawn after
        // them.
        renderTooltip(graphics, mouseX, mouseY);
        // The bounds are exclusive, so the hot area spans panel x 12 to 34 and y 33 to 55,
        // enclosing the 18-pixel question icon drawn at 15,34.
        if (mouseX > leftPos + 11 && mouseX < leftPos + 35 && mouseY > topPos + 32 && mouseY < topPos + 56) {
            graphics.renderTooltip(font, Component.translatable("gui.thermal_shock_reforged.centrifuge_page.tooltip_place_two_same_energies_in_the_l"), mouseX, mouseY);
        }
        // The right area uses the same exclusive test over x 139 to 161, around the icon at
        // 141,34.
        if (mouseX > leftPos + 138 && mouseX < leftPos + 162 && mouseY > topPos + 32 && mouseY < topPos + 56) {
            graphics.renderTooltip(font, Component.translatable("gui.thermal_shock_reforged.centrifuge_page.tooltip_place_frost_pearl_or_hearth_hone"), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets the tint to white and enables standard alpha blending so transparent texture
        // pixels blend. Blending is switched back off afterwards so later draws are unaffected.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Width and height equal the texture size, so the whole 176×166 image is drawn once and
        // unscaled.
        graphics.blit(BACKGROUND, leftPos, topPos, 0.0F, 0.0F, 176, 166, 176, 166);
        graphics.blit(QUESTION, leftPos + 15, topPos + 34, 0.0F, 0.0F, 18, 18, 18, 18);
        graphics.blit(QUESTION, leftPos + 141, topPos + 34, 0.0F, 0.0F, 18, 18, 18, 18);
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel corner, so y -10 places the title just above
        // the panel. Colour -1 is opaque white, drawn without shadow.
        graphics.drawString(font, Component.translatable("gui.thermal_shock_reforged.centrifuge_page.label_centrifuge"), 5, -10, -1, false);
    }

    private final class ConvertButton extends AbstractButton {
        private ConvertButton() {
            super(leftPos + 68, topPos + 60, 40, 18, Component.translatable("gui.thermal_shock_reforged.centrifuge_page.button_convert"));
        }

        @Override
        public void onPress() {
            if (minecraft != null && minecraft.gameMode != null) {
                // Sends button id 0 to the server, which hands it to the menu's clickMenuButton.
                // The null checks skip the click when no client or game mode is present.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The 40×36 texture stacks two 40×18 states: v 0 holds the idle look and v 18 the
            // hovered or focused one.
            graphics.blit(BUTTON, getX(), getY(), 0.0F, isHoveredOrFocused() ? 18.0F : 0.0F, width, height, 40, 36);
            ButtonLabels.draw(graphics, BUTTON, getX(), getY(), 40, 18, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
            // Narration reads out the translated button message.
            defaultButtonNarrationText(narrationOutput);
        }
    }
}
