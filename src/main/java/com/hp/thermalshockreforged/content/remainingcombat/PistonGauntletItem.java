package com.hp.thermalshockreforged.content.remainingcombat;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/** Gauntlet whose piston punches knock the victim far back. */
public final class PistonGauntletItem extends AnimatedCombatItem {
    public PistonGauntletItem() {
        super(new Item.Properties().durability(500).rarity(Rarity.UNCOMMON)
                .attributes(SwordItem.createAttributes(Tiers.IRON, 2, -2.8F)));
    }

    @Override public String modelName() { return "piston_gauntlet"; }
    @Override public String textureName() { return "piston_gauntlet"; }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        animate(attacker, stack);
        float yaw = attacker.getYRot() * Mth.DEG_TO_RAD;
        victim.knockback(2.0, Mth.sin(yaw), -Mth.cos(yaw));
        attacker.level().playSound(null, victim.blockPosition(), SoundEvents.PISTON_EXTEND, SoundSource.PLAYERS,
                1.0F, 1.0F);
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        return true;
    }
}
