/*
 * A single-stack bucket that, when used on a block on the server, releases a Siibol on top of the
 * clicked block. It then shrinks itself by one and gives the player an empty bucket.
 */
package com.hp.thermalshockreforged.entity.snobol;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

/** Bucket that releases a Siibol on use and returns an empty bucket. */
final class BucketOfSiibolItem extends Item {
  BucketOfSiibolItem() {
    super(new Item.Properties().stacksTo(1));
  }

  @Override
  public InteractionResult useOn(UseOnContext context) {
    Player player = context.getPlayer();
    // Uses with no player pass, so nothing is spawned or consumed.
    if (player == null) {
      return InteractionResult.PASS;
    }
    if (context.getLevel() instanceof ServerLevel server) {
      BlockPos pos = context.getClickedPos();
      server.playSound(null, pos, SoundEvents.BUCKET_EMPTY_AXOLOTL, SoundSource.NEUTRAL, 1.0F, 1.0F);
      // The mob spawns on top of the clicked block whatever face was clicked. spawn may return
      // null, yet the bucket is still used up and an empty one given back.
      SiibolEntity spawned =
          SnobolContent.SIIBOL.get().spawn(server, pos.above(), MobSpawnType.MOB_SUMMONED);
      if (spawned != null) {
        spawned.setYRot(server.random.nextFloat() * 360.0F);
      }
      context.getItemInHand().shrink(1);
      SnobolContent.give(player, new ItemStack(Items.BUCKET));
    }
    // The client also reports success, but the spawn and item changes happen only on the server.
    return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
  }
}
