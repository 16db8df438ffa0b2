/*
 * Implements an aura effect that damages every non-item entity near its holder on each server
 * tick. Entity type ids decide the reach and the armor discount. The holder's class picks the
 * damage formula, which is scaled by the effect amplifier and, for several casters, by attack
 * damage and a config multiplier. The damage is generic, reduced by the target's armor and never
 * below zero.
 */
package com.hp.thermalshockreforged.content.status.aura;

import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.beetles.BeetleCrasherEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerConfig;
import com.hp.thermalshockreforged.entity.gaze.SpiritEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiEpsilonEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.EffectCures;

final class DamagingAuraEffect extends MobEffect {
    private static final ResourceLocation ANGRY = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "angry_cavebloomer");
    /**
     * Types in this set get a 1.5-block reach and armor factor 0.6 instead of 0.5 and 0.3.
     */
    private static final Set<ResourceLocation> LARGE_AURA = Set.of(ANGRY,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "beetle_crasher"),
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "protoi_epsilon"));

    DamagingAuraEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFFF0000);
    }

    /**
     * Returning true runs applyEffectTick on every tick of the effect's duration.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity caster, int amplifier) {
        // The client side does nothing; returning true keeps the effect active.
        if (!(caster.level() instanceof ServerLevel server)) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(caster.getType());
        // Only the angry cavebloomer type shows the aura particle, on about one tick in ten, at
        // eye height.
        if (id.equals(ANGRY) && caster.getRandom().nextDouble() < 0.1) {
            server.sendParticles(AuraContent.BLOOMER_AURA.get(), caster.getX(), caster.getY() + caster.getEyeHeight(), caster.getZ(), 1, 0d, 0d, 0d, 0d);
        }
        boolean large = LARGE_AURA.contains(id);
        double armorFactor = large ? 0.6 : 0.3;

        Vec3 position = caster.position();
        List<Entity> targets = server.getEntitiesOfClass(Entity.class,
                new AABB(position, position).inflate(large ? 1.5 : 0.5),
                target -> target != caster && !(target instanceof ItemEntity));
        // Sorted nearest first, so closer entities are hurt earlier within the tick.
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(position)));

        // Built from the generic damage type with no causing entity.
        DamageSource source = new DamageSource(server.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DamageTypes.GENERIC));

        for (Entity target : targets) {
            MobEffectInstance effect = caster.getEffect(AuraContent.DAMAGING_AURA);
            // Amplifier 0, the effect's first level, gives raw damage 0 in each formula written
            // out below, so only amplifier 1 and up hurt.
            int damageLevel = effect == null ? 0 : effect.getAmplifier();
            int armor = target instanceof LivingEntity living ? living.getArmorValue() : 0;
            // Example for an angry cavebloomer: amplifier 2, attack damage 6 and multiplier 1.5
            // give 2 * 6 * 1.5 / 2 = 9. Against armor 10 with factor 0.6, that leaves 9 - 6 = 3.
            double raw = caster instanceof AngryCavebloomerEntity
                    ? damageLevel
                    * caster.getAttributeValue(Attributes.ATTACK_DAMAGE)
                    * CavebloomerConfig.AURA_MULTIPLIER.get() / 2d
                    : damageLevel;
            // Later checks replace raw, so the last matching class wins.
            if (caster instanceof ProtoiEpsilonEntity) {
                raw = damageLevel
                        * caster.getAttributeValue(Attributes.ATTACK_DAMAGE)
                        * CombatConfig.EPSILON_AURA_MULTIPLIER.get() / 6d;
            }
            if (caster instanceof SpiritEntity) raw = damageLevel
                    * caster.getAttributeValue(Attributes.ATTACK_DAMAGE) / 2d;
            if (caster instanceof BeetleCrasherEntity crasher) {
                raw = crasher.auraDamage(damageLevel);
            }
            // A non-finite result deals 0, and hurt is still called on every target, even with 0.
            target.hurt(source, Double.isFinite(raw)
                    ? (float) Math.max(0d, raw - armor * armorFactor) : 0f);
        }
        return true;
    }

    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance instance) {
        // Clearing first replaces the default cures, leaving only milk, honey and totem
        // protection.
        cures.clear();
        cures.add(EffectCures.MILK);
        cures.add(EffectCures.HONEY);
        cures.add(EffectCures.PROTECTED_BY_TOTEM);
    }
}
