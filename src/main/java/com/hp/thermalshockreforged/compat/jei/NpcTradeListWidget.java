/*
 * Draws four trade rows at a time for the NPC trade category and handles scrolling through them.
 * Each row shows up to three cost slots, with empty backgrounds filling the rest, then an optional
 * levels label, an arrow, the result slot and a lock icon when the row has a condition. firstRow
 * is the only scroll state, and the mouse wheel, a click and a drag on the scrollbar all change
 * it. Every frame, drawWidget places the visible slots and moves the others off-screen, so hover
 * checks only find visible rows. drawWidget and getTooltip work in widget-relative coordinates,
 * while handleInput and handleMouseDragged subtract the position first.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class NpcTradeListWidget implements ISlottedRecipeWidget, IJeiInputHandler {
    public static final int ROW = 18;
    public static final int VISIBLE_ROWS = 4;
    public static final int COST_SLOTS = 3;

    /**
     * XP_X = 18 × 3 + 2 = 56 and ARROW_X = 56 + 18 + 6 = 80. With the 150-wide list
     * NpcTradeCategory passes, the scrollbar spans x 144–150.
     */
    private static final int XP_X = ROW * COST_SLOTS + 2;
    private static final int ARROW_X = XP_X + ROW + 6;
    private static final int RESULT_X = 108;
    private static final int LOCK_X = 130;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final ResourceLocation ORB = ResourceLocation.withDefaultNamespace("textures/entity/experience_orb.png");
    private static final ResourceLocation LOCK = ResourceLocation.withDefaultNamespace("widget/locked_button");

    private final ScreenPosition position;
    private final int width;
    private final NpcTradeEntry recipe;
    /**
     * Entry i of costSlots and of resultSlots holds row i's slots, matching the indices of
     * recipe.rows().
     */
    private final List<List<IRecipeSlotDrawable>> costSlots;
    private final List<IRecipeSlotDrawable> resultSlots;
    private final IDrawable slotBackground;
    private final IDrawable arrow;

    /**
     * Index of the top visible row, kept between 0 and hiddenRows().
     */
    private int firstRow;
    /**
     * Set by a real left click on the scrollbar and cleared by a real left click elsewhere; drags
     * only scroll while it is set.
     */
    private boolean dragging;

    public NpcTradeListWidget(int x, int y, int width, NpcTradeEntry recipe, List<List<IRecipeSlotDrawable>> costSlots, List<IRecipeSlotDrawable> resultSlots, IDrawable slotBackground, IDrawable arrow) {
        this.position = new ScreenPosition(x, y);
        this.width = width;
        this.recipe = recipe;
        this.costSlots = costSlots;
        this.resultSlots = resultSlots;
        this.slotBackground = slotBackground;
        this.arrow = arrow;
    }

    private int hiddenRows() {
        // Example: 6 rows leave 2 hidden, so firstRow ranges from 0 to 2.
        return Math.max(0, recipe.rows().size() - VISIBLE_ROWS);
    }

    private int height() {
        return ROW * VISIBLE_ROWS;
    }

    private int scrollbarX() {
        return width - SCROLLBAR_WIDTH;
    }

    @Override
    public ScreenPosition getPosition() {
        return position;
    }

    @Override
    public ScreenRectangle getArea() {
        return new ScreenRectangle(position.x(), position.y(), width, height());
    }

    @Override
    public void drawWidget(GuiGraphics graphics, double mouseX, double mouseY) {
        for (int rowIndex = 0; rowIndex < VISIBLE_ROWS; rowIndex++) {
            int index = firstRow + rowIndex;

            if (index >= recipe.rows().size()) {
                break;
            }

            NpcTradeEntry.Row row = recipe.rows().get(index);
            int y = rowIndex * ROW;

            for (int slotIndex = 0; slotIndex < COST_SLOTS; slotIndex++) {
                // Rows with fewer than three costs show empty slot backgrounds in the remaining
                // positions.
                if (slotIndex < costSlots.get(index).size()) {
                    IRecipeSlotDrawable slot = costSlots.get(index).get(slotIndex);
                    slot.setPosition(slotIndex * ROW + 1, y + 1);
                    slot.draw(graphics);

                    if (slot.isMouseOver(mouseX, mouseY)) {
                        slot.drawHoverOverlays(graphics);
                    }
                } else {
                    slotBackground.draw(graphics, slotIndex * ROW, y);
                }
            }

            if (row.levels() > 0) {
                drawXp(graphics, XP_X, y + 4, Component.literal(String.valueOf(row.levels())));
            }

            arrow.draw(graphics, ARROW_X, y + 1);

            IRecipeSlotDrawable result = resultSlots.get(index);
            result.setPosition(RESULT_X + 1, y + 1);
            result.draw(graphics);

            if (result.isMouseOver(mouseX, mouseY)) {
                result.drawHoverOverlays(graphics);
            }

            if (row.condition() != null) {
                graphics.blitSprite(LOCK, LOCK_X, y + 3, 12, 12);
            }
        }

        // Runs after the visible slots are placed, so rows that scrolled out of view do not keep
        // their old on-screen positions and still respond to hover.
        hideRows();

        if (hiddenRows() > 0) {
            int height = height();
            // Example: 6 rows give a 72 × 4 / 6 = 48-pixel thumb. At firstRow 1 its top is (72 −
            // 48) × 1 / 2 = 12. The thumb is never shorter than 10 pixels.
            int thumbHeight = Math.max(10, height * VISIBLE_ROWS / recipe.rows().size());
            int y = (height - thumbHeight) * firstRow / hiddenRows();
            // Draws the dark track, then the thumb's light border, then its darker inner fill.
            graphics.fill(scrollbarX(), 0, width, height, 0xFF373737);
            graphics.fill(scrollbarX(), y, width, y + thumbHeight, 0xFFC6C6C6);
            graphics.fill(scrollbarX() + 1, y + 1, width - 1, y + thumbHeight - 1, 0xFF8B8B8B);
        }
    }

    /**
     * Tints the orb green, draws a 10x10 copy of the top-left 16x16 cell of the 64x64 texture, and
     * resets the colour so later drawing is not tinted. The green text with shadow is drawn 11
     * pixels to the right.
     */
    public static void drawXp(GuiGraphics graphics, int x, int y, Component text) {
        graphics.setColor(0.6F, 1.0F, 0.3F, 1.0F);
        graphics.blit(ORB, x, y, 10, 10, 0.0F, 0.0F, 16, 16, 64, 64);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.drawString(Minecraft.getInstance().font, text, x + 11, y + 1, 0xFF80FF20, true);
    }

    // Moves the slots of rows scrolled out of view far off-screen
    private void hideRows() {
        for (int index = 0; index < recipe.rows().size(); index++) {
            if (index >= firstRow && index < firstRow + VISIBLE_ROWS) {
                continue;
            }

            for (IRecipeSlotDrawable slot : costSlots.get(index)) {
                slot.setPosition(-10000, -10000);
            }

            resultSlots.get(index).setPosition(-10000, -10000);
        }
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
        // Flooring keeps negative y negative, and the mouseY < 0 test below rejects it.
        int rowIndex = (int) Math.floor(mouseY / ROW);
        int index = firstRow + rowIndex;

        if (mouseY < 0.0 || rowIndex >= VISIBLE_ROWS || index >= recipe.rows().size()) {
            return;
        }

        NpcTradeEntry.Row row = recipe.rows().get(index);

        // The levels tooltip covers x 56–80, up to the arrow; the lock tooltip covers the
        // 12-pixel-wide lock icon.
        if (row.levels() > 0 && mouseX >= XP_X && mouseX < ARROW_X) {
            tooltip.add(Component.translatable("jei.thermal_shock_reforged.npc_trade.levels", row.levels()));
        }

        if (row.condition() != null && mouseX >= LOCK_X && mouseX < LOCK_X + 12) {
            tooltip.add(row.condition());
        }
    }

    @Override
    public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY) {
        // Only visible rows are checked, since hidden rows' slots sit far off-screen.
        for (int index = firstRow; index < Math.min(recipe.rows().size(), firstRow + VISIBLE_ROWS); index++) {
            for (IRecipeSlotDrawable slot : costSlots.get(index)) {
                if (slot.isMouseOver(mouseX, mouseY)) {
                    return Optional.of(new RecipeSlotUnderMouse(slot, position));
                }
            }

            if (resultSlots.get(index).isMouseOver(mouseX, mouseY)) {
                return Optional.of(new RecipeSlotUnderMouse(resultSlots.get(index), position));
            }
        }

        return Optional.empty();
    }

    @Override
    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Returns false when every row already fits, which leaves the event unhandled. Otherwise a
        // positive scrollY moves up one row and a negative one moves down, within 0 to
        // hiddenRows().
        if (hiddenRows() == 0) {
            return false;
        }

        if (scrollY > 0.0) {
            firstRow = Math.max(0, firstRow - 1);
        }

        if (scrollY < 0.0) {
            firstRow = Math.min(hiddenRows(), firstRow + 1);
        }

        return true;
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        // Only the left mouse button is handled. Simulated input only reports whether the click
        // would be handled and changes no state.
        if (hiddenRows() == 0 || input.getKey().getType() != InputConstants.Type.MOUSE || input.getKey().getValue() != 0) {
            return false;
        }

        double x = mouseX - position.x();
        double y = mouseY - position.y();

        if (x < scrollbarX() || x >= width || y < 0.0 || y >= height()) {
            if (!input.isSimulate()) {
                dragging = false;
            }

            return false;
        }

        if (!input.isSimulate()) {
            dragging = true;
            scrollTo(y);
        }

        return true;
    }

    @Override
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key key, double deltaX, double deltaY) {
        if (!dragging || key.getValue() != 0) {
            return false;
        }

        scrollTo(mouseY - position.y());
        return true;
    }

    private void scrollTo(double y) {
        // Maps the height fraction to a row index. Example: a height of 72, 2 hidden rows and y 30
        // give 30 / 72 × 2 ≈ 0.83, which rounds to 1. The clamp holds drags above or below the
        // widget at the ends.
        firstRow = Mth.clamp((int) Math.round(y / height() * hiddenRows()), 0, hiddenRows());
    }
}
