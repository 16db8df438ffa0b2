/*
 * Screen for every DialoguePage menu type. Register binds this constructor to each page's menu
 * type. When the screen renders, it draws two textured boxes and then each line of the menu's page
 * as translated text. Line wrapping is left to DialogueText, which uses the panel width as its
 * limit.
 */
package com.hp.thermalshockreforged.client.dialogue;

import com.hp.thermalshockreforged.content.dialogue.DialogueContent;
import com.hp.thermalshockreforged.content.dialogue.DialogueMenu;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class DialogueScreen extends AbstractContainerScreen<DialogueMenu> {
	private static final ResourceLocation SPEECH = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
			"textures/screens/mainspeechbox.png");
	private static final ResourceLocation LABEL = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
			"textures/screens/mainlabelbox.png");

	public DialogueScreen(DialogueMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// The panel size is fixed here, and the superclass centres leftPos and topPos from these
		// values.
		imageWidth = 276;
		imageHeight = 182;
	}

	public static void register(RegisterMenuScreensEvent event) {
		for (DialoguePage page : DialoguePage.values())
			event.register(DialogueContent.type(page), DialogueScreen::new);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// Tooltips are drawn after everything else so they appear on top.
		renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// Resetting the colour and enabling blending lets the box textures' transparent pixels
		// show through; blending is turned off again so later drawing is unaffected.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		int size = 276;
		// The speech box is 276 pixels square and sits 103 below the panel top; the label box is
		// 134 square and sits 30 above the top, outside the panel's bounds.
		graphics.blit(SPEECH, leftPos, topPos + 103, 0, 0, size, size, size, size);
		size = 134;
		graphics.blit(LABEL, leftPos, topPos - 30, 0, 0, size, size, size, size);
		RenderSystem.disableBlend();
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Line coordinates are relative to the panel, and a spacing of 0 or less makes
		// DialogueText use its default.
		for (DialoguePage.Line line : menu.page.lines)
			DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(), 0xFFFFFFFF,
					imageWidth, line.spacing());
	}
}
