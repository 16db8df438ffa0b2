/*
 * Shows one NPC's trades in JEI. The top left holds a live model of the NPC that turns toward the
 * mouse, with its name and info text beside it, shrunk to fit. Below them is a scrollable list of
 * trade rows. setRecipe adds every slot in row order, and createRecipeExtras relies on that order
 * to group the slots by row and hand them to NpcTradeListWidget, which positions, draws and
 * scrolls them. Entities are created once per NPC id and kept in static maps shared by all
 * instances, and ids whose creation or rendering throws are skipped afterwards.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class NpcTradeCategory implements IRecipeCategory<NpcTradeEntry> {
    public static final RecipeType<NpcTradeEntry> TYPE = RecipeType.create("thermal_shock_reforged", "npc_trade", NpcTradeEntry.class);

    private static final int WIDTH = 176;
    private static final int MODEL_WIDTH = 60;
    private static final int MODEL_HEIGHT = 72;
    private static final int MODEL_SIZE = 48;
    private static final int LINE = 10;
    /**
     * With these values, text starts at x 62 and is 114 wide, the list starts at y 74, and the
     * 150-wide list is centred at x 13.
     */
    private static final int TEXT_X = MODEL_WIDTH + 2;
    private static final int TEXT_WIDTH = WIDTH - TEXT_X;
    private static final int LIST_TOP = MODEL_HEIGHT + 2;
    private static final int LIST_WIDTH = 150;
    private static final int LIST_X = (WIDTH - LIST_WIDTH) / 2;

    private static final int COLOR = 0xFF404040;
    /**
     * Multiplies the fitted model size per NPC id; ids not listed use 1.0.
     */
    private static final Map<String, Float> MODEL_SCALES = Map.of("lab_machinist", 0.5F);
    /**
     * Cached entities keyed by NPC id. An entry is reused only while it belongs to the current
     * client level.
     */
    private static final Map<String, LivingEntity> ENTITIES = new HashMap<>();
    /**
     * Ids whose entity could not be created or rendered. Nothing in this class removes entries, so
     * those ids get no model from then on.
     */
    private static final Set<String> FAILED = new HashSet<>();

    private final IDrawable icon;
    private final IDrawable arrow;
    private final IDrawable slot;

    public NpcTradeCategory(IGuiHelper help, ItemStack icon) {
        this.icon = help.createDrawableItemStack(icon);
        this.arrow = help.getRecipeArrow();
        this.slot = help.getSlotDrawable();
    }

    @Override
    public RecipeType<NpcTradeEntry> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.thermal_shock_reforged.npc_trade");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        // 74 + 18 × 4 = 146, which leaves room for exactly four visible trade rows.
        return LIST_TOP + NpcTradeListWidget.ROW * NpcTradeListWidget.VISIBLE_ROWS;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, NpcTradeEntry recipe, IFocusGroup focuses) {
        for (NpcTradeEntry.Row row : recipe.rows()) {
            for (ItemStack item : row.costs()) {
                // Every slot starts at (0, 0) because the widget sets real positions each frame.
                // Each row's costs followed by its result is the order createRecipeExtras depends
                // on.
                builder.addSlot(RecipeIngredientRole.INPUT, 0, 0).setStandardSlotBackground().addItemStack(item);
            }

            builder.addSlot(RecipeIngredientRole.OUTPUT, 0, 0).setStandardSlotBackground().addItemStack(row.result());
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, NpcTradeEntry recipe, IFocusGroup focuses) {
        List<IRecipeSlotDrawable> slots = builder.getRecipeSlots().getSlots();
        List<List<IRecipeSlotDrawable>> costs = new ArrayList<>();
        List<IRecipeSlotDrawable> results = new ArrayList<>();
        int index = 0;

        // Slots were added row by row: the row's costs followed by its result
        for (NpcTradeEntry.Row row : recipe.rows()) {
            // Example: rows with 2 and 1 costs give slots [c0, c1, r0, c2, r1]. Row 0 takes costs
            // 0–1 and its result at 2, and row 1 takes cost 3 and its result at 4. The subList is
            // copied into a new list.
            costs.add(new ArrayList<>(slots.subList(index, index + row.costs().size())));
            index += row.costs().size();
            results.add(slots.get(index));
            index++;
        }

        NpcTradeListWidget widget = new NpcTradeListWidget(LIST_X, LIST_TOP, LIST_WIDTH, recipe, costs, results, slot, arrow);
        // The widget receives every slot so it can both draw them and report the slot under the
        // mouse. Registering it as an input handler lets it receive scroll and click events.
        builder.addSlottedWidget(widget, slots);
        builder.addInputHandler(widget);
    }

    @Override
    public void draw(NpcTradeEntry recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        // Null when there is no client level, the id has failed before, or the created entity is
        // not living.
        LivingEntity entity = entity(recipe.npc());

        if (entity != null) {
            // The model is centred on the model area, at (30, 36).
            float x = MODEL_WIDTH / 2.0F;
            float y = MODEL_HEIGHT / 2.0F;
            // atan of the mouse offset divided by 40 gives a bounded angle, so the model turns
            // less and less as the mouse moves farther away. The angle is then multiplied by 20 or
            // 40 and used as degrees.
            float deltaX = (float) Math.atan((x - mouseX) / 40.0);
            float deltaY = (float) Math.atan((y - mouseY) / 40.0);
            // The 180° turn about Z flips the model upright in GUI space. The camera tilts by
            // deltaY × 20 degrees, converted to radians.
            Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf camera = new Quaternionf().rotateX(deltaY * 20.0F * ((float) Math.PI / 180.0F));
            pose.mul(camera);
            // The cached entity's rotations are saved here and restored after rendering, so the
            // mouse-facing pose does not carry over into the next draw.
            float body = entity.yBodyRot;
            float yaw = entity.getYRot();
            float pitch = entity.getXRot();
            float oldHead = entity.yHeadRotO;
            float head = entity.yHeadRot;
            entity.yBodyRot = 180.0F + deltaX * 20.0F;
            entity.setYRot(180.0F + deltaX * 40.0F);
            entity.setXRot(-deltaY * 20.0F);
            entity.yHeadRot = entity.getYRot();
            entity.yHeadRotO = entity.getYRot();
            // The tick count is derived from the wall clock at 50 ms per tick, so animations
            // advance even though the entity is never ticked.
            entity.tickCount = (int) (Util.getMillis() / 50L);
            // Fits the larger bounding dimension to 48 pixels and divides out the entity's own
            // scale. Example: height 1.8, width 0.6 and scale 1 give 48 / 1.8 ≈ 26.7, and
            // lab_machinist halves that to about 13.3.
            float scale = MODEL_SIZE * MODEL_SCALES.getOrDefault(recipe.npc(), 1.0F) / Math.max(entity.getBbHeight(), entity.getBbWidth()) / entity.getScale();

            try {
                // The translation of half the bounding height centres the model vertically on y.
                InventoryScreen.renderEntityInInventory(graphics, x, y, scale, new Vector3f(0.0F, entity.getBbHeight() / 2.0F, 0.0F), pose, camera, entity);
            } catch (Exception exception) {
                // After a render exception the id is skipped by entity() from then on; the
                // rotations below are still restored.
                FAILED.add(recipe.npc());
                ThermalShockReforged.LOGGER.warn("JEI npc trade entity render failed: {}", recipe.npc(), exception);
            }

            entity.yBodyRot = body;
            entity.setYRot(yaw);
            entity.setXRot(pitch);
            entity.yHeadRotO = oldHead;
            entity.yHeadRot = head;
        }

        Font font = Minecraft.getInstance().font;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("entity.thermal_shock_reforged." + recipe.npc()));
        lines.addAll(recipe.info());

        float scale = 1.0F;
        List<FormattedCharSequence> wrapped = new ArrayList<>();

        // Shrink the text until the wrapped lines fit beside the model
        for (int index = 0; index < 4; index++) {
            wrapped.clear();

            for (Component line : lines) {
                wrapped.addAll(font.split(line, (int) (TEXT_WIDTH / scale)));
            }

            if (wrapped.size() * LINE * scale <= MODEL_HEIGHT) {
                break;
            }

            scale = Math.max(0.5F, scale * MODEL_HEIGHT / (wrapped.size() * LINE * scale));
        }

        graphics.pose().pushPose();
        // Centres the block vertically: the top offset is (72 − lines × 10 × scale) / 2.
        graphics.pose().translate(TEXT_X, (MODEL_HEIGHT - wrapped.size() * LINE * scale) / 2.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        // Width in unscaled units, so centring each line matches the 114-pixel column after
        // scaling.
        int width = (int) (TEXT_WIDTH / scale);
        int y = 0;

        for (FormattedCharSequence line : wrapped) {
            graphics.drawString(font, line, (width - font.width(line)) / 2, y, COLOR, false);
            y += LINE;
        }

        graphics.pose().popPose();
    }

    private static LivingEntity entity(String id) {
        ClientLevel level = Minecraft.getInstance().level;

        if (level == null || FAILED.contains(id)) {
            return null;
        }

        LivingEntity cached = ENTITIES.get(id);

        // A cached entity from an earlier level is replaced by a new one created in the current
        // level.
        if (cached != null && cached.level() == level) {
            return cached;
        }

        try {
            // Looks up the entity type under the "thermal_shock_reforged" namespace. A non-living
            // result and an exception both fall through and mark the id as failed.
            Entity created = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id)).create(level);

            if (created instanceof LivingEntity living) {
                ENTITIES.put(id, living);
                ThermalShockReforged.LOGGER.debug("JEI npc trade entity created: npc={}, type={}, height={}, width={}", id, living.getType(), living.getBbHeight(), living.getBbWidth());
                return living;
            }

            ThermalShockReforged.LOGGER.warn("JEI npc trade entity is not living: {}", id);
        } catch (Exception exception) {
            ThermalShockReforged.LOGGER.warn("JEI npc trade entity create failed: {}", id, exception);
        }

        FAILED.add(id);
        return null;
    }
}
