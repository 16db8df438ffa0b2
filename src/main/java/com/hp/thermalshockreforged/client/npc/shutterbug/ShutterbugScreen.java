/*
 * Draws the shutterbug NPC's menu, whose size, buttons, background and text all depend on the
 * menu's current page. Each button sends its index to the server through
 * handleInventoryButtonClick, and the menu's button handling decides what that index does. A small
 * Clock counts portrait frames on every tick except on the trade page, and it is passed from the
 * open screen to the next one when the same NPC changes page, so the portrait keeps animating
 * without restarting. Each page's text lines are drawn as labels and also checked for hover
 * tooltips.
 */
package com.hp.thermalshockreforged.client.npc.shutterbug;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugMenu;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;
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

public final class ShutterbugScreen extends AbstractContainerScreen<ShutterbugMenu> {
	/**
	 * May be the same object held by the previous screen, so both screens advance one shared
	 * counter.
	 */
	private final Clock clock;

	public ShutterbugScreen(ShutterbugMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = menu.page.width();
		this.imageHeight = menu.page.height();
		// Reuse the portrait animation frame when switching pages of the same NPC
		this.clock = Minecraft.getInstance().screen instanceof ShutterbugScreen screen && screen.menu.npcUuid.equals(menu.npcUuid) ? screen.clock : new Clock();
	}

	private static ResourceLocation id(String path) {
		// For example, "camera" becomes thermal_shock_reforged:textures/screens/camera.png.
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
	}

	@Override
	protected void init() {
		super.init();
		// Positions are offsets from leftPos and topPos, and the first argument is the id sent to
		// the menu. Any page other than TRADE, MAIN and INFO gets a single next button with id 0.
		if (this.menu.page == ShutterbugPage.TRADE) {
			this.button(0, 84, 73, 38, 20, "tradebuttona", "gui.thermal_shock_reforged.button_label.buy");
		} else if (this.menu.page == ShutterbugPage.MAIN) {
			this.button(0, 203, -6, 65, 22, "maininfobuttona", "gui.thermal_shock_reforged.button_label.maininfobuttona");
			this.button(1, 203, 18, 65, 22, "maintradebuttona", "gui.thermal_shock_reforged.button_label.maintradebuttona");
			this.button(2, 203, 42, 65, 22, "mainerrandsbuttona", "gui.thermal_shock_reforged.button_label.mainerrandsbuttona");
			this.button(3, 203, 65, 65, 22, "maintipbuttona", "gui.thermal_shock_reforged.button_label.maintipbuttona");
		} else if (this.menu.page == ShutterbugPage.INFO) {
			// The ids are not in layout order; for example, id 2 is the top-left button and id 0
			// is in the middle of the top row.
			this.button(0, 76, 32, 59, 20, "infoshalespring", "gui.thermal_shock_reforged.button_label.infoshalespring");
			this.button(1, 14, 55, 59, 20, "infoblizzard", "gui.thermal_shock_reforged.button_label.infoblizzard");
			this.button(2, 14, 32, 59, 20, "infounette", "gui.thermal_shock_reforged.button_label.infounette");
			this.button(3, 138, 32, 59, 20, "infoinfection", "gui.thermal_shock_reforged.button_label.infoinfection");
			this.button(4, 76, 55, 59, 20, "inforuby", "gui.thermal_shock_reforged.button_label.inforuby");
			this.button(5, 138, 55, 59, 20, "infotrain", "gui.thermal_shock_reforged.button_label.infotrain");
		} else {
			// The next button sits one pixel lower on INFO_TRAIN than on the other pages.
			this.button(0, 237, this.menu.page == ShutterbugPage.INFO_TRAIN ? 162 : 161, 38, 20, "nextbuttona", "gui.thermal_shock_reforged.button_label.nextbuttona");
		}
	}

