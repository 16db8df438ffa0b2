/*
 * Hoe-based sickle with its own tier. While it is selected, it calls refreshNoKnockback on its
 * holder every tick. On the server, each hit adds a 20-tick SICKLE_WOUND effect one amplifier
 * higher than before. When the effect reaches amplifier 2, the wound is removed and a burst deals
 * flat generic damage whose amount depends on the attacker's main-hand item.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class ClawSickleItem extends HoeItem {
    /**
     * Tier values: 1200 uses, mining speed 10, 4.5 bonus attack damage, diamond-level drop rules
     * and enchantability 21.
     */
    private static final Tier TIER = new Tier() {
        public int getUses() { return 1200; }

        public float getSpeed() { return 10.0F; }

        public float getAttackDamageBonus() { return 4.5F; }

        public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
        }

        public int getEnchantmentValue() { return 21; }

        public Ingredient getRepairIngredient() {
            // The repair items are looked up in MaterialContent each time this is called, not when
            // the tier is built, so both entries have to exist by then.
            return Ingredient.of(
                    MaterialContent.items().get("beetle_claw").get(),
                    MaterialContent.items().get("ferrum_ingot").get()
            );
        }
    };

    public ClawSickleItem() {
        // Adds no damage beyond the tier's 4.5 bonus and applies an attack-speed modifier of -2.0.
        super(
                TIER,
                new Properties()
                        .attributes(DiggerItem.createAttributes(TIER, 0.0F, -2.0F))
        );
    }

    @Override
    public void inventoryTick(
            ItemStack stack,
            Level level,
            Entity entity,
            int slot,
            boolean selected
    ) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Runs every tick while this stack is in the selected slot of a living holder, and only
        // then.
        if (selected && entity instanceof LivingEntity living) {
            RemainingCombatState.refreshNoKnockback(living);
        }
    }

    @Override
    public boolean hurtEnemy(
            ItemStack stack,
            LivingEntity victim,
            LivingEntity attacker
    ) {
        boolean result = super.hurtEnemy(stack, victim, attacker);
        // The wound logic runs only on the server.
        if (victim.level().isClientSide) {
            return result;
        }
        MobEffectInstance existing =
                victim.getEffect(WeaponContent.SICKLE_WOUND);
        // A victim with no wound gets amplifier 0, otherwise one above the current level. Because
        // the effect lasts 20 ticks, each hit must land within one second of the last to keep
        // stacking.
        int amplifier = existing == null ? 0 : existing.getAmplifier() + 1;
        victim.addEffect(new MobEffectInstance(
                WeaponContent.SICKLE_WOUND,
                20,
                amplifier
        ));
        // Reads the effect back so the check uses what the victim actually holds, which is null if
        // the effect was not applied.
        MobEffectInstance applied =
                victim.getEffect(WeaponContent.SICKLE_WOUND);
        // Hits give amplifiers 0, 1 and 2, so the third hit in a chain triggers the burst.
        if (applied == null || applied.getAmplifier() < 2) {
            return result;
        }
        victim.removeEffect(WeaponContent.SICKLE_WOUND);
        ThermalShockReforged.LOGGER.debug(
                "Claw sickle wound burst committed: attacker={}, victim={}, " +
                        "appliedAmplifier={}",
                attacker.getUUID(),
                victim.getUUID(),
                applied.getAmplifier()
        );
        victim.level().playSound(
                null,
                victim.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath(
                                "thermal_shock_reforged",
                                "sickle_slash"
                        )
                ),
                SoundSource.NEUTRAL,
                1.0F,
                1.0F
        );
        // The bonus is 12 with a claw sickle in the main hand, 14 with a stratosilver sickle and
        // 10 otherwise.
        float bonus = attacker.getMainHandItem().is(
                RemainingCombatContent.CLAW_SICKLE.get()
        ) ? 12.0F : attacker.getMainHandItem().is(WeaponContent.STRATOSILVER_SICKLE.get()) ? 14.0F : 10.0F;
        // Clears the hurt cooldown started by this same hit, so the bonus damage is not ignored.
        victim.invulnerableTime = 0;
        victim.hurt(victim.damageSources().source(DamageTypes.GENERIC), bonus);
        return result;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, lines, flag);
        // Adds the lines description_0 through description_2.
        for (int line = 0; line < 3; line++) {
            lines.add(Component.translatable(
                    "item.thermal_shock_reforged.claw_sickle.description_" + line
            ));
        }
    }
}
