/*
 * Draws the florist's menus from the page the menu carries. Trade pages show a trade frame with an
 * item icon, the info page shows a grid of buttons, and the other pages show a speech box with an
 * animated portrait. The page decides the panel size, the background pieces, which image buttons
 * exist, and which text lines and tooltips appear. A button press sends only an action number
 * through the menu's container id. A small Clock is handed from the previous screen to the new one
 * when both belong to the same NPC, so the portrait keeps its frame across page changes.
 */
package com.hp.thermalshockreforged.client.npc.florist;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.florist.FloristMenu;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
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

/** Florist UI: page-specific framing, image buttons and dialogue text. */
public final class FloristScreen extends AbstractContainerScreen<FloristMenu> {

    /**
     * Shared with the next FloristScreen for the same NPC; see the constructor.
     */
    private final Clock clock;
    /**
     * Set only on the info page; it stays null on every other page, which render checks.
     */
    private ImageButton concierge;

    public FloristScreen(FloristMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The size is set before super.init runs, so leftPos and topPos centre this page's own
        // panel.
        this.imageWidth = menu.page.width();
        this.imageHeight = menu.page.height();
        // While this constructor runs, the old screen is still current, so a page switch for the
        // same NPC reuses its clock; a different NPC or a first open starts at frame 0.
        this.clock = Minecraft.getInstance().screen instanceof FloristScreen old && old.menu.npcUuid.equals(menu.npcUuid)
                ? old.clock : new Clock();
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // A non-null trade marks a trade page; this test comes first, so trade pages never reach
        // the MAIN or INFO branches.
        if (menu.page.trade != null) {
            button(0, 84, 73, 38, 20, "tradebuttona", "gui.thermal_shock_reforged.button_label.buy");
            button(1, 167, 50, 14, 21, "adamantine_spice", "gui.thermal_shock_reforged.button_label.nextbuttona");
            button(2, 25, 50, 14, 21, "tabcycleleft", "gui.thermal_shock_reforged.button_label.previous");
        } else if (menu.page == FloristPage.MAIN) {
            // Offsets are relative to the panel corner; a negative y places the button above the
            // panel.
            button(0, 203, -6, 65, 22, "maininfobuttona", "gui.thermal_shock_reforged.button_label.maininfobuttona");
            button(1, 203, 18, 65, 22, "maintradebuttona", "gui.thermal_shock_reforged.button_label.maintradebuttona");
        } else if (menu.page == FloristPage.INFO) {
            button(0, 138, 32, 59, 20, "infoinfection", "gui.thermal_shock_reforged.button_label.infoinfection");
            button(1, 77, 32, 59, 20, "infounette1", "gui.thermal_shock_reforged.button_label.infounette1");
            button(2, 15, 32, 59, 20, "infoumabel", "gui.thermal_shock_reforged.button_label.infoumabel");
            button(3, 15, 55, 59, 20, "infogardening", "gui.thermal_shock_reforged.button_label.infogardening");
            concierge = button(4, 77, 55, 59, 20, "infoconcierge", "gui.thermal_shock_reforged.button_label.infoconcierge");
            // Hidden rather than left out, so the grid keeps its layout; render updates this flag
            // every frame.
            concierge.visible = menu.conciergeAllowed();
        } else {
            // Every other page offers one continue button, with action 0.
            button(0, 237, 161, 38, 20, "nextbuttona", "gui.thermal_shock_reforged.button_label.nextbuttona");
        }
    }

