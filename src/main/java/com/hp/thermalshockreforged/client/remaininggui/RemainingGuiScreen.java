/*
 * A container screen whose size, images, text lines and buttons all come from the
 * `RemainingGuiPage` attached to its menu; `register` binds it to the menu type of every page.
 * Images are drawn first through `NpcIcons`, falling back to a plain texture under
 * textures/screens. `NpcIcons` hover tooltips appear only when nothing is carried and no slot is
 * hovered. Buttons with a non-negative action send either the page action as an inventory button
 * click or, on the vault page, a `VaultCodePayload` holding the typed code.
 */
package com.hp.thermalshockreforged.client.remaininggui;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiMenu;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiPage;
import com.hp.thermalshockreforged.content.remaininggui.VaultCodePayload;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class RemainingGuiScreen extends AbstractContainerScreen<RemainingGuiMenu> {
    private EditBox vaultCode;
    private int speechFrame;

    public RemainingGuiScreen(RemainingGuiMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set in the constructor, before `init` runs, so that `leftPos` and `topPos` are centred
        // using the page's dimensions.
        imageWidth = menu.page.width;
        imageHeight = menu.page.height;
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (RemainingGuiPage page : RemainingGuiPage.values()) {
            event.register(RemainingGuiContent.type(page), RemainingGuiScreen::new);
        }
    }

    private static ResourceLocation texture(String name) {
        return RemainingGuiContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        if (menu.page == RemainingGuiPage.LIMBO_VAULT_GUI) {
            MutableComponent hint = Component.translatable(menu.page.translation("vaultcodeslot"));
            // Only the vault page gets this box. On every other page `vaultCode` stays null, and
            // `resize`, `keyPressed` and `render` each check for that.
            vaultCode = new EditBox(font, leftPos + 81, topPos + 31, 118, 18, hint);
            vaultCode.setMaxLength(32767);
            vaultCode.setSuggestion(hint.getString());
            // The hint is shown as a grey suggestion while the box is empty, hidden as soon as
            // text is typed, and restored if the text is cleared.
            vaultCode.setResponder(value -> vaultCode.setSuggestion(value.isEmpty() ? hint.getString() : null));
            // Added with `addWidget` rather than `addRenderableWidget`, so `render` draws it
            // explicitly after `super.render`.
            addWidget(vaultCode);
        }
        for (RemainingGuiPage.Button button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (menu.page == RemainingGuiPage.CIVIL_8_TLK_2) {
            // Counts 0 through 13 and wraps when it passes 12, so one full cycle lasts 14 ticks.
            speechFrame = speechFrame > 12 ? 0 : speechFrame + 1;
        }
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        // `super.resize` re-runs `init`, which replaces the box. The typed text is captured here
        // and copied into the new box afterwards.
        String value = vaultCode == null ? null : vaultCode.getValue();
        super.resize(minecraft, width, height);
        if (value != null && vaultCode != null) {
            vaultCode.setValue(value);
        }
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape closes the container through the player even while the code box has focus, so it
        // is never passed to the box.
        if (key == GLFW.GLFW_KEY_ESCAPE && minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
            return true;
        }
        // While the box has focus every other key goes to it instead of `super`, so typing the
        // inventory key does not close the screen.
        if (vaultCode != null && vaultCode.isFocused()) {
            return vaultCode.keyPressed(key, scanCode, modifiers);
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (vaultCode != null) {
            vaultCode.render(graphics, mouseX, mouseY, partialTick);
        }
        renderTooltip(graphics, mouseX, mouseY);
        // Icon tooltips are skipped while an item is carried or a slot is hovered. The loop
        // returns at the first image whose tooltip was shown, so at most one appears.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (RemainingGuiPage.Image image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(),
                        topPos + image.y(), image.width(), image.height(), mouseX, mouseY)) {
                    return;
                }
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint and enables blending so translucent image pixels blend; blending
        // is turned off again after the loop.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (RemainingGuiPage.Image image : menu.page.images) {
            // When `NpcIcons` reports that it drew nothing, the whole screen texture is stretched
            // to the image's size.
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height())) {
                graphics.blit(texture(image.texture()), leftPos + image.x(), topPos + image.y(),
                        0.0F, 0.0F, image.width(), image.height(), image.width(), image.height());
            }
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        for (RemainingGuiPage.Line line : menu.page.lines) {
            // Coordinates are relative to the GUI corner, because `renderLabels` is drawn already
            // translated by `leftPos` and `topPos`.
            graphics.drawString(font, Component.translatable(menu.page.translation(line.suffix())),
                    line.x(), line.y(), line.color(), false);
        }
    }

    private final class ImageButton extends AbstractButton {
        private final RemainingGuiPage.Button button;
        private final ResourceLocation texture;

        ImageButton(RemainingGuiPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.remaininggui.button_" + button.texture()));
            this.button = button;
            texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress() {
            // A negative action marks a button that does nothing; nothing is sent either when
            // there is no game mode to send through.
            if (button.action() < 0 || minecraft == null || minecraft.gameMode == null) {
                return;
            }
            if (menu.page == RemainingGuiPage.LIMBO_VAULT_GUI) {
                // On the vault page any active button submits the box's current text, and the
                // button's action value is not sent.
                PacketDistributor.sendToServer(new VaultCodePayload(menu.containerId, vaultCode.getValue()));
            } else {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button.action());
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The button texture holds two states stacked vertically, each as tall as the button.
            // For a 20-pixel button the texture is 40 pixels tall, and hover or focus draws rows
            // 20 to 39.
            graphics.blit(texture, getX(), getY(), 0.0F, isHoveredOrFocused() ? height : 0.0F,
                    width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height,
                    isHoveredOrFocused());
            RenderSystem.disableBlend();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
