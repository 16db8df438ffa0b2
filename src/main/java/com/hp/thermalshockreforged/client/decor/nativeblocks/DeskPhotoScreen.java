/*
 * Shows the desk photo as a 256 by 192 panel. The menu has no slots, so the screen only blits the
 * picture and suppresses the default labels.
 */
package com.hp.thermalshockreforged.client.decor.nativeblocks;

import com.hp.thermalshockreforged.content.decor.nativeblocks.DeskPhotoMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Shows the desk photo full size; the menu has no slots, so nothing else is drawn. */
public final class DeskPhotoScreen extends AbstractContainerScreen<DeskPhotoMenu> {
	private static final ResourceLocation PHOTO = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/desk_photo.png");

	public DeskPhotoScreen(DeskPhotoMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// The panel size matches the texture, so the base screen centres the photo through leftPos
		// and topPos.
		this.imageWidth = 256;
		this.imageHeight = 192;
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.blit(PHOTO, this.leftPos, this.topPos, 0F, 0F, 256, 192, 256, 192);
		RenderSystem.disableBlend();
	}

	/**
	 * Left empty so the default title and inventory labels are not drawn over the photo.
	 */
	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
	}
}
