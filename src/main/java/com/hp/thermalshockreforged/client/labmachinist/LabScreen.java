/*
 * Draws a lab page whose size, images, text lines and buttons all come from the menu's page.
 * Images are animated by a dialogue clock that advances each container tick only when the page
 * enables it. When the screen still showing reports the same dialogue key, its clock object is
 * reused, so the animation carries on across page changes for one NPC or block. Buttons send their
 * action id to the server as an inventory button click. On a voice page, the first init plays the
 * opening sound at the menu anchor.
 */
package com.hp.thermalshockreforged.client.labmachinist;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMenu;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class LabScreen extends AbstractContainerScreen<LabMenu> implements LabDialogueClock.Owner {
    private final LabDialogueClock clock;
    private boolean soundPlayed;

    public LabScreen(LabMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The GUI size is taken from the page, so the centring done by the parent class follows
        // each page's own dimensions.
        this.imageWidth = menu.page.width;
        this.imageHeight = menu.page.height;
        // While this constructor runs, getInstance().screen is still the screen being replaced.
        // Its clock is shared only when it also implements Owner and has an equal key; otherwise a
        // fresh clock starts.
        this.clock = Minecraft.getInstance().screen instanceof LabDialogueClock.Owner previous
                && previous.dialogueKey().equals(dialogueKey())
                ? previous.dialogueClock() : new LabDialogueClock();
    }

    @Override
    public LabDialogueClock dialogueClock() {
        return clock;
    }

    @Override
    public String dialogueKey() {
        // A non-negative npcId keys the clock by the NPC's UUID. Any other value keys it by
        // "block:" plus the anchor position, so screens for one NPC or one block share animation.
        return menu.npcId >= 0 ? menu.npcUuid.toString() : "block:" + menu.anchor;
    }

    private static ResourceLocation texture(String id) {
        return LabContent.id("textures/screens/" + id + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on every resize. The flag limits the sound to once per screen instance,
        // while buttons are re-added each time because the widget list is cleared before init.
        if (!soundPlayed && menu.page.voice && minecraft != null && minecraft.level != null) {
            minecraft.level.playLocalSound(menu.anchor.getX(), menu.anchor.getY(), menu.anchor.getZ(),
                    BuiltInRegistries.SOUND_EVENT.get(LabContent.id(menu.openingSound)),
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
            soundPlayed = true;
        }
        for (LabPage.Button button : menu.page.buttons) addRenderableWidget(new ImageButton(button));
    }

    @Override
    protected void containerTick() {
        // The frame counts 0 to 13 and wraps. A frame of 13 fails to reach 14 because any value
        // above 12 resets to 0.
        if (menu.page.clock) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        renderTooltip(graphics, mouseX, mouseY);
        // Image tooltips show only with an empty cursor stack and no hovered slot. The first image
        // that reports a tooltip ends the loop, so overlapping images never show two.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (LabPage.Image image : menu.page.images)
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height(), mouseX, mouseY))
                    break;
        }
        if (menu.getCarried().isEmpty())
            for (LabPage.Line line : menu.page.lines)
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY))
                    break;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (LabPage.Image image : menu.page.images) {
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) continue;
            // When NpcIcons.draw returns true, that image is skipped here. Otherwise the frame
            // picks a 128-pixel strip, clamped to frameMax. For example, frame 3 gives v 384,
            // which a frameMax of 256 clamps to 256. A negative frameMax always draws v 0.
            graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0, image.frameMax() < 0 ? 0 : Mth.clamp(clock.frame * 128, 0, image.frameMax()), image.width(), image.height(), image.textureWidth(), image.textureHeight());
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the GUI origin, so line x and y are used without
        // leftPos or topPos.
        for (LabPage.Line line : menu.page.lines)
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        if (menu.page == LabPage.MAIN) {
            // Only intro values 1 and 2 pick their own greeting; anything else falls back to
            // greeting_0. The greeting is drawn at 9, 112 in white.
            int intro = menu.intro == 1 || menu.intro == 2 ? menu.intro : 0;
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.qo_main.greeting_" + intro), 9, 112, -1, imageWidth, 0);
        }
    }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final ResourceLocation texture;

        ImageButton(LabPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.qo.button_" + button.texture()));
            this.action = button.action();
            // The button texture holds two stacked states, each as tall as the button.
            this.texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // The action id reaches the server-side menu as a button click on this container.
            if (minecraft != null && minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The hovered or focused state reads the lower half at v equal to height, out of a
            // texture height * 2 tall.
            graphics.blit(texture, getX(), getY(), 0, isHoveredOrFocused() ? height : 0, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
            defaultButtonNarrationText(builder);
        }
    }
}
