/*
 * Container screen for NPC pages whose size, images, text lines and buttons all come from the
 * menu's WhisperPage. The same factory is registered for every page's menu type. The background
 * draws page images, some as frame strips stepped by a tick counter. Labels draw the page text
 * and, on the main page, a greeting. Buttons send their action number to the server as a container
 * button click. The frame counter sits in a mutable Clock object, so separate screen instances can
 * share it.
 */
package com.hp.thermalshockreforged.client.whisper;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperMenu;
import com.hp.thermalshockreforged.entity.whisper.WhisperPage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class WhisperScreen extends AbstractContainerScreen<WhisperMenu> {
    /**
     * This is a holder object rather than an int, so a new screen can point at the previous
     * screen's counter.
     */
    private final Clock clock;

    public WhisperScreen(WhisperMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Size is set before init runs, so the leftPos and topPos that super.init computes centre
        // this page's own dimensions.
        imageWidth = menu.page.width;
        imageHeight = menu.page.height;
        // Switching pages of the same NPC keeps the animation frame running.
        clock = Minecraft.getInstance().screen instanceof WhisperScreen old
                && old.menu.npcUuid.equals(menu.npcUuid) ? old.clock : new Clock();
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (WhisperPage page : WhisperPage.values()) {
            // Each page has its own menu type, so each one needs the screen factory registered
            // here.
            event.register(WhisperContent.menu(page), WhisperScreen::new);
        }
    }

    private static ResourceLocation texture(String name) {
        return WhisperContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        for (WhisperPage.Button button : menu.page.buttons) {
            // Buttons capture leftPos and topPos when they are built, so they must be created
            // after super.init. When init runs again, they are rebuilt at the new position.
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        if (!menu.page.inventory) {
            // The counter cycles 0 to 13: at 13 the test frame > 12 sends it back to 0. On
            // inventory pages it stays frozen.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Image tooltips need an empty cursor and no hovered slot, so they never cover item
        // tooltips. The loop stops at the first image that reports a tooltip, so at most one is
        // drawn.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (WhisperPage.Image image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(),
                        topPos + image.y(), image.width(), image.height(), mouseX, mouseY)) {
                    break;
                }
            }
        }
        if (menu.getCarried().isEmpty()) {
            // Line tooltips only need an empty cursor. They also stop at the first match, so an
            // image tooltip and a line tooltip can both appear.
            for (WhisperPage.Line line : menu.page.lines) {
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(),
                        topPos + line.y(), mouseX, mouseY)) {
                    break;
                }
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Reset the tint and turn on blending so page images draw with their alpha. Blending is
        // turned off again at the end so the state does not carry into later drawing.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (WhisperPage.Image image : menu.page.images) {
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height())) {
                // A true result from NpcIcons.draw means it already drew this image, so the plain
                // blit is skipped.
                continue;
            }
            // The vertical texture offset is frame * 128, clamped to frameMax. With frame 3 and
            // frameMax 256 the offset is 256. A negative frameMax means a static image drawn from
            // v 0.
            graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0.0F,
                    image.frameMax() < 0 ? 0.0F : Mth.clamp(clock.frame * 128, 0, image.frameMax()),
                    image.width(), image.height(), image.textureWidth(), image.textureHeight());
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        for (WhisperPage.Line line : menu.page.lines) {
            // Coordinates are relative to the panel's top-left corner, because container labels
            // are drawn with the leftPos/topPos translation applied. Text wraps at the page width.
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        }
        if (menu.page == WhisperPage.MAIN) {
            // The greeting suffix is menu.intro only when intro is 1 or 2, otherwise 0. For
            // example, intro 5 uses greeting_0.
            DialogueText.draw(graphics, font,
                    Component.translatable("gui.thermal_shock_reforged.whisper_main.greeting_"
                            + (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0)),
                    9, 112, -1, imageWidth, 0);
        }
    }

    private static final class Clock {
        int frame;
    }

    private final class ImageButton extends AbstractButton {
        /**
         * Sent as the button id through handleInventoryButtonClick, so the server-side menu
         * decides what it does.
         */
        private final int action;
        private final ResourceLocation texture;

        ImageButton(WhisperPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.whisper.button_" + button.texture()));
            action = button.action();
            texture = WhisperScreen.texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // Without a game mode there is no connection to send the click through, so the press
            // does nothing.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The texture holds two stacked states of the button's height. A v offset of height
            // picks the lower half while the button is hovered or focused.
            graphics.blit(texture, getX(), getY(), 0.0F, isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
