/*
 * Makes hoe items whose tier is built from constructor numbers and whose melee hits count up a
 * short wound effect on the victim. Each server-side hit re-applies the wound for 20 ticks at one
 * level higher. When it reaches level 2, the wound is removed and a separate generic hit lands,
 * with a slash sound and a debug log line. The stored id names the sickle in that log and selects
 * its tooltip line.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Sickle: a hoe whose hits build up the wound effect; the third hit within its duration bursts the wound
 * for 10 extra damage (14 with the stratosilver sickle), as with the claw sickle.
 */
public final class SickleItem extends HoeItem {
    private final String id;

    public SickleItem(String id, int uses, float speed, String repairMaterialId) {
        this(id, uses, speed, repairMaterialId, 4.0F, 14);
    }

    public SickleItem(String id, int uses, float speed, String repairMaterialId, float attackBonus, int enchantability) {
        this(id, tier(uses, speed, repairMaterialId, attackBonus, enchantability));
    }

    private SickleItem(String id, Tier tier) {
        // The attributes come from the tier plus 0.0 extra damage and a -2.0 attack speed
        // modifier, so with the default 4.0 bonus the damage modifier is 4.0.
        super(tier, new Item.Properties().attributes(DiggerItem.createAttributes(tier, 0.0F, -2.0F)));
        this.id = id;
    }

    private static Tier tier(int uses, float speed, String repairMaterialId, float attackBonus, int enchantability) {
        return new Tier() {
            public int getUses() { return uses; }

            public float getSpeed() { return speed; }

            public float getAttackDamageBonus() { return attackBonus; }

            // Uses the diamond-tool drop rule: blocks tagged as incorrect for diamond tools drop
            // nothing when mined with a sickle.
            public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_DIAMOND_TOOL; }

            public int getEnchantmentValue() { return enchantability; }

            public Ingredient getRepairIngredient() {
                // The material item is looked up each time the ingredient is built rather than
                // when the tier is created, so it only needs to be registered by the time repair
                // is checked.
                return Ingredient.of(MaterialContent.items().get(repairMaterialId).get());
            }
        };
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        // The base hoe behaviour runs first, and its result is returned unchanged on every path
        // below.
        boolean result = super.hurtEnemy(stack, victim, attacker);
        // Wound counting happens only on the server; the client gets just the base result.
        if (victim.level().isClientSide) return result;
        MobEffectInstance existing = victim.getEffect(WeaponContent.SICKLE_WOUND);
        // With no wound the level starts at 0, otherwise it is one above the current level; hits
        // one, two and three give 0, 1 and 2.
        int amplifier = existing == null ? 0 : existing.getAmplifier() + 1;
        // 20 ticks is one second, so a gap of more than a second between hits lets the wound
        // expire and the count restart at 0.
        victim.addEffect(new MobEffectInstance(WeaponContent.SICKLE_WOUND, 20, amplifier));
        // The effect is read back because a victim may refuse it (AttackCarrierBody rejects every
        // effect); in that case it is null and no burst happens.
        MobEffectInstance applied = victim.getEffect(WeaponContent.SICKLE_WOUND);
        if (applied == null || applied.getAmplifier() < 2) return result;
        // The wound is removed before the bonus hit so that the next sickle hit starts counting
        // again at level 0.
        victim.removeEffect(WeaponContent.SICKLE_WOUND);
        ThermalShockReforged.LOGGER.debug("Sickle wound burst committed: sickle={}, attacker={}, victim={}",
                id, attacker.getUUID(), victim.getUUID());
        victim.level().playSound(null, victim.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sickle_slash")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        // The attacker's main hand decides the bonus, not the stack passed in: 14 for the
        // stratosilver sickle, 10 for anything else.
        float bonus = attacker.getMainHandItem().is(WeaponContent.STRATOSILVER_SICKLE.get()) ? 14.0F : 10.0F;
        // Clearing the invulnerability window left by the hit just dealt lets the bonus damage
        // land in the same tick instead of being absorbed.
        victim.invulnerableTime = 0;
        victim.hurt(victim.damageSources().source(DamageTypes.GENERIC), bonus);
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // Adds one translated line whose key is item.thermal_shock_reforged, then the sickle's id,
        // then description_0.
        lines.add(Component.translatable("item.thermal_shock_reforged." + id + ".description_0"));
    }

    /** Wound build-up left by sickle hits; its amplifier counts the hits. */
    public static class WoundEffect extends MobEffect {
        public WoundEffect() {
            // A harmful effect coloured dark red with no attribute modifiers; the sickle uses only
            // its level as the hit count.
            super(MobEffectCategory.HARMFUL, 0xFF8A0303);
        }
    }
}
