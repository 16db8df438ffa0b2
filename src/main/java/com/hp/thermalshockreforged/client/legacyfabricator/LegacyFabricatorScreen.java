/*
 * Client screen for the legacy fabricator menu, registered for two menu types. It draws a fixed
 * 246x163 panel texture, then translated labels whose keys are built from the menu's page id. On
 * the ENDER_TENTACLE page only, it also adds a craft button. Pressing that button sends button id
 * 0 for this menu's container to the server through the game mode, and the screen itself holds no
 * crafting state. Tooltips are drawn after the normal render pass.
 */
package com.hp.thermalshockreforged.client.legacyfabricator;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class LegacyFabricatorScreen extends AbstractContainerScreen<LegacyFabricatorMenu> {
    private static final ResourceLocation BACKGROUND = resource("textures/screens/fabricator_panel.png");
    private static final ResourceLocation CRAFT = resource("textures/screens/atlas/imagebutton_fabricator_craft_button.png");

    public LegacyFabricatorScreen(LegacyFabricatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These must match the 246x163 texture drawn in renderBg, because the base screen uses
        // them to centre leftPos and topPos during init.
        imageWidth = 246;
        imageHeight = 163;
    }

    /**
     * Both menu types open the same screen, and the menu's page field decides which variant of
     * labels and buttons appears.
     */
    public static void register(RegisterMenuScreensEvent event) {
        event.register(LegacyFabricatorContent.ENDER_TENTACLE.get(), LegacyFabricatorScreen::new);
        event.register(LegacyFabricatorContent.GHOSTGLASS_SWORD.get(), LegacyFabricatorScreen::new);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        // super.init computes leftPos and topPos first, which the craft button's constructor reads
        // to place itself relative to the panel.
        super.init();
        // Only the ENDER_TENTACLE page gets a button; the other page shows text only.
        if (menu.page == LegacyFabricatorContent.Page.ENDER_TENTACLE) {
            addRenderableWidget(new CraftButton());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        // Resetting the shader colour stops a tint left by earlier drawing from colouring the
        // panel. Blend is turned on so the texture's transparent pixels show through, and off
        // again afterwards.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Draws the whole image at 1:1: the region from 0,0 of size 246x163 out of a 246x163
        // texture.
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, 246, 163, 246, 163);
        RenderSystem.disableBlend();
    }

    private void label(GuiGraphics graphics, String key, int x, int y) {
        // For example, a page whose id is P and the key label_slag_x1 give
        // gui.thermal_shock_reforged.P.label_slag_x1. Positions are panel-relative because labels
        // are drawn in space already shifted to the panel origin. Colour -1 is opaque white, drawn
        // without a shadow.
        graphics.drawString(font, Component.translatable("gui.thermal_shock_reforged." + menu.page.id + "." + key), x, y, -1, false);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // A y of -13 places these headers above the panel's top edge.
        label(graphics, "label_fabricator_guide", 5, -13);
        label(graphics, "label_slot_1_cryonic_alloy_x5", 14, 14);
        if (menu.page == LegacyFabricatorContent.Page.ENDER_TENTACLE) {
            label(graphics, "label_tools", 167, -13);
            label(graphics, "label_slot_2_cobalt_block_x2", 14, 32);
            label(graphics, "label_slot_3_polished_permafrost_x4", 14, 23);
            label(graphics, "label_cryonic_alloy", 14, 41);
            label(graphics, "label_slag_x1", 14, 50);
        } else {
            label(graphics, "label_to_the_crafting_table", 14, 23);
            label(graphics, "label_check_jei_for_the_new_recipe", 14, 32);
        }
    }

    private final class CraftButton extends AbstractButton {
        private CraftButton() {
            // The position is fixed once at 174,38 from the panel origin, so after a resize the
            // button has to be rebuilt by init.
            super(leftPos + 174, topPos + 38, 40, 18, Component.translatable("gui.thermal_shock_reforged.fabricator.craft"));
        }

        @Override
        public void onPress() {
            if (minecraft != null && minecraft.gameMode != null) {
                // The server passes id 0 to the open menu's button handler. The null checks skip
                // the click when there is no client game mode.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The atlas is 40x36 and holds two 18-pixel-high states stacked vertically: v 0 is the
            // normal state and v 18 is hovered or focused.
            graphics.blit(CRAFT, getX(), getY(), 0, isHoveredOrFocused() ? 18 : 0, 40, 18, 40, 36);
            ButtonLabels.draw(graphics, CRAFT, getX(), getY(), 40, 18, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