    /**
     * Must be called from init after super.init, because ImageButton reads leftPos and topPos when
     * it is built; widgets are cleared and rebuilt on each init, such as after a resize.
     */
    private ImageButton button(int action, int x, int y, int width, int height, String texture, String label) {
        return addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable(label)));
    }

    @Override
    protected void containerTick() {
        // Trade pages draw no portrait, so the clock advances only on the other pages.
        if (menu.page.trade == null) {
            // The frame cycles through 14 values: 12 becomes 13, and 13 passes the > 12 test and
            // wraps to 0.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (concierge != null) {
            // Re-checked each frame, so the concierge button shows or hides as the menu's state
            // changes while the screen is open.
            concierge.visible = menu.conciergeAllowed();
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // The icon tooltip is skipped while an item is carried or a slot is hovered, so it never
        // overlaps the slot tooltip.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            NpcIcons.tooltip(graphics, font, menu.page.icon, leftPos + 47, topPos + 26, 16, 16, mouseX, mouseY);
        }
        if (menu.getCarried().isEmpty()) {
            for (FloristPage.Line line : menu.page.lines) {
                // Stops at the first line whose tooltip was drawn, so overlapping label areas show
                // only one tooltip.
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY)) {
                    break;
                }
            }
        }
    }

    private void blit(GuiGraphics graphics, String texture, int x, int y, int width, int height) {
        // The texture size equals the drawn size, so the whole image is drawn 1:1 with no scaling.
        graphics.blit(id(texture), leftPos + x, topPos + y, 0, 0, width, height, width, height);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets any leftover tint and turns on blending for the semi-transparent frame textures.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (menu.page.trade != null) {
            blit(graphics, "umabeltrademenu", -20, 0, 246, 180);
            // When NpcIcons has no drawing for this icon, the icon string is used as a screen
            // texture name instead.
            if (!NpcIcons.draw(graphics, menu.page.icon, leftPos + 47, topPos + 26, 16, 16)) {
                blit(graphics, menu.page.icon, 47, 26, 16, 16);
            }
        } else if (menu.page == FloristPage.INFO) {
            blit(graphics, "umabelinfobox", 0, 0, 212, 116);
        } else {
            if (menu.page == FloristPage.MAIN) {
                blit(graphics, "mainflavourboxes", 62, -110, 214, 214);
            } else {
                blit(graphics, "mainlabelbox", 62, -30, 134, 134);
            }
            blit(graphics, "mainspeechbox", 0, 103, 276, 276);
            // The sheet is 128 wide and 1536 tall, twelve stacked 128-pixel frames, and frame*128
            // picks the v offset. The clamp holds frames 11, 12 and 13 at v=1408 (for example,
            // frame 12 gives 1536, clamped to 1408), so the last image stays up for three ticks
            // before the cycle restarts.
            graphics.blit(id("umarubiconidleportrait"), leftPos - 32, topPos - 19,
                    0, Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        for (FloristPage.Line line : menu.page.lines) {
            // Coordinates here are panel-relative, because AbstractContainerScreen shifts by
            // leftPos and topPos before calling renderLabels; imageWidth is the wrap width.
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
        if (menu.page == FloristPage.MAIN) {
            // An intro of 1 or 2 picks its own greeting; any other value, including 0, falls back
            // to greeting_0.
            var greeting = Component.translatable("gui.thermal_shock_reforged.uma_main.greeting_"
                    + (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0));
            DialogueText.draw(graphics, font, greeting, 9, 112, 0xFFFFFFFF, imageWidth, 0);
        }
    }

    /**
     * A mutable holder, so a new screen can share the same counter object with the screen it
     * replaces.
     */
    private static final class Clock {
        int frame;
    }

    /** Image buttons use a two-state atlas (normal above hovered) with a label drawn on top. */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(int action, int x, int y, int width, int height, String texture, Component label) {
            super(leftPos + x, topPos + y, width, height, label);
            this.action = action;
            // Every button texture sits under textures/screens/atlas with the imagebutton_ prefix.
            this.texture = id("atlas/imagebutton_" + texture);
        }

        @Override
        public void onPress() {
            if (minecraft != null && minecraft.gameMode != null) {
                // Sends only the action number; the server side decides what it means for the open
                // container.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The atlas is twice the button height: v=0 is the normal state and v=height is
            // hovered or focused, so a 38x20 button needs a 38x40 sheet.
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
