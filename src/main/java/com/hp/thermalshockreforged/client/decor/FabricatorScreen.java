/*
 * Draws the fabricator menu and turns clicks into button ids sent to the server. init builds one
 * tab per category and one icon button per recipe page of every category, in a seven-column grid.
 * Each tick, updateWidgets hides icons outside the menu's current category and hides the fabricate
 * button on guide pages. The recipe, its costs, tooltips and the unavailable text are looked up
 * again on every draw from the menu's current page, so nothing about the selection is cached here.
 */
package com.hp.thermalshockreforged.client.decor;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Fabricator GUI: category tabs, the recipe pages of the open category as item icons, and for the
 * selected recipe its material and energy costs and the fabricate button. The selected page lives in
 * the menu (synced from the server); selecting sends {@link FabricatorMenu#SELECT_BUTTON} + page
 * index and fabricating sends button 0, which the server only accepts on recipe pages.
 */
public final class FabricatorScreen extends AbstractContainerScreen<FabricatorMenu> {
	private static final ResourceLocation BACKGROUND = resource("textures/screens/fabricator.png");
	/**
	 * The sprite sheet is 40 wide by 36 tall: the plain button is on top and the hovered one below
	 * it.
	 */
	private static final ResourceLocation CRAFT = resource("textures/screens/atlas/imagebutton_fabricator_craft_button.png");
	private static final int WIDTH = 256;
	private static final int HEIGHT = 190;
	private static final int LIST_X = 8;
	private static final int LIST_Y = 22;
	/**
	 * Recipe icons per row. For example, slot 9 lands in column 2, row 1, at x = 8 + 2 * 18 = 44
	 * and y = 22 + 18 = 40 from the panel's corner.
	 */
	private static final int COLUMNS = 7;
	private static final int COST_X = 8;
	private static final int COST_Y = 62;
	/**
	 * The cost grid holds at most 6 * 2 = 12 materials; any further ones are neither drawn nor
	 * given tooltips.
	 */
	private static final int COST_COLUMNS = 6;
	private static final int COST_ROWS = 2;
	private static final int CELL = 18;
	/**
	 * This is the horizontal step between cost icons; rows step by CELL, so each cost cell is 20
	 * wide and 18 tall.
	 */
	private static final int COST_PITCH = 20;

	/**
	 * Holds every recipe button of every category; updateWidgets toggles their visibility instead
	 * of rebuilding them.
	 */
	private final List<RecipeButton> recipeButtons = new ArrayList<>();
	private final List<TabButton> tabs = new ArrayList<>();
	/**
	 * Set in init before the first updateWidgets call, which dereferences it.
	 */
	private FabricateButton fabricate;

	public FabricatorScreen(FabricatorMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = WIDTH;
		this.imageHeight = HEIGHT;
		this.titleLabelX = 8;
		this.titleLabelY = 6;
		this.inventoryLabelX = FabricatorMenu.INVENTORY_X;
		// The inventory label sits 10 pixels above the menu's inventory slots.
		this.inventoryLabelY = FabricatorMenu.INVENTORY_Y - 10;
	}

	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	@Override
	protected void init() {
		super.init();
		// init runs again when the screen is resized, so the lists are emptied first to drop the
		// buttons of the previous layout.
		this.recipeButtons.clear();
		this.tabs.clear();
		for (int index = 0; index < FabricatorPage.CATEGORIES.size(); index++) {
			FabricatorPage category = FabricatorPage.CATEGORIES.get(index);
			// Tabs start at x 110 and are 48 pixels apart; since each tab is 46 wide, this leaves
			// a 2-pixel gap between them.
			this.tabs.add(addRenderableWidget(new TabButton(category, this.leftPos + 110 + index * 48, this.topPos + 3)));
			List<FabricatorPage> recipes = category.recipes();
			// Slot numbering restarts at 0 for each category, so icons of different categories
			// share grid cells; updateWidgets keeps only one category's icons visible.
			for (int slot = 0; slot < recipes.size(); slot++) {
				this.recipeButtons.add(addRenderableWidget(new RecipeButton(recipes.get(slot),
						this.leftPos + LIST_X + slot % COLUMNS * CELL, this.topPos + LIST_Y + slot / COLUMNS * CELL)));
			}
		}
		// The button sits just below the output slot and 12 pixels to its left.
		this.fabricate = addRenderableWidget(new FabricateButton(
				this.leftPos + FabricatorMenu.OUTPUT_X - 12, this.topPos + FabricatorMenu.OUTPUT_Y + 22));
		// Setting visibility at once keeps the first frame from showing every category's icons
		// overlapped.
		updateWidgets();
	}

	@Override
	protected void containerTick() {
		updateWidgets();
	}

	// The selected page can change from the server at any time, so the widgets follow it every tick.
	private void updateWidgets() {
		FabricatorPage page = this.menu.page();
		FabricatorPage category = page.category();
		for (RecipeButton button : this.recipeButtons) {
			// The check compares categories by identity, so an icon shows only while its own
			// category is the open one.
			button.visible = button.page.category() == category;
		}
		// Guide pages have no recipe, so the fabricate button is hidden on them.
		this.fabricate.visible = !page.isGuide();
	}

	private void send(int button) {
		// Without a client game mode there is nowhere to send the click, so it is dropped.
		if (this.minecraft != null && this.minecraft.gameMode != null) {
			this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, button);
		}
	}

	/**
	 * Resolves the page's recipe id through the client's recipe manager. It returns null for guide
	 * pages, when no level is loaded, when the id is unknown, or when the id names a recipe that
	 * is not a FabricationRecipe.
	 */
	private FabricationRecipe recipe(FabricatorPage page) {
		if (page.isGuide() || this.minecraft == null || this.minecraft.level == null) {
			return null;
		}
		return this.minecraft.level.getRecipeManager().byKey(page.recipe)
				.map(holder -> holder.value() instanceof FabricationRecipe recipe ? recipe : null)
				.orElse(null);
	}

	private ItemStack result(FabricationRecipe recipe) {
		// An empty stack stands for "no recipe", which render turns into the unavailable tooltip.
		return recipe == null || this.minecraft == null || this.minecraft.level == null
				? ItemStack.EMPTY : recipe.getResultItem(this.minecraft.level.registryAccess());
	}

	// Material costs of the selected recipe; the energy cost is drawn beside the energy slot.
	private List<ItemStack> costs(FabricationRecipe recipe) {
		// A null recipe yields an empty list, so callers can loop over the result without
		// checking.
		List<ItemStack> costs = new ArrayList<>();
		if (recipe != null) {
			for (FabricationRecipe.Cost cost : recipe.materials()) {
				costs.add(new ItemStack(cost.item(), cost.count()));
			}
		}
		return costs;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		super.render(graphics, mouseX, mouseY, partialTicks);
		renderTooltip(graphics, mouseX, mouseY);
		// While a stack is carried or a slot is hovered, the slot tooltip (or no tooltip) takes
		// precedence and the custom tooltips below are skipped.
		if (!this.menu.getCarried().isEmpty() || this.hoveredSlot != null) {
			return;
		}
		// Tooltips are tried in order: recipe icons, then cost cells, then the energy cost. The
		// first match returns, so at most one tooltip is drawn.
		for (RecipeButton button : this.recipeButtons) {
			if (button.visible && button.isHovered()) {
				ItemStack result = result(recipe(button.page));
				if (result.isEmpty()) {
					graphics.renderTooltip(this.font, Component.translatable("gui.thermal_shock_reforged.fabricator.unavailable"), mouseX, mouseY);
				} else {
					graphics.renderTooltip(this.font, result, mouseX, mouseY);
				}
				return;
			}
		}
		FabricationRecipe recipe = recipe(this.menu.page());
		List<ItemStack> costs = costs(recipe);
		// This uses the same grid maths as renderBg, so the hover box matches the drawn icon. For
		// example, index 7 is column 1, row 1, at leftPos + 28 and topPos + 80.
		for (int index = 0; index < costs.size() && index < COST_COLUMNS * COST_ROWS; index++) {
			int x = this.leftPos + COST_X + index % COST_COLUMNS * COST_PITCH;
			int y = this.topPos + COST_Y + index / COST_COLUMNS * CELL;
			// Only the 16 by 16 icon counts as a hit, not the gap up to the 20-pixel pitch.
			if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				graphics.renderTooltip(this.font, costs.get(index), mouseX, mouseY);
				return;
			}
		}
		// isHovering takes panel-relative coordinates, which matches the absolute spot renderBg
		// draws at (leftPos + ENERGY_X + 20).
		if (recipe != null && isHovering(FabricatorMenu.ENERGY_X + 20, FabricatorMenu.ENERGY_Y, 16, 16, mouseX, mouseY)) {
			graphics.renderTooltip(this.font, new ItemStack(recipe.energy().item(), recipe.energy().count()), mouseX, mouseY);
		}
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Draws the whole 256 by 190 texture one-to-one at the panel's corner.
		graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, WIDTH, HEIGHT, WIDTH, HEIGHT);
		RenderSystem.disableBlend();
		FabricationRecipe recipe = recipe(this.menu.page());
		List<ItemStack> costs = costs(recipe);
		for (int index = 0; index < costs.size() && index < COST_COLUMNS * COST_ROWS; index++) {
			int x = this.leftPos + COST_X + index % COST_COLUMNS * COST_PITCH;
			int y = this.topPos + COST_Y + index / COST_COLUMNS * CELL;
			graphics.renderItem(costs.get(index), x, y);
			// Decorations add the stack count, which shows how many of each material are needed.
			graphics.renderItemDecorations(this.font, costs.get(index), x, y);
		}
		if (recipe != null) {
			// The energy cost sits beside the energy slot.
			ItemStack energy = new ItemStack(recipe.energy().item(), recipe.energy().count());
			int x = this.leftPos + FabricatorMenu.ENERGY_X + 20;
			int y = this.topPos + FabricatorMenu.ENERGY_Y;
			graphics.renderItem(energy, x, y);
			graphics.renderItemDecorations(this.font, energy, x, y);
		}
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Coordinates here are relative to the panel, so COST_X and COST_Y put the message where
		// the cost icons would otherwise be.
		super.renderLabels(graphics, mouseX, mouseY);
		FabricatorPage page = this.menu.page();
		if (page.isGuide()) {
			graphics.drawString(this.font, Component.translatable("gui.thermal_shock_reforged.fabricator.select_recipe"),
					COST_X, COST_Y, -1, false);
		} else if (recipe(page) == null) {
			graphics.drawString(this.font, Component.translatable("gui.thermal_shock_reforged.fabricator.unavailable"),
					COST_X, COST_Y, -1, false);
		}
	}

	/** Opens a category; highlighted while its category is the open one. */
	private final class TabButton extends AbstractButton {
		private final FabricatorPage category;

		private TabButton(FabricatorPage category, int x, int y) {
			super(x, y, 46, 14, Component.translatable(
					"gui.thermal_shock_reforged.fabricator." + category.name().toLowerCase(Locale.ROOT)));
			this.category = category;
		}

		@Override
		public void onPress() {
			// Categories are pages too, so a tab uses the same select id plus ordinal scheme as a
			// recipe icon.
			send(FabricatorMenu.SELECT_BUTTON + this.category.ordinal());
		}

		@Override
		protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			boolean open = FabricatorScreen.this.menu.page().category() == this.category;
			graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height,
					open ? 0xFF5A5F9E : isHoveredOrFocused() ? 0xFF44475F : 0xFF2B2D3A);
			int textWidth = FabricatorScreen.this.font.width(getMessage());
			// Centres the label: for example, text 30 wide in a 46-wide tab starts 8 pixels in,
			// and (14 - 8) / 2 = 3 pixels down for the 8-pixel-tall font.
			graphics.drawString(FabricatorScreen.this.font, getMessage(), getX() + (this.width - textWidth) / 2,
					getY() + (this.height - 8) / 2, -1, false);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}

	/** Selects one recipe page; shows the recipe's result item. */
	private final class RecipeButton extends AbstractButton {
		private final FabricatorPage page;

		private RecipeButton(FabricatorPage page, int x, int y) {
			// The page name is the button's message, which the default narration reads out.
			super(x, y, CELL, CELL, Component.literal(page.name()));
			this.page = page;
		}

		@Override
		public void onPress() {
			send(FabricatorMenu.SELECT_BUTTON + this.page.ordinal());
		}

		@Override
		protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			boolean selected = FabricatorScreen.this.menu.page() == this.page;
			graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height,
					selected ? 0xFF5A5F9E : isHoveredOrFocused() ? 0xFF44475F : 0xFF2B2D3A);
			// The 16-pixel item is inset by 1 pixel in the 18-pixel cell; an unavailable recipe
			// gives an empty stack, so no icon is drawn.
			graphics.renderItem(result(recipe(this.page)), getX() + 1, getY() + 1);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}

	/** Asks the server to fabricate the selected recipe into the output slot. */
	private final class FabricateButton extends AbstractButton {
		private FabricateButton(int x, int y) {
			super(x, y, 40, 18, Component.translatable("gui.thermal_shock_reforged.fabricator.craft"));
		}

		@Override
		public void onPress() {
			send(0);
		}

		@Override
		protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			// A v offset of 18 picks the hovered half of the 40 by 36 sheet.
			graphics.blit(CRAFT, getX(), getY(), 0, isHoveredOrFocused() ? 18 : 0, 40, 18, 40, 36);
			ButtonLabels.draw(graphics, CRAFT, getX(), getY(), 40, 18, isHoveredOrFocused());
			RenderSystem.disableBlend();
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}
}
