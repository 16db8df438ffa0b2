/*
 * Axe that keeps all vanilla axe behaviour and adds stripping for the mod's own logs and woods.
 * When the vanilla use does nothing, the clicked block's registry path is looked up in a fixed
 * table, and the stripped block is fetched by name from MaterialContent. On the server it replaces
 * the block, keeping its axis, and plays the strip sound. Both sides report success so the hand
 * swings.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

final class CobaltAxe extends AxeItem {
    /**
     * Keys are block paths in the thermal_shock_reforged namespace and values are names looked up
     * in MaterialContent.blocks(); Map.of rejects duplicate keys, so each source block has exactly
     * one target.
     */
    private static final Map<String, String> STRIPPING = Map.of(
            "ochre_log", "stripped_ochre_log",
            "vermilli_log", "stripped_vermilli_log",
            "shiver_log", "stripped_shiverglitter_log",
            "kyaneos_log", "stripped_kyaneos_log",
            "ochre_wood", "stripped_ochre_wood",
            "vermilli_wood", "stripped_vermilli_wood",
            "shiverglitter_wood", "stripped_shiverglitter_wood",
            "kyaneos_wood", "stripped_kyaneos_wood"
    );

    CobaltAxe(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Vanilla stripping, scraping and wax removal take priority; the table is only consulted
        // when the inherited use did not consume the action.
        InteractionResult original = super.useOn(context);
        if (original.consumesAction())
            return original;

        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        BlockState state = level.getBlockState(position);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Matching on the path alone could hit a block from another namespace with the same path,
        // so only this mod's blocks pass.
        if (!id.getNamespace().equals("thermal_shock_reforged"))
            return original;

        String target = STRIPPING.get(id.getPath());
        if (target == null)
            return original;

        if (!level.isClientSide) {
            // Each table value must be a key of MaterialContent.blocks(), whose entries are
            // suppliers resolved here on the server only.
            BlockState stripped = MaterialContent.blocks()
                    .get(target)
                    .get()
                    .defaultBlockState();
            // Copying AXIS keeps a sideways log sideways; both the clicked block and the stripped
            // block must have the AXIS property for getValue and setValue to succeed.
            stripped = stripped.setValue(RotatedPillarBlock.AXIS, state.getValue(RotatedPillarBlock.AXIS));
            // UPDATE_ALL notifies neighbours and sends the change to clients, so the client does
            // not need to set the block itself.
            level.setBlock(position, stripped, Block.UPDATE_ALL);
            level.playSound(null, position, SoundEvents.AXE_STRIP, SoundSource.NEUTRAL, 1F, 1F);
        }
        // Gives SUCCESS on the client, which swings the hand, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
