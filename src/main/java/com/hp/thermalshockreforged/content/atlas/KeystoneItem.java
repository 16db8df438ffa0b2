/*
 * Turns a 3x3 obsidian floor into an atlas: used on the centre block in the overworld or the
 * Loqendia dimension, the item spawns an atlas activation entity and places the atlas decor block
 * above the clicked block. Checks run in order on the server, from cheap state tests to the
 * structure template lookup. Only then is the entity created, prepared and added to the world. If
 * the block cannot be placed, the entity is discarded again. A successful activation starts a
 * 100-tick cooldown and plays a sound.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class KeystoneItem extends Item {
    /**
     * One per stack, with epic rarity.
     */
    KeystoneItem() { super(new Properties().stacksTo(1).rarity(Rarity.EPIC)); }
    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.thermal_shock_reforged.keystone.description_0"));
        tooltip.add(Component.translatable("item.thermal_shock_reforged.keystone.description_1"));
    }
    @Override public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer(); Level level = context.getLevel(); BlockPos pos = context.getClickedPos();
        // Every path in useOn returns SUCCESS, so a failed check ends the interaction quietly. The
        // client side and a player-less use stop here, and all world changes happen on the server.
        if (player == null || !(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        if (player.getCooldowns().isOnCooldown(this) || (!level.dimension().equals(Level.OVERWORLD) && !level.dimension().equals(LoqendiaContent.DIMENSION))) return InteractionResult.SUCCESS;
        // The clicked block must be the centre of a 3x3 obsidian floor.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) if (!level.getBlockState(pos.offset(x,0,z)).is(Blocks.OBSIDIAN)) return InteractionResult.SUCCESS;
        // Permissions are checked for the block above the floor, because that is where the atlas
        // block is placed.
        if (!level.mayInteract(player, pos.above()) || !player.mayUseItemAt(pos.above(), context.getClickedFace(), context.getItemInHand())) return InteractionResult.SUCCESS;
        // The template is checked before any entity exists, so a missing template only logs a
        // warning and spawns nothing.
        if (server.getStructureManager().get(AtlasContent.BASE_TEMPLATE).isEmpty()) {
            ThermalShockReforged.LOGGER.warn("Atlas activation template is missing: {}", AtlasContent.BASE_TEMPLATE);
            return InteractionResult.SUCCESS;
        }
        AtlasActivationEntity task = AtlasContent.ACTIVATION.get().create(server);
        // Entity creation can return null, for example when the type is disabled in this level.
        if (task == null) return InteractionResult.SUCCESS;
        task.prepare(server, pos, context.getClickedFace());
        // The entity is added before the block is placed, so a failed spawn leaves the world
        // untouched.
        if (!server.addFreshEntity(task)) return InteractionResult.SUCCESS;
        GeoDecorBlock atlas = GeoDecorContent.block(GeoDecorKind.ATLAS);
        // withPropertiesOf carries over any block-state properties the current block above shares
        // with the atlas block.
        boolean changed = server.setBlock(pos.above(), atlas.withPropertiesOf(server.getBlockState(pos.above())), Block.UPDATE_ALL);
        // setBlock also returns false when the state did not change. An atlas block that is
        // already there still counts as success; any other failure removes the entity so none is
        // left without its block.
        if (!changed && !server.getBlockState(pos.above()).is(atlas)) { task.discard(); return InteractionResult.SUCCESS; }
        // 100 ticks is five seconds at the normal 20 ticks per second.
        player.getCooldowns().addCooldown(this, 100);
        server.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.NEUTRAL, 1.0F, 3.0F);
        return InteractionResult.SUCCESS;
    }
}
