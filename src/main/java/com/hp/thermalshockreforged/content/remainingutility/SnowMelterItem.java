/*
 * Used on a block, this turns shale or grassy shale and permafrost into their snowy forms and
 * back, and turns a snow layer into air. Only a server player whose item is off cooldown gets any
 * effect. Each such use starts a 5-tick cooldown, completes the hpsm_get advancement, and plays a
 * breath sound and poof particles before swapping the block.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

// 在页岩与雪页岩、冻土与雪冻土之间切换，并融化雪层。
public final class SnowMelterItem extends Item {
    SnowMelterItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable(getDescriptionId() + ".description_0"));
        tooltip.add(Component.translatable(getDescriptionId() + ".description_1"));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client-side player is not a ServerPlayer, so every effect runs on the server only.
        if (context.getPlayer() instanceof ServerPlayer player && !player.getCooldowns().isOnCooldown(this)) {
            ServerLevel level = player.serverLevel();
            BlockPos position = context.getClickedPos();
            player.getCooldowns().addCooldown(this, 5);

            // Every criterion still missing is awarded, so any use grants the advancement whether
            // or not the block changes, and a missing advancement is skipped.
            AdvancementHolder advancement = player.server.getAdvancements().get(RemainingUtilityContent.id("hpsm_get"));
            if (advancement != null) {
                AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        player.getAdvancements().award(advancement, criterion);
                    }
                }
            }

            // Pitch 2 raises the breath sound, and the null player lets every nearby client,
            // including the user, hear it.
            level.playSound(null, position, SoundEvents.PLAYER_BREATH, SoundSource.NEUTRAL, 1, 2);
            // Five poof particles appear at the centre of the clicked block, spread a quarter
            // block along x and z, with zero speed.
            level.sendParticles(ParticleTypes.POOF, position.getX() + 0.5, position.getY() + 0.5,
                    position.getZ() + 0.5, 5, 0.25, 0, 0.25, 0);

            BlockState oldState = level.getBlockState(position);
            Block nextBlock = null;
            // Grassy shale also turns snowy, but melting snowy shale yields plain shale, so the
            // grass does not come back.
            if (oldState.is(MaterialContent.blocks().get("shale").get()) || oldState.is(TerrainContent.GRASSY_SHALE.get())) {
                nextBlock = TerrainContent.SNOWY_SHALE.get();
            } else if (oldState.is(TerrainContent.SNOWY_SHALE.get())) {
                nextBlock = MaterialContent.blocks().get("shale").get();
            } else if (oldState.is(MaterialContent.blocks().get("permafrost").get())) {
                nextBlock = NativeDecorContent.SNOWY_PERMAFROST.get();
            } else if (oldState.is(NativeDecorContent.SNOWY_PERMAFROST.get())) {
                nextBlock = MaterialContent.blocks().get("permafrost").get();
            } else if (oldState.is(Blocks.SNOW)) {
                // A snow layer of any height becomes air.
                nextBlock = Blocks.AIR;
            }

            // Blocks outside the listed cases keep their state and are not rewritten.
            if (nextBlock != null) {
                // withPropertiesOf copies each property the new block shares with the old state,
                // so shared state survives the swap.
                level.setBlock(position, nextBlock.withPropertiesOf(oldState), Block.UPDATE_ALL);
            }
        }
        // SUCCESS is returned on every path, including the client side, a cooldown hit and an
        // unchanged block.
        return InteractionResult.SUCCESS;
    }
}