	private void button(int action, int x, int y, int width, int height, String texture, String label) {
		this.addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable(label)));
	}

	@Override
	protected void containerTick() {
		if (this.menu.page != ShutterbugPage.TRADE) {
			// The frame counts 0 to 13 and then wraps: at 13 the check 13 > 12 resets it to 0,
			// giving a 14-tick cycle. On TRADE the frame holds its value.
			this.clock.frame = this.clock.frame > 12 ? 0 : this.clock.frame + 1;
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		this.renderTooltip(graphics, mouseX, mouseY);
		// Line tooltips appear only when the cursor carries no item, and the loop stops at the
		// first line whose check returns true, so at most one line tooltip is drawn per frame.
		if (this.menu.getCarried().isEmpty()) {
			for (var line : this.menu.page.lines) {
				// render works in screen coordinates, so line positions are offset by leftPos and
				// topPos here, unlike in renderLabels.
				if (NpcTradeLabels.tooltip(graphics, this.font, line.key(), this.leftPos + line.x(), this.topPos + line.y(), mouseX, mouseY)) {
					return;
				}
			}
		}
	}

	private void blit(GuiGraphics graphics, String texture, int x, int y, int width, int height) {
		// Region and texture size are equal, so the whole texture is drawn at 1:1.
		graphics.blit(id(texture), this.leftPos + x, this.topPos + y, 0F, 0F, width, height, width, height);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		if (this.menu.page == ShutterbugPage.TRADE) {
			this.blit(graphics, "unettetrademenu", -20, 0, 246, 180);
			this.blit(graphics, "camera", 47, 26, 16, 16);
		} else if (this.menu.page == ShutterbugPage.INFO) {
			this.blit(graphics, "uneinfobox", 0, 0, 212, 116);
		} else {
			if (this.menu.page == ShutterbugPage.MAIN) {
				this.blit(graphics, "mainspeechbox", 0, 103, 276, 276);
				this.blit(graphics, "mainflavourboxes", 62, -110, 214, 214);
			} else {
				this.blit(graphics, "mainspeechbox", 0, 104, 276, 276);
				this.blit(graphics, "mainlabelbox", 62, -29, 134, 134);
			}
			// Portrait sheet holds vertically stacked 128x128 frames
			graphics.blit(id("unette" + this.menu.page.portrait + "portrait"), this.leftPos - 32, this.topPos + (this.menu.page == ShutterbugPage.MAIN ? -18 : -17), 0F, Mth.clamp(this.clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
			// Only intro pages 5 and 6 add the camera icon beside the dialogue.
			if (this.menu.page == ShutterbugPage.INTRO_5 || this.menu.page == ShutterbugPage.INTRO_6) {
				this.blit(graphics, "camera", 233, 33, 16, 16);
			}
		}
		RenderSystem.disableBlend();
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		for (var line : this.menu.page.lines) {
			DialogueText.draw(graphics, this.font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), this.imageWidth, line.spacing());
		}
		if (this.menu.page == ShutterbugPage.MAIN) {
			// The greeting suffix is intro when that is 1 or 2 and 0 otherwise, so an intro of 3
			// shows greeting_0.
			DialogueText.draw(graphics, this.font, Component.translatable("gui.thermal_shock_reforged.une_main.greeting_" + (this.menu.intro == 1 || this.menu.intro == 2 ? this.menu.intro : 0)), 9, 112, -1, this.imageWidth, 0);
		}
	}

	private static final class Clock {
		/**
		 * Frame index from 0 to 13, advanced by containerTick.
		 */
		int frame;
	}

	private final class ImageButton extends AbstractButton {
		/**
		 * Index passed to handleInventoryButtonClick on press.
		 */
		private final int action;
		private final ResourceLocation texture;

		ImageButton(int action, int x, int y, int width, int height, String texture, Component label) {
			// Offsets become absolute positions here, so buttons must be built after super.init()
			// has set leftPos and topPos.
			super(ShutterbugScreen.this.leftPos + x, ShutterbugScreen.this.topPos + y, width, height, label);
			this.action = action;
			// For example, "nextbuttona" becomes
			// textures/screens/atlas/imagebutton_nextbuttona.png.
			this.texture = ShutterbugScreen.id("atlas/imagebutton_" + texture);
		}

		@Override
		public void onPress() {
			// Without a client or a game mode, a press does nothing.
			if (ShutterbugScreen.this.minecraft != null && ShutterbugScreen.this.minecraft.gameMode != null) {
				ShutterbugScreen.this.minecraft.gameMode.handleInventoryButtonClick(ShutterbugScreen.this.menu.containerId, this.action);
			}
		}

		@Override
		protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			// The texture stacks two states, each one button tall: v = 0 is normal and v = height
			// is hovered or focused. For example, a 38 by 20 button reads a 38 by 40 texture.
			graphics.blit(this.texture, this.getX(), this.getY(), 0F, this.isHoveredOrFocused() ? this.height : 0F, this.width, this.height, this.width, this.height * 2);
			ButtonLabels.draw(graphics, this.texture, this.getX(), this.getY(), this.width, this.height, this.isHoveredOrFocused());
			RenderSystem.disableBlend();
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			this.defaultButtonNarrationText(output);
		}
	}
}
