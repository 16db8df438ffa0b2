/*
 * A drink that is used over 32 ticks with the drinking animation. When use finishes, its effect
 * runs on the server only, and then the stack and its container are settled on both sides.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** A drink taken in 32 ticks: it works on the server, then leaves its container (a glass bottle unless it says otherwise). */
public abstract class DrinkItem extends Item {

    protected DrinkItem(int stackSize) {
        super(new Item.Properties().stacksTo(stackSize));
    }

    /** What drinking it does; runs on the server only. */
    protected abstract void drink(LivingEntity user);

    protected ItemStack remainder() {
        return new ItemStack(Items.GLASS_BOTTLE);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This starts the use at once. finishUsingItem runs only after the full getUseDuration of
        // 32 ticks.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 32;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        if (!level.isClientSide) {
            drink(user);
        }
        ItemStack remainder = remainder();
        // Creative players keep the whole stack and get no container.
        if (user instanceof Player player && player.getAbilities().instabuild) return stack;
        stack.shrink(1);
        // When the last drink is taken, the returned container replaces the emptied stack in the
        // hand.
        if (stack.isEmpty()) return remainder;
        // With drinks left, a player's container goes into the inventory, or is dropped if the
        // inventory is full. Users that are not players get no container.
        if (user instanceof Player player && !player.getInventory().add(remainder)) player.drop(remainder, false);
        return stack;
    }
}
