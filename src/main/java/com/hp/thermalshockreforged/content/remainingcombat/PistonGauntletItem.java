/*
 * Piston gauntlet weapon with 500 durability and uncommon rarity. It uses iron-tier sword
 * attributes with extra damage 2 and a speed modifier of -2.8, and draws the piston_gauntlet model
 * and texture.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/** Piston gauntlet: each hit plays its punch animation and wears the gauntlet. */
public final class PistonGauntletItem extends AnimatedCombatItem {
    public PistonGauntletItem() {
        super(new Item.Properties().durability(500).rarity(Rarity.UNCOMMON)
                .attributes(SwordItem.createAttributes(Tiers.IRON, 2, -2.8F)));
    }

    @Override public String modelName() { return "piston_gauntlet"; }
    @Override public String textureName() { return "piston_gauntlet"; }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        // Each hit first plays the animation, then takes one durability from the main-hand stack;
        // returning true counts the hit as landed.
        animate(attacker, stack);
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        return true;
    }
}
