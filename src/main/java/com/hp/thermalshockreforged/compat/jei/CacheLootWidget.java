/*
 * Draws a fixed-size window of cache loot lines and lets the player scroll through them with the
 * wheel or by clicking and dragging a scrollbar. The mutable state is firstRow, the index of the
 * top visible line, which stays between 0 and hiddenRows(). There is also a dragging flag, set by
 * a left click on the bar. drawWidget re-places the slots every frame from firstRow, so slot
 * lookup and hover checks rely on the positions set by the latest draw.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.Mth;

/**
 * Scrolling grid for {@link CacheLootCategory}. Each line takes one display row; only the visible rows are
 * drawn and given real coordinates, and hovering, slot lookup and the scrollbar follow that same layout.
 */
public final class CacheLootWidget implements ISlottedRecipeWidget, IJeiInputHandler {
    public static final int ROW = 18;
    public static final int COLUMNS = 9;
    public static final int VISIBLE_ROWS = 7;

    private static final int SCROLLBAR_WIDTH = 6;
    private static final int GRID_WIDTH = ROW * COLUMNS;
    /**
     * Full width is the 162-pixel grid, a 2-pixel gap and the 6-pixel scrollbar, 170 in total.
     */
    public static final int WIDTH = GRID_WIDTH + 2 + SCROLLBAR_WIDTH;
    private static final ScreenPosition POSITION = new ScreenPosition(0, 0);

    private final CacheLootEntry entry;
    /**
     * Slot drawables grouped per line, indexed the same way as entry.lines().
     */
    private final List<List<IRecipeSlotDrawable>> lines;

    private int firstRow;
    private boolean dragging;

    public CacheLootWidget(CacheLootEntry entry, List<List<IRecipeSlotDrawable>> lines) {
        this.entry = entry;
        this.lines = lines;
    }

    private int hiddenRows() {
        // Number of lines that cannot fit, which is also the largest allowed firstRow; with 10
        // lines and 7 visible rows this is 3.
        return Math.max(0, entry.lines().size() - VISIBLE_ROWS);
    }

    private int height() {
        return ROW * VISIBLE_ROWS;
    }

    @Override
    public ScreenPosition getPosition() {
        return POSITION;
    }

    @Override
    public ScreenRectangle getArea() {
        return new ScreenRectangle(0, 0, WIDTH, height());
    }

    @Override
    public void drawWidget(GuiGraphics gui, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        for (int visible = 0; visible < VISIBLE_ROWS; visible++) {
            int line = firstRow + visible;

            if (line >= entry.lines().size()) {
                break;
            }

            CacheLootEntry.Line row = entry.lines().get(line);
            int y = visible * ROW;

            if (row.title() != null) {
                gui.fill(0, y, GRID_WIDTH, y + ROW, 0xFF9E9E9E);
                // Header rows get a band across the grid, with the title drawn just right of that
                // line's slots, so a header with 2 slots starts its text at x 40.
                gui.drawString(font, row.title(), row.slots().size() * ROW + 4, y + 5, 0xFFFFFFFF, true);
            }

            List<IRecipeSlotDrawable> slots = lines.get(line);

            for (int column = 0; column < slots.size(); column++) {
                IRecipeSlotDrawable slot = slots.get(column);
                // Offset by one pixel so the item sits inside the 18-pixel slot background.
                slot.setPosition(column * ROW + 1, y + 1);
                slot.draw(gui);

                if (slot.isMouseOver(mouseX, mouseY)) {
                    slot.drawHoverOverlays(gui);
                }
            }
        }

        // Slots of lines outside the visible rows are moved far off-screen.
        for (int line = 0; line < lines.size(); line++) {
            // Lines inside the visible window were already placed above, so only hidden ones are
            // moved, and their hover checks cannot match anything in the widget.
            if (line >= firstRow && line < firstRow + VISIBLE_ROWS) {
                continue;
            }

            for (IRecipeSlotDrawable slot : lines.get(line)) {
                slot.setPosition(-10000, -10000);
            }
        }

        if (hiddenRows() > 0) {
            int track = height();
            // Thumb length is proportional to the visible share but at least 10 pixels. With 10
            // lines, the 126-pixel track gives a thumb of 88, and thumbY moves from 0 to 38 as
            // firstRow goes from 0 to 3.
            int thumb = Math.max(10, track * VISIBLE_ROWS / entry.lines().size());
            int thumbY = (track - thumb) * firstRow / hiddenRows();
            int x = GRID_WIDTH + 2;
            gui.fill(x, 0, WIDTH, track, 0xFF373737);
            gui.fill(x, thumbY, WIDTH, thumbY + thumb, 0xFFC6C6C6);
            gui.fill(x + 1, thumbY + 1, WIDTH - 1, thumbY + thumb - 1, 0xFF8B8B8B);
        }
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
    }

    @Override
    public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY) {
        // Only lines in the visible window are searched, matching the slots drawWidget placed on
        // screen.
        for (int line = firstRow; line < Math.min(lines.size(), firstRow + VISIBLE_ROWS); line++) {
            for (IRecipeSlotDrawable slot : lines.get(line)) {
                if (slot.isMouseOver(mouseX, mouseY)) {
                    return Optional.of(new RecipeSlotUnderMouse(slot, POSITION));
                }
            }
        }

        return Optional.empty();
    }

    @Override
    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
        // Returning false when every line fits lets the scroll event go to other handlers.
        if (hiddenRows() == 0) {
            return false;
        }

        if (scrollDeltaY > 0) {
            firstRow = Math.max(0, firstRow - 1);
        }

        if (scrollDeltaY < 0) {
            firstRow = Math.min(hiddenRows(), firstRow + 1);
        }

        return true;
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        // Only a left mouse button press inside the scrollbar column is claimed.
        if (hiddenRows() == 0 || input.getKey().getType() != InputConstants.Type.MOUSE
                || input.getKey().getValue() != 0) {
            return false;
        }

        if (mouseX < GRID_WIDTH + 2 || mouseX >= WIDTH || mouseY < 0 || mouseY >= height()) {
            // In simulate mode the method only answers whether it would handle the click, so
            // dragging and firstRow are left unchanged.
            if (!input.isSimulate()) {
                dragging = false;
            }

            return false;
        }

        if (!input.isSimulate()) {
            dragging = true;
            scrollTo(mouseY);
        }

        return true;
    }

    @Override
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key button,
            double dragDeltaX, double dragDeltaY) {
        // Dragging continues only after handleInput started it on the bar, and only with the left
        // button.
        if (!dragging || button.getValue() != 0) {
            return false;
        }

        scrollTo(mouseY);
        return true;
    }

    private void scrollTo(double localY) {
        // Maps the pointer height proportionally onto 0 to hiddenRows(). On the 126-pixel track
        // with 3 hidden rows, y 63 gives 1.5, which rounds to 2, and the clamp keeps positions
        // past the edges in range.
        firstRow = Mth.clamp((int) Math.round(localY / height() * hiddenRows()), 0, hiddenRows());
    }
}
