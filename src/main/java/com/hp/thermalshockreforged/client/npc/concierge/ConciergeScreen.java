/*
 * Shows one page of the Concierge menu, sized from that page's data, with images, trade-aware text
 * lines and image buttons. A Clock counter drives animated images and is handed from the previous
 * screen to the next whenever both belong to the same NPC, so animations keep running across page
 * changes. Opening the FINISH page plays a jingle at the menu's anchor position. The vilebath
 * button, action 3 on the INFO page, has its visibility refreshed every tick. Tooltips come from
 * page images, trade labels and one fixed region on ERRAND_3.
 */
package com.hp.thermalshockreforged.client.npc.concierge;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeMenu;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class ConciergeScreen extends AbstractContainerScreen<ConciergeMenu> {
    /**
     * The clock is shared by reference with the screen it was taken from, so the counter keeps
     * running across page changes.
     */
    private final Clock clock;
    /**
     * Stays null on every page except INFO, and on INFO when the page has no action-3 button.
     */
    private ImageButton vilebath;

    public ConciergeScreen(ConciergeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = menu.page.width;
        imageHeight = menu.page.height;
        // The screen still open while this one is being constructed is the previous page. If it
        // belongs to the same npcUuid, its Clock is reused; otherwise the animation restarts at
        // frame 0.
        clock = Minecraft.getInstance().screen instanceof ConciergeScreen open && open.menu.npcUuid.equals(menu.npcUuid)
                ? open.clock : new Clock();
        ClientLevel level = Minecraft.getInstance().level;
        SoundEvent jingle = BuiltInRegistries.SOUND_EVENT.get(ConciergeContent.id("thermalshockjingle"));
        // The jingle plays only on FINISH, and only when both a client level and the registered
        // sound exist. It plays once each time this screen is constructed.
        if (menu.page == ConciergePage.FINISH && level != null && jingle != null) {
            level.playLocalSound(menu.anchor.getX(), menu.anchor.getY(), menu.anchor.getZ(), jingle,
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
        }
    }

    @Override
    protected void init() {
        super.init();
        for (var button : menu.page.buttons) {
            var widget = addRenderableWidget(new ImageButton(button));
            // The widget is kept so containerTick can show or hide it later, and its starting
            // visibility is set at once so it does not show for a frame.
            if (menu.page == ConciergePage.INFO && button.action() == 3) {
                vilebath = widget;
                widget.visible = menu.vilebathAllowed();
            }
        }
    }

    @Override
    protected void containerTick() {
        if (menu.page.trade == null) {
            // The counter cycles through 0..13. At 13 the check 13 > 12 resets it to 0, so a full
            // cycle takes 14 ticks. It only advances on pages without a trade.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
        if (vilebath != null) {
            vilebath.visible = menu.vilebathAllowed();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (var image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY)) {
                    break;
                }
            }
        }
        // Unlike image tooltips, trade label tooltips still show over a hovered slot; only a
        // carried item suppresses them.
        if (menu.getCarried().isEmpty()) {
            for (var line : menu.page.lines) {
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY)) {
                    break;
                }
            }
        }
        // Hover tooltip for the primordial blood slot on the third errand page.
        if (menu.page == ConciergePage.ERRAND_3
                && mouseX >= leftPos + 229 && mouseX <= leftPos + 253
                && mouseY >= topPos + 25 && mouseY <= topPos + 49) {
            // The hover box covers x from 229 to 253 and y from 25 to 49, inclusive, relative to
            // the panel.
            graphics.renderTooltip(font, Component.translatable(
                    "gui.thermal_shock_reforged.conc_errand_1_epl_3.tooltip_primordial_blood"), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (var image : menu.page.images) {
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) {
                // Frames 0 to 11 give v offsets from 0 to 1408 in steps of 128. Frames 12 and 13
                // would give 1536 and 1664 but clamp to 1408, so the last strip row holds for
                // three ticks.
                int frame = image.animated() ? Mth.clamp(clock.frame * 128, 0, 1408) : 0;
                graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0, frame,
                        image.width(), image.height(), image.textureWidth(), image.textureHeight());
            }
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.page == ConciergePage.MAIN) {
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.concierge.intro_"
                    + (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")),
                    9, 112, 0xFFFFFFFF, imageWidth, 0);
        }
        for (var line : menu.page.lines) {
            // Unlike the Benzor screen, keys go through NpcTradeLabels.text instead of a plain
            // translatable component.
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()),
                    line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    private static ResourceLocation texture(String name) {
        return ConciergeContent.id("textures/screens/" + name + ".png");
    }

    /** Animation frame counter, carried over between screens of the same NPC. */
    private static final class Clock {
        /**
         * Ranges from 0 to 13. It is written only by containerTick of whichever screen currently
         * holds this Clock.
         */
        int frame;
    }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(ConciergePage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.concierge.button_" + button.texture()));
            action = button.action();
            texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // Negative actions send nothing to the menu.
            if (action >= 0 && minecraft != null && minecraft.gameMode != null) {
                // The action number reaches the server-side menu as a button click on this
                // container.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The hovered or focused state is read from the lower half of the texture, which is
            // twice the button's height.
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
