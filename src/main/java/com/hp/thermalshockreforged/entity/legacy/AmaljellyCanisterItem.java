package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.context.UseOnContext;

/** Canister holding a captured Lil Jelly: using it on a block releases the jelly and leaves the empty canister. */
public final class AmaljellyCanisterItem extends Item {
    public AmaljellyCanisterItem() { super(new Item.Properties().stacksTo(1)); }

    /** Swaps one of the held items for {@code filled}, keeping the rest of the stack. */
    public static void exchangeOne(Player player, InteractionHand hand, ItemStack filled) {
        player.setItemInHand(hand, ItemUtils.createFilledResult(player.getItemInHand(hand), player, filled));
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        if (context.getLevel() instanceof ServerLevel server) {
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            LilJellyEntity jelly = LegacyContent.LIL_JELLY.get().spawn(server, pos, MobSpawnType.MOB_SUMMONED);
            if (jelly != null) jelly.setYRot(server.random.nextFloat() * 360.0F);
            exchangeOne(player, context.getHand(), new ItemStack(MaterialContent.items().get("empty_amaljelly_canister").get()));
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
