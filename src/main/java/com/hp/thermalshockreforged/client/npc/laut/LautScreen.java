/*
 * Draws the dialogue screen for a LautMenu, with a layout that branches on menu.page. The
 * constructor sizes the frame and picks up animation state, and init adds buttons on the pages
 * that have them. containerTick steps the portrait animation, and renderBg and renderLabels draw
 * the boxes, the portrait strip and the page's text lines. Buttons send an action number for the
 * menu's containerId through the client game mode. A Clock object is handed from one screen to the
 * next for the same NPC, so the portrait frame carries on across page changes.
 */
package com.hp.thermalshockreforged.client.npc.laut;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.laut.LautMenu;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;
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

public final class LautScreen extends AbstractContainerScreen<LautMenu> {
    private static final ResourceLocation SPEECH = id("textures/screens/mainspeechbox.png");
    private static final ResourceLocation LABEL = id("textures/screens/mainlabelbox.png");
    private static final ResourceLocation PORTRAIT = id("textures/screens/lautemote1portrait.png");
    private final Clock clock;

    public LautScreen(final LautMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        this.imageWidth = 276;
        this.imageHeight = 182;
        // Minecraft.screen still holds the previous screen while this one is built. If that screen
        // is a LautScreen for the same npcUuid, its Clock object is reused, so switching pages
        // does not restart the portrait at its first frame.
        this.clock = Minecraft.getInstance().screen instanceof final LautScreen old && old.menu.npcUuid.equals(menu.npcUuid) ? old.clock : new Clock();
    }

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        // super.init() sets leftPos and topPos, which the Button constructor reads, so buttons
        // must be created after it.
        super.init();
        // Only the HAVE and CONFIRM pages get buttons. Action numbers are per page, so 0 is
        // proceed on HAVE but yes on CONFIRM.
        if (this.menu.page == LautPage.HAVE) addRenderableWidget(new Button(0, 237, 162, 38, "nextbuttona", Component.translatable("gui.proceed")));
        if (this.menu.page == LautPage.CONFIRM) {
            addRenderableWidget(new Button(0, 107, 87, 20, "yesbuttonb", Component.translatable("gui.yes")));
            addRenderableWidget(new Button(1, 147, 87, 20, "nobuttonb", Component.translatable("gui.no")));
        }
    }

    @Override
    protected void containerTick() {
        // The frame counts 0 to 13 and wraps: 12 becomes 13, then 13 becomes 0. On CONFIRM the
        // counter is left untouched, which freezes the portrait.
        if (this.menu.page != LautPage.CONFIRM) this.clock.frame = this.clock.frame > 12 ? 0 : this.clock.frame + 1;
    }

    @Override
    public void render(final GuiGraphics graphics, final int mx, final int my, final float partialTick) {
        super.render(graphics, mx, my, partialTick);
        renderTooltip(graphics, mx, my);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mx, final int my) {
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // On CONFIRM the speech box sits at offset 50 instead of 104, and the label box is not
        // drawn.
        graphics.blit(SPEECH, this.leftPos, this.topPos + (this.menu.page == LautPage.CONFIRM ? 50 : 104), 0F, 0F, 276, 276, 276, 276);
        if (this.menu.page != LautPage.CONFIRM) graphics.blit(LABEL, this.leftPos + 62, this.topPos - 29, 0F, 0F, 134, 134, 134, 134);
        // The sheet is 1536 tall, twelve 128-pixel rows, and v is frame × 128 clamped to 1408, the
        // top of the last row. Frame 5 gives v 640. Frames 11, 12 and 13 (1664 before clamping)
        // all show the last row, so it holds for three ticks.
        if (this.menu.page.portrait()) graphics.blit(
                PORTRAIT,
                this.leftPos - 32,
                this.topPos - 23,
                0F,
                Mth.clamp(this.clock.frame * 128, 0, 1408),
                128,
                128,
                128,
                1536
        );
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mx, final int my) {
        // Line coordinates are relative to the frame because container labels are drawn with the
        // origin at leftPos/topPos. imageWidth is passed to the text helper as the width.
        for (final LautPage.Line line : this.menu.page.lines) DialogueText.draw(
                graphics,
                this.font,
                Component.translatable(line.key()),
                line.x(),
                line.y(),
                line.color(),
                this.imageWidth,
                line.spacing()
        );
    }

    /**
     * An image button that draws one of two stacked 20-pixel states from
     * textures/screens/atlas/imagebutton_<name>.png and reports its action number when pressed.
     */
    private final class Button extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        Button(final int action, final int x, final int y, final int width, final String name, final Component message) {
            // x and y are given relative to the frame; the height is always 20.
            super(LautScreen.this.leftPos + x, LautScreen.this.topPos + y, width, 20, message);
            this.action = action;
            this.texture = LautScreen.id("textures/screens/atlas/imagebutton_" + name + ".png");
        }

        @Override
        public void onPress() {
            // If there is no client or no game mode, the press is dropped.
            if (LautScreen.this.minecraft != null && LautScreen.this.minecraft.gameMode != null)
                LautScreen.this.minecraft.gameMode.handleInventoryButtonClick(LautScreen.this.menu.containerId, this.action);
        }

        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mx, final int my, final float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The texture is width by 40 pixels: the top half is the normal state, and the bottom
            // half, at v 20, is used while hovered or focused.
            graphics.blit(this.texture, getX(), getY(), 0F, this.isHoveredOrFocused() ? 20F : 0F, this.width, 20, this.width, 40);
            ButtonLabels.draw(graphics, this.texture, getX(), getY(), this.width, 20, this.isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * A mutable holder rather than an int field, so one instance can be shared by successive
     * screens for the same NPC.
     */
    private static final class Clock {
        int frame;
    }

}
