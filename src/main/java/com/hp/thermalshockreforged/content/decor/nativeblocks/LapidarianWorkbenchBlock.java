/*
 * Turns a held lapidary ingredient into drops when a player uses it on this block. useItemOn looks
 * up a LapidaryRecipe for the held stack and passes to the default interaction when there is none.
 * On the server it hands off to craft, and it reports success on both sides. craft first confirms
 * that the recipe's advancement and loot table can be resolved, and only then consumes one input.
 * It then rolls the output once or twice, may spawn a springling, plays the recipe sound and
 * completes the advancement for the player.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.machines.MachineContent;
import com.hp.thermalshockreforged.content.recipe.LapidaryRecipe;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Lapidarian workbench: using a lapidary ingredient on it consumes one and yields the recipe's output. */
class LapidarianWorkbenchBlock extends Block {
    LapidarianWorkbenchBlock() {
        // Wooden block with hardness 2.5 that lava can set alight. It has no block-state
        // properties, so every use goes through useItemOn.
        super(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The lookup runs on both sides, so the client also returns success instead of falling
        // through for recipe items, while only the server crafts.
        LapidaryRecipe recipe = LapidaryRecipe.find(level, stack);
        if (recipe == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level instanceof ServerLevel server) {
            craft(recipe, stack, server, pos, player);
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void craft(LapidaryRecipe recipe, ItemStack input, ServerLevel server, BlockPos pos, Player player) {
        AdvancementHolder advancement = null;
        // An advancement id that the server has not loaded makes craft return before shrink, so
        // the player keeps the ingredient.
        if (recipe.advancement().isPresent()) {
            advancement = server.getServer().getAdvancements().get(recipe.advancement().get());
            if (advancement == null) {
                ThermalShockReforged.LOGGER.debug("Lapidary advancement unavailable; keeping input: player={}, position={}, advancement={}",
                        player.getUUID(), pos, recipe.advancement().get());
                return;
            }
        }
        // A null table means the recipe names no loot table, and each roll then drops the fixed
        // result instead. A named but unknown key resolves to LootTable.EMPTY instead of null.
        LootTable table = recipe.lootTable()
                .map(key -> server.getServer().reloadableRegistries().getLootTable(key))
                .orElse(null);
        // This is an identity check against the shared EMPTY instance, so a missing table keeps
        // the input and nothing drops.
        if (table == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn("Lapidary loot table is not available; keeping input: position={}", pos);
            return;
        }
        // The input is consumed only after both lookups succeed, so every earlier return leaves
        // the stack untouched.
        input.shrink(1);
        // For example, with extraRollChance 0.25 a nextFloat below 0.25 gives two rolls. A chance
        // of 0 never adds a roll, and a chance of 1 or more always does.
        int rolls = server.random.nextFloat() < recipe.extraRollChance() ? 2 : 1;
        // Drops appear at the centre of the block above the workbench.
        Vec3 origin = Vec3.atCenterOf(pos.above());
        for (int roll = 0; roll < rolls; roll++) {
            if (table == null) {
                // Each roll copies the result, so two rolls drop two separate stacks and the
                // recipe's own stack is never handed out.
                MachineContent.drop(server, origin.x, origin.y, origin.z, recipe.result().orElseThrow().copy());
                continue;
            }
            // Each roll builds fresh chest-style loot parameters, with the drop point as ORIGIN,
            // so the two rolls are drawn independently.
            LootParams params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, origin)
                    .create(LootContextParamSets.CHEST);
            for (ItemStack drop : table.getRandomItems(params)) {
                MachineContent.drop(server, origin.x, origin.y, origin.z, drop.copy());
            }
        }
        // The springling chance is drawn separately from the roll count and spawns the mob on top
        // of the workbench.
        if (server.random.nextFloat() < recipe.springlingChance()) {
            EcosystemContent.SPRINGLING.get().spawn(server, pos.above(), MobSpawnType.MOB_SUMMONED);
        }
        recipe.sound().play(server, pos, SoundSource.BLOCKS);
        // Only a server-side player can be awarded. Every remaining criterion is granted, so one
        // craft fully completes the advancement.
        if (advancement != null && player instanceof ServerPlayer recipient) {
            var progress = recipient.getAdvancements().getOrStartProgress(advancement);
            // A finished advancement is skipped, so repeated crafts do not award it again.
            if (!progress.isDone()) for (var criterion : progress.getRemainingCriteria()) recipient.getAdvancements().award(advancement, criterion);
        }
        ThermalShockReforged.LOGGER.debug("Lapidary completed: player={}, position={}, rolls={}", player.getUUID(), pos, rolls);
    }
}
