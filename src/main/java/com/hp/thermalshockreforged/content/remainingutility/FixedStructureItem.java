/*
 * Pastes a whole structure template at one fixed world position on use, wherever the player
 * stands. The server loads the template named at construction and places it unrotated, together
 * with its saved entities. It then consumes the item and, for the flagged variant, records
 * shalespring as existing in the world progress data. A missing template or a failed placement
 * logs an error, shows an action-bar message and leaves the item in hand.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class FixedStructureItem extends Item {
    /**
     * This absolute world position serves as both the placement origin and the pivot for every
     * template.
     */
    private static final BlockPos ORIGIN = new BlockPos(316, 53, 299);

    private final ResourceLocation templateId;
    /**
     * When true, a successful placement marks shalespring as existing in the level's progress
     * data.
     */
    private final boolean marksShalespring;

    FixedStructureItem(String template, boolean marksShalespring) {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
        // The name becomes an id in the mod namespace; for example, "shalespring_august" resolves
        // to thermal_shock_reforged:shalespring_august.
        this.templateId = RemainingUtilityContent.id(template);
        this.marksShalespring = marksShalespring;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The two tooltip lines are keyed by the item's description id plus the suffixes
        // description_0 and description_1.
        tooltip.add(Component.translatable(getDescriptionId() + ".description_0"));
        tooltip.add(Component.translatable(getDescriptionId() + ".description_1"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server places the structure; the client skips to the final sidedSuccess, which
        // reports success without touching the stack.
        if (level instanceof ServerLevel serverLevel) {
            Optional<StructureTemplate> template = serverLevel.getStructureManager().get(templateId);
            if (template.isEmpty()) {
                ThermalShockReforged.LOGGER.error(
                        "Fixed structure template is missing: template={}, dimension={}",
                        templateId,
                        level.dimension().location());
                player.displayClientMessage(
                        Component.translatable("message.thermal_shock_reforged.fixed_structure_failed"),
                        true);
                // Failing here keeps the stack intact, so the item can be used again.
                return InteractionResultHolder.fail(stack);
            }

            player.displayClientMessage(
                    Component.translatable("message.thermal_shock_reforged.fixed_structure_start"),
                    true);
            ThermalShockReforged.LOGGER.debug(
                    "Placing full fixed structure: template={}, position={}, dimension={}",
                    templateId,
                    ORIGIN,
                    level.dimension().location());
            // With no rotation or mirror the pivot has no effect, and turning off ignoreEntities
            // means entities stored in the template are spawned too.
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .setRotation(Rotation.NONE)
                    .setMirror(Mirror.NONE)
                    .setIgnoreEntities(false);
            // UPDATE_ALL notifies neighbouring blocks and sends the changes to clients.
            boolean placed = template.get().placeInWorld(serverLevel, ORIGIN, ORIGIN, settings, serverLevel.random, Block.UPDATE_ALL);
            if (!placed) {
                ThermalShockReforged.LOGGER.error(
                        "Fixed structure placement failed: template={}, position={}, dimension={}",
                        templateId,
                        ORIGIN,
                        level.dimension().location());
                player.displayClientMessage(
                        Component.translatable("message.thermal_shock_reforged.fixed_structure_failed"),
                        true);
                return InteractionResultHolder.fail(stack);
            }
            // The stack holds at most one item, so shrinking by one consumes it, and this is
            // reached only after a successful placement.
            stack.shrink(1);
            // The progress flag is never set when the template is missing or placement fails.
            if (marksShalespring) {
                WorldProgressData.get(serverLevel).markShalespringExists();
            }
            ThermalShockReforged.LOGGER.debug(
                    "Fixed structure placement completed: template={}, position={}, dimension={}",
                    templateId,
                    ORIGIN,
                    level.dimension().location());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
