/*
 * Draws a Kofoni NPC dialogue page as a container screen whose size, images, text lines and
 * buttons all come from the page carried by its menu. Images are blitted in renderBg and can be
 * animated by a frame counter that containerTick advances. Text is drawn in renderLabels. Each
 * page button becomes an ImageButton that sends its action id to the server-side menu. The frame
 * lives in a Clock object rather than a plain int, so a new screen for the same NPC can reuse the
 * previous screen's instance.
 */
package com.hp.thermalshockreforged.client.kofoni;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniMenu;
import com.hp.thermalshockreforged.entity.kofoni.KofoniPage;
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

public final class KofoniScreen extends AbstractContainerScreen<KofoniMenu> {
    private final Clock clock;

    public KofoniScreen(KofoniMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are set before super.init computes leftPos and topPos, because vanilla centres the
        // panel using imageWidth and imageHeight.
        imageWidth = menu.page.width;
        imageHeight = menu.page.height;
        // Keep the animation frame when switching pages of the same NPC
        this.clock = Minecraft.getInstance().screen instanceof KofoniScreen screen
                && screen.menu.npcUuid.equals(menu.npcUuid) ? screen.clock : new Clock();
    }

    private static ResourceLocation texture(String path) {
        return KofoniContent.id("textures/screens/" + path + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // Widgets are rebuilt on every init, including after a resize, so they use the freshly
        // computed leftPos and topPos.
        for (var button : menu.page.buttons) addRenderableWidget(new ImageButton(button));
    }

    @Override
    protected void containerTick() {
        // The counter advances once per tick through 0 to 13 and then wraps to 0. The TABLETS page
        // holds it still.
        if (menu.page != KofoniPage.TABLETS) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Icon tooltips are skipped while an item is carried or a slot is hovered. The loop stops
        // at the first image that reports it drew a tooltip.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (var image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY)) return;
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (var image : menu.page.images) {
            // Images that NpcIcons draws itself are not also blitted from the screen texture
            // folder.
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height())) continue;
            graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0,
                    image.animated() ? Mth.clamp(clock.frame * 128, 0, 1408) : 0,
                    image.width(), image.height(), image.textureWidth(), image.textureHeight());
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.page == KofoniPage.MAIN) {
            // Any intro value other than 1 or 2, including 0, uses the fallback key.
            var key = "gui.thermal_shock_reforged.kofoni.intro_" + (menu.intro == 1 ? "1"
                    : menu.intro == 2 ? "2" : "fallback");
            DialogueText.draw(graphics, font, Component.translatable(key), 9, 112, 0xFFFFFFFF, imageWidth, 0);
        }

        // Coordinates here are relative to the panel's top-left corner, because renderLabels is
        // drawn with the pose already offset by leftPos and topPos.
        for (var line : menu.page.lines) {
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        }
    }

    private static final class Clock {
        int frame;
    }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(KofoniPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.kofoni.button_" + button.texture()));
            action = button.action();
            texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // A negative action marks a button that does nothing when pressed. Any other value
            // reaches the server menu as a button id through the game mode.
            if (action >= 0 && minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The texture stacks two states vertically, normal on top and hovered or focused
            // below, so its declared height is twice the button height.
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
