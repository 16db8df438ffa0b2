/*
 * Client screen for the Sopel dialogue menu: one class serves every SopelPage, drawing the page's
 * speech box, label box and animated portrait in renderBg and its text lines in renderLabels. init
 * adds a yes/no pair on the CHOICE page or a single next button on other pages, and each button
 * sends its action number to the server through the menu's container id. The portrait frame lives
 * in a Clock that containerTick advances. A new screen takes over the clock of the screen it
 * replaces when both show the same level and anchor, so moving between pages does not restart the
 * animation.
 */
package com.hp.thermalshockreforged.client.npc.sopel;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelMenu;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;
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
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class SopelScreen extends AbstractContainerScreen<SopelMenu> {
    private final Clock clock;
    private final Level sceneLevel;

    public SopelScreen(final SopelMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        // The 276 by 182 frame size drives the leftPos/topPos centring in super.init, and
        // imageWidth is also the wrap width passed to DialogueText.draw.
        imageWidth = 276;
        imageHeight = 182;
        // Kept so the next screen can compare levels before taking over this clock; in a different
        // level a fresh Clock is made.
        sceneLevel = inventory.player.level();
        // Reuse the previous screen's clock so the portrait animation continues across pages of the same dialogue.
        clock = Minecraft.getInstance().screen instanceof SopelScreen previous
                && previous.sceneLevel == sceneLevel
                && previous.menu.anchor.equals(menu.anchor)
                ? previous.clock : new Clock();
    }

    /**
     * Each page has its own menu type, so every one is mapped to this same constructor, and the
     * page is then read from the menu.
     */
    public static void register(final RegisterMenuScreensEvent event) {
        for (final var page : SopelPage.values()) {
            event.register(SopelContent.menu(page), SopelScreen::new);
        }
    }

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
    }

    @Override
    protected void init() {
        // Widget positions below are offsets from leftPos/topPos, which super.init must compute
        // first.
        super.init();
        if (menu.page == SopelPage.CHOICE) {
            // Yes sends action 0 and no sends 1; the next button on other pages also sends 0.
            addRenderableWidget(new ImageButton(0, 107, 87, 20, 20, "yesbuttonb",
                    "gui.thermal_shock_reforged.sopel.button_yes"));
            addRenderableWidget(new ImageButton(1, 147, 87, 20, 20, "nobuttonb",
                    "gui.thermal_shock_reforged.sopel.button_no"));
        } else {
            addRenderableWidget(new ImageButton(0, 237, 162, 38, 20, "nextbuttona",
                    "gui.thermal_shock_reforged.sopel.button_next"));
        }
    }

    @Override
    protected void containerTick() {
        if (menu.page != SopelPage.CHOICE) {
            // Advances 0.125 per tick, so each 128-pixel portrait frame shows for 8 ticks; once
            // frame passes 12.0 (at 12.125) it wraps to 0. The CHOICE page draws no portrait, so
            // its clock stays paused.
            clock.frame = clock.frame > 12.0D ? 0.0D : clock.frame + 0.125D;
        }
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so item tooltips sit above the widgets and labels.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The speech box sits 50 pixels below topPos on the CHOICE page and 104 otherwise, leaving
        // room for the portrait and label box above it.
        graphics.blit(id("mainspeechbox"), leftPos, topPos + (menu.page == SopelPage.CHOICE ? 50 : 104),
                0.0F, 0.0F, 276, 276, 276, 276);
        if (menu.page != SopelPage.CHOICE) {
            graphics.blit(id("mainlabelbox"), leftPos + 62, topPos - 29, 0.0F, 0.0F, 134, 134, 134, 134);
            // The sheet is 1536 pixels tall, twelve 128-pixel frames: frame 3.5 truncates to 3 and
            // picks v=384, while frame 12.x gives 1536 and is clamped to 1408, the last frame.
            graphics.blit(id("sopelidleportrait"), leftPos - 30, topPos - 23, 0.0F,
                    Mth.clamp((int) clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        }
        // Blend is switched off again so later GUI drawing does not inherit this state.
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // renderLabels draws with the pose already offset by leftPos/topPos, so each line's x and
        // y are relative to the screen's frame.
        for (final var line : menu.page.lines) {
            DialogueText.draw(graphics, font, Component.translatable(line.key()),
                    line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    /**
     * Mutable holder so two screens can share one frame counter by reference.
     */
    private static final class Clock {
        private double frame;
    }

    private final class ImageButton extends AbstractButton {
        /**
         * Button id sent to the server-side menu, not an index into the widget list.
         */
        private final int action;
        private final ResourceLocation texture;

        private ImageButton(final int action, final int x, final int y, final int width, final int height,
                            final String texture, final String labelKey) {
            super(leftPos + x, topPos + y, width, height, Component.translatable(labelKey));
            this.action = action;
            this.texture = id("atlas/imagebutton_" + texture);
        }

        @Override
        public void onPress() {
            // gameMode is null when no level is loaded, and the click is dropped then.
            if (minecraft != null && minecraft.gameMode != null) {
                // Routes to the server-side menu's button handler with this action id.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The texture holds the normal state on top and the hovered state below it.
            graphics.blit(texture, getX(), getY(), 0.0F, isHoveredOrFocused() ? height : 0.0F,
                    width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
