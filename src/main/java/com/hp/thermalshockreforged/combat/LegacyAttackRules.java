/*
 * Applies three tag-driven rules to each server-side attack attempt, listening at default
 * priority. Victims tagged as character mobs are immune: the attempt is canceled and no other rule
 * runs. Otherwise, when there is a causing entity, two independent rolls follow. A player hit by
 * an ice-tagged entity reflects 2 damage with a 20% chance. A victim standing in a COLD_BIOMES
 * biome and hit by a cryo-resistant attacker gets frostbite with a 70% chance. Each outcome is
 * logged at debug level.
 */
package com.hp.thermalshockreforged.combat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.NeoForge;

public final class LegacyAttackRules {
    private static final TagKey<EntityType<?>> CHARACTERS = entityTag("thermal_shock_reforged", "character_mobs");
    private static final TagKey<EntityType<?>> COLD_REFLECTORS = entityTag("thermal_shock_reforged", "ice");
    private static final TagKey<EntityType<?>> CRYO_RESIST = entityTag("thermal_shock_reforged", "cryo_resist");
    private static final TagKey<Biome> COLD_BIOMES = TagKey.create(Registries.BIOME,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ignition_-1"));

    private LegacyAttackRules() {
    }

    private static TagKey<EntityType<?>> entityTag(String namespace, String path) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(LegacyAttackRules::attack);
    }

    private static void attack(AttackAttemptEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }

        // Checked before the attacker test, so character mobs are protected even from damage that
        // has no causing entity.
        if (victim.getType().is(CHARACTERS)) {
            event.setCanceled(true);
            ThermalShockReforged.LOGGER.debug("Character attack canceled: victim={}, source={}",
                    victim.getUUID(), event.getSource().getMsgId());
            return;
        }

        Entity attacker = event.getSource().getEntity();
        if (attacker == null) {
            return;
        }

        if (victim instanceof Player && attacker.getType().is(COLD_REFLECTORS)
                && victim.getRandom().nextDouble() < 0.2) {
            // The reflected damage does not cancel the original hit, so the player is still hurt.
            attacker.hurt(level.damageSources().source(DamageTypes.PLAYER_ATTACK), 2.0F);
            level.playSound(null, victim.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.3F, 1.0F);
            ThermalShockReforged.LOGGER.debug("Cold attack reflected: victim={}, attacker={}",
                    victim.getUUID(), attacker.getUUID());
        }

        // This roll is separate from the reflection roll, so one hit can trigger both rules.
        if (level.getBiome(victim.blockPosition()).is(COLD_BIOMES) && attacker.getType().is(CRYO_RESIST)
                && victim.getRandom().nextDouble() < 0.7) {
            // 120 ticks is six seconds at 20 ticks per second, and amplifier 0 is the first effect
            // level.
            victim.addEffect(new MobEffectInstance(StatusContent.FROSTBITE, 120, 0));
            ThermalShockReforged.LOGGER.debug("Cold biome frostbite applied: victim={}, attacker={}",
                    victim.getUUID(), attacker.getUUID());
        }
    }
}
