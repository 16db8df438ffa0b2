/*
 * Draws the dialogue screen for the portrait menu: two background textures and a set of translated
 * text lines, with no buttons. The menu's ibex flag chooses both the translation key family
 * ("_2_tlk" when set, "_1_tlk" otherwise) and which lines follow the three shared ones. Tooltips
 * for the inherited container slots are drawn after the normal render.
 */
package com.hp.thermalshockreforged.client.npc.portrait;

import com.hp.thermalshockreforged.content.npc.portrait.PortraitMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class PortraitScreen extends AbstractContainerScreen<PortraitMenu> {
	public PortraitScreen(PortraitMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// The parent centres the frame from this 276 by 182 size to get leftPos and topPos, and
		// both textures are placed relative to those.
		this.imageWidth = 276;
		this.imageHeight = 182;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// Resets any leftover shader tint so the textures draw in their own colours.
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Region and texture size are equal, so each texture is drawn whole at 1:1; the 276-tall
		// speech box starts 103 pixels down and runs past imageHeight, while the label box sits 30
		// pixels above the frame.
		graphics.blit(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainspeechbox.png"), this.leftPos, this.topPos + 103, 0F, 0F, 276, 276, 276, 276);
		graphics.blit(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainlabelbox.png"), this.leftPos, this.topPos - 30, 0F, 0F, 134, 134, 134, 134);
		RenderSystem.disableBlend();
	}

	private void label(GuiGraphics graphics, String name, int x, int y, int color) {
		// For example, name "kutty" with ibex set gives the key
		// gui.thermal_shock_reforged.laven_civil_2_tlk.label_kutty; text is drawn without a
		// shadow.
		graphics.drawString(this.font, Component.translatable("gui.thermal_shock_reforged.laven_civil_" + (this.menu.ibex ? "2" : "1") + "_tlk.label_" + name), x, y, color, false);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Positions are relative to leftPos and topPos, and -1 is opaque white (0xFFFFFFFF).
		this.label(graphics, "kutty", 9, 112, -1);
		this.label(graphics, "concierge", 5, 93, -1);
		this.label(graphics, "our_snow_is_really_dusty_for_s", 9, 122, -1);
		if (this.menu.ibex) {
			this.label(graphics, "shocked", 129, 122, 0xff00cccc);
		} else {
			this.label(graphics, "doesnt_really_stick_together", 9, 132, -1);
			this.label(graphics, "but_if_i_gave_it_water_itd_f", 9, 142, -1);
			this.label(graphics, "it_would_hurt_really_bad", 9, 152, -1);
		}
	}
}
