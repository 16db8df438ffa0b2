/*
 * Shows one page of the Benzor dialogue menu, sizing itself to the page and laying out that page's
 * images, translated text lines and image buttons from the page's data. Pressing a button sends
 * the button's action number, with the menu's container id, as an inventory button click. On the
 * INFO page, the button with action 4 is shown or hidden on every frame according to
 * menu.blackpowderAllowed(). The static register method binds the menu type of every BenzorPage to
 * this screen's constructor.
 */
package com.hp.thermalshockreforged.client.npc.benzor;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class BenzorScreen extends AbstractContainerScreen<BenzorMenu> {
    public BenzorScreen(BenzorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are set in the constructor, before init runs, so the container screen centres
        // leftPos and topPos on the page's own size rather than the default panel size.
        imageWidth = menu.page.width;
        imageHeight = menu.page.height;
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (var page : BenzorPage.values()) {
            // Each page has its own menu type, and every one of them opens this same screen class.
            event.register(BenzorMenus.menu(page), BenzorScreen::new);
        }
    }

    @Override
    protected void init() {
        super.init();
        // The buttons are built here and not in the constructor because their positions need
        // leftPos and topPos, which super.init has only just computed.
        for (var button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : children()) {
            if (child instanceof ImageButton button) {
                // The button is hidden only when all three hold: INFO page, action 4, and
                // blackpowder not allowed. On any other page, or for any other action, it stays
                // visible.
                button.visible = menu.page != BenzorPage.INFO || button.action != 4 || menu.blackpowderAllowed();
            }
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Image tooltips are skipped while an item is carried or a slot is hovered, so they never
        // overlap slot tooltips. The loop stops at the first image for which NpcIcons.tooltip
        // returns true.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (var image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY)) {
                    break;
                }
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets the tint and turns on standard alpha blending for the page images, then turns
        // blending off afterwards so that later GUI drawing is not affected.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (var image : menu.page.images) {
            // NpcIcons.draw gets the first chance at each image. When it returns false, the image
            // is drawn from textures/screens/<name>.png, starting at the texture's top-left
            // corner.
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) {
                graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0, 0,
                        image.width(), image.height(), image.textureWidth(), image.textureHeight());
            }
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.page == BenzorPage.MAIN) {
            // An intro value of 1 or 2 picks intro_1 or intro_2. Any other value, 0 included,
            // falls back to intro_fallback.
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.benzor.intro_"
                    + (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")),
                    9, 112, 0xFFFFFFFF, imageWidth, 0);
        }
        // Label coordinates are relative to the panel, because renderLabels is drawn already
        // shifted by leftPos and topPos.
        for (var line : menu.page.lines) {
            DialogueText.draw(graphics, font, Component.translatable(line.key()),
                    line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    private static ResourceLocation texture(String name) {
        return BenzorContent.id("textures/screens/" + name + ".png");
    }

    /**
     * Each button texture holds two states stacked vertically: the normal state on top and the
     * hovered or focused state below it.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(BenzorPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.benzor.button_" + button.texture()));
            action = button.action();
            texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // A hidden button, such as the action-4 button when blackpowder is not allowed, sends
            // nothing. So does any press made before the client has a game mode.
            if (!visible || minecraft == null || minecraft.gameMode == null) {
                return;
            }
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // For a button 20 high, the texture is treated as 20 wide by 40 tall, and hovering
            // moves the source v coordinate from 0 to 20.
            graphics.blit(texture, getX(), getY(), 0, isHoveredOrFocused() ? height : 0,
                    width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
