/*
 * Defines a slow, heavy melee weapon with sword-style attack stats. On the server it fires its
 * GeckoLib swing animation each time the holder swings, and it loses one durability point per hit.
 */
package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

import software.bernie.geckolib.animatable.GeoItem;

/** The titanium mace: a heavy, slow melee gauntlet that plays its swing animation on every swing. */
public final class ZerkerGauntletItem extends AnimatedWeaponItem {

    public ZerkerGauntletItem() {
        // The attack damage modifier is 6 plus the diamond tier bonus, and -3.2 off the base
        // attack speed of 4 leaves 0.8 swings per second.
        super(new Properties().durability(1800).rarity(Rarity.UNCOMMON)
                .attributes(SwordItem.createAttributes(Tiers.DIAMOND, 6, -3.2F)));
    }

    @Override
    public int getEnchantmentValue() {
        return 10;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        if (entity.level() instanceof ServerLevel server) {
            // Only the server looks up the stack's animatable id, assigning one if it is missing,
            // and fires animation "1" on the "procedure" controller.
            triggerAnim(entity, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        }
        // Returning false lets the normal swing handling go on.
        return false;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Each hit costs one durability point, charged to the main-hand slot.
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        return true;
    }
}
