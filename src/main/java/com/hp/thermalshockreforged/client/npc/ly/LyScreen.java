/*
 * Draws the screen for a LyMenu in one of two layouts. The MAIN page shows a speech box, flavour
 * boxes, an animated portrait, an intro line and a single trade button. Every other page shows a
 * trade panel with the page's icon and buy, next and previous buttons. Frame size, buttons,
 * background, labels and tooltips all branch on menu.page. Buttons send their action number for
 * the menu's containerId, and a Clock object carried over from the previous screen for the same
 * NPC keeps the portrait animation running across page changes.
 */
package com.hp.thermalshockreforged.client.npc.ly;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.ly.LyMenu;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;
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

public final class LyScreen extends AbstractContainerScreen<LyMenu> {
    private final Clock clock;

    public LyScreen(final LyMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        // MAIN uses a 276×182 frame and other pages use 206×196. The base class centres leftPos
        // and topPos from these sizes, so every offset below depends on them.
        this.imageWidth = menu.page == LyPage.MAIN ? 276 : 206;
        this.imageHeight = menu.page == LyPage.MAIN ? 182 : 196;
        // If the screen being replaced is a LyScreen for the same npcUuid, its Clock object is
        // reused instead of starting again at frame 0.
        this.clock = Minecraft.getInstance().screen instanceof final LyScreen old && old.menu.npcUuid.equals(menu.npcUuid) ? old.clock : new Clock();
    }

    private static ResourceLocation id(final String path) {
        // This helper adds both the textures/screens/ prefix and the .png suffix, so callers pass
        // bare names such as "lytrademenu".
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // MAIN returns after its one button, so the buy, next and previous buttons appear only on
        // trade pages. Action 0 therefore means trade on MAIN but buy elsewhere.
        if (this.menu.page == LyPage.MAIN) {
            button(0, 203, -6, 65, 22, "maintradebuttona", "gui.thermal_shock_reforged.button_label.maintradebuttona");
            return;
        }
        button(0, 84, 73, 38, 20, "tradebuttona", "gui.thermal_shock_reforged.button_label.buy");
        button(1, 167, 50, 14, 21, "adamantine_spice", "gui.thermal_shock_reforged.button_label.nextbuttona");
        button(2, 25, 50, 14, 21, "tabcycleleft", "gui.thermal_shock_reforged.button_label.previous");
    }

    private void button(final int action, final int x, final int y, final int width, final int height, final String texture, final String message) {
        addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable(message)));
    }

    @Override
    protected void containerTick() {
        // The animation advances only on MAIN, the only page that draws the portrait. The frame
        // runs 0 to 13, then wraps to 0.
        if (this.menu.page == LyPage.MAIN) this.clock.frame = this.clock.frame > 12 ? 0 : this.clock.frame + 1;
    }

    @Override
    public void render(final GuiGraphics graphics, final int mx, final int my, final float partialTick) {
        super.render(graphics, mx, my, partialTick);
        renderTooltip(graphics, mx, my);
        // The icon tooltip is shown only when the cursor holds nothing and no slot is hovered, so
        // it cannot stack on the slot tooltip drawn just above.
        if (this.menu.getCarried().isEmpty() && this.hoveredSlot == null)
            NpcIcons.tooltip(graphics, this.font, this.menu.page.icon, this.leftPos + 47, this.topPos + 26, 16, 16, mx, my);
        // While an item is carried, the label tooltips are skipped as well.
        if (!this.menu.getCarried().isEmpty()) return;
        // The loop stops at the first label whose tooltip call returns true, so at most one label
        // tooltip is drawn per frame.
        for (final LyPage.Line line : this.menu.page.lines)
            if (NpcTradeLabels.tooltip(graphics, this.font, line.key(), this.leftPos + line.x(), this.topPos + line.y(), mx, my)) return;
    }

    private void blit(final GuiGraphics graphics, final String name, final int x, final int y, final int width, final int height) {
        // Draws the whole texture, since the region size equals the texture size; x and y are
        // relative to the frame.
        graphics.blit(id(name), this.leftPos + x, this.topPos + y, 0F, 0F, width, height, width, height);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mx, final int my) {
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (this.menu.page == LyPage.MAIN) {
            blit(graphics, "mainspeechbox", 0, 103, 276, 276);
            // The flavour boxes start 110 pixels above the frame's top edge.
            blit(graphics, "mainflavourboxes", 62, -110, 214, 214);
            // The same strip scheme as the portrait: v is frame × 128 clamped to 1408 on a
            // 1536-tall sheet, so frame 13 (1664) shows the last row, like frames 11 and 12.
            graphics.blit(id("gubyidleportrait"), this.leftPos - 24, this.topPos - 24, 0F, Mth.clamp(this.clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        } else {
            // The panel spans x from -20 to 226, reaching 20 pixels past each side of the 206-wide
            // frame.
            blit(graphics, "lytrademenu", -20, 0, 246, 180);
            // NpcIcons.draw takes absolute coordinates. When it returns false, the icon string is
            // used as a texture name under textures/screens and drawn at the same 16×16 spot,
            // given relative.
            if (!NpcIcons.draw(graphics, this.menu.page.icon, this.leftPos + 47, this.topPos + 26, 16, 16))
                blit(graphics, this.menu.page.icon, 47, 26, 16, 16);
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mx, final int my) {
        if (this.menu.page == LyPage.MAIN) {
            // An intro value of 1 or 2 selects its own key; any other value, 0 included, uses the
            // fallback.
            final String intro = this.menu.intro == 1
                    ? "gui.thermal_shock_reforged.ly_main.intro_1"
                    : this.menu.intro == 2
                    ? "gui.thermal_shock_reforged.ly_main.intro_2"
                    : "gui.thermal_shock_reforged.ly_main.intro_fallback";
            // Drawn at frame-relative coordinates, in opaque white, without a shadow.
            graphics.drawString(this.font, Component.translatable(intro), 9, 112, 0xFFFFFFFF, false);
        }
        for (final LyPage.Line line : this.menu.page.lines)
            DialogueText.draw(graphics, this.font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), this.imageWidth, line.spacing());
    }

    /**
     * Like a fixed-height image button but sized per instance. The texture is twice the button's
     * height, and the hover state starts at v = height: the 22-tall trade button reads v 22 of a
     * 44-pixel texture.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(final int action, final int x, final int y, final int width, final int height, final String texture, final Component message) {
            super(LyScreen.this.leftPos + x, LyScreen.this.topPos + y, width, height, message);
            this.action = action;
            // This resolves to textures/screens/atlas/imagebutton_<texture>.png through the
            // screen's id helper.
            this.texture = LyScreen.id("atlas/imagebutton_" + texture);
        }

        @Override
        public void onPress() {
            // If there is no client or no game mode, the press is dropped.
            if (LyScreen.this.minecraft != null && LyScreen.this.minecraft.gameMode != null)
                LyScreen.this.minecraft.gameMode.handleInventoryButtonClick(LyScreen.this.menu.containerId, this.action);
        }

        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mx, final int my, final float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            graphics.blit(this.texture, getX(), getY(), 0F, this.isHoveredOrFocused() ? this.height : 0F, this.width, this.height, this.width, this.height * 2);
            ButtonLabels.draw(graphics, this.texture, getX(), getY(), this.width, this.height, this.isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * A mutable holder, so that one frame counter can be passed between successive screens for the
     * same NPC.
     */
    private static final class Clock {
        int frame;
    }

}
