/*
 * A throwable item used like a bow. Holding use charges it, and on release the held time becomes
 * bow power. On the server that power launches a PixieBottleEntity, and one item is taken from the
 * stack.
 */
package com.hp.thermalshockreforged.entity.ambient;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** A captured pixie: drawn like a bow and thrown; the bottle breaks where it lands and frees the pixie. */
public final class BottledPixieItem extends Item {

    public BottledPixieItem() {
        super(new Item.Properties().stacksTo(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72000 ticks is long enough that the draw in practice ends only when the player lets go.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Ticks held are the full duration minus the remaining ticks; bow power reaches its cap of
        // 1.0 after 20 ticks held.
        float power = BowItem.getPowerForTime(getUseDuration(stack, user) - remaining);
        // Taps too short to reach power 0.1 throw nothing and keep the item; 2 ticks gives about
        // 0.07 and 3 ticks about 0.11.
        if (power < 0.1F) return;
        if (!level.isClientSide) PixieBottleEntity.shoot(level, user, power);
        // Runs on both sides, so the client's copy of the stack shrinks along with the server's.
        stack.consume(1, user);
    }
}
