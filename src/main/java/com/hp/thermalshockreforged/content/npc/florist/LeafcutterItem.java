/*
 * Adds a shears-type tool with 380 durability, enchantability 8 and a fixed digging speed. After
 * the parent shears logic handles a mined block, it plays a mod sound, and only on the server.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class LeafcutterItem extends ShearsItem {
    public LeafcutterItem() {
        // The tool component comes from the stock shears tool properties, so block rules follow
        // shears while durability is set here.
        super(new Properties().durability(380).component(DataComponents.TOOL, ShearsItem.createToolProperties()));
    }

    @Override
    public int getEnchantmentValue() {
        return 8;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Ignores both stack and block state, so every block digs at speed 4.
        return 4F;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        var result = super.mineBlock(stack, level, state, pos, entity);
        // Playing only on a ServerLevel keeps the client from playing a duplicate; the null player
        // means the sound goes to every nearby player, including the one who mined the block.
        if (level instanceof ServerLevel serverLevel)
            serverLevel.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "leafcutter")), SoundSource.NEUTRAL, 1F, 1F);
        // The parent's result is returned unchanged, so adding the sound does not alter whether
        // the mining counted.
        return result;
    }
}
