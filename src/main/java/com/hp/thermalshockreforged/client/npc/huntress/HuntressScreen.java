/*
 * Draws every huntress menu page with one fixed 276x182 layout: a speech box, either flavour boxes
 * on the main page or a label box elsewhere, and an animated portrait. Buttons and text lines come
 * from the page data, and a button press sends its action number through the open container. As in
 * the florist screen, a Clock passes from the previous screen to the next when both show the same
 * NPC, so the portrait keeps its frame.
 */
package com.hp.thermalshockreforged.client.npc.huntress;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenu;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenus;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressPage;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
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

/** Huntress UI: speech and main menus with image buttons. */
public final class HuntressScreen extends AbstractContainerScreen<HuntressMenu> {
    private final Clock clock;

    public HuntressScreen(HuntressMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 276;
        this.imageHeight = 182;
        // The old screen is still current during construction, so page changes with the same NPC
        // keep the running frame.
        clock = Minecraft.getInstance().screen instanceof HuntressScreen old
                && old.menu.npcUuid.equals(menu.npcUuid) ? old.clock : new Clock();
    }

    /**
     * Every page's menu type maps to this one screen, which picks its layout from menu.page.
     */
    public static void register(RegisterMenuScreensEvent event) {
        for (HuntressPage page : HuntressPage.values()) {
            event.register(HuntressMenus.menu(page), HuntressScreen::new);
        }
    }

    private static ResourceLocation texture(String name) {
        return HuntressContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // Built after super.init so leftPos and topPos are already set; the page's list alone
        // decides which buttons exist.
        for (HuntressPage.Button button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        // Runs on every page, because each page draws the portrait; the frame cycles 0 through 13
        // and then wraps to 0.
        clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The speech box is drawn first on every page, so the other pieces and the portrait lie
        // above it.
        graphics.blit(texture("mainspeechbox"), leftPos, topPos + 103, 0, 0, 276, 276, 276, 276);
        if (menu.page == HuntressPage.MAIN) {
            graphics.blit(texture("mainflavourboxes"), leftPos + 62, topPos - 110, 0, 0, 214, 214, 214, 214);
        } else {
            graphics.blit(texture("mainlabelbox"), leftPos + 62, topPos - 30, 0, 0, 134, 134, 134, 134);
        }
        // Uses the same twelve-frame 128x1536 sheet; clamping to 1408 keeps frames 11 to 13 on the
        // last image.
        graphics.blit(texture("huntressidleportrait"), leftPos - 29, topPos - 23, 0,
                Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.page == HuntressPage.MAIN) {
            DialogueText.draw(graphics, font, Component.translatable(
                    "gui.thermal_shock_reforged.huntress.intro_" + (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")),
                    9, 112, 0xFFFFFFFF, imageWidth, 0);
        }
        for (HuntressPage.Line line : menu.page.lines) {
            // Lines are drawn after the intro text, so they lie on top where the two overlap.
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    private static final class Clock {
        int frame;
    }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(HuntressPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.huntress.button_" + button.texture()));
            action = button.action();
            texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // A negative action marks a button that sends nothing when pressed.
            if (action >= 0 && minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The normal state is at v=0, and the hovered or focused state sits below it at
            // v=height.
            graphics.blit(texture, getX(), getY(), 0, isHoveredOrFocused() ? height : 0, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
