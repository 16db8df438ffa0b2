/*
 * Sets off a non-flammable explosion at a mob's position, scaled by the mob's own stats. Damage to
 * each entity is the standard explosion damage multiplied by the owner's attack damage attribute.
 * Knockback is a flat 0.6, reduced by the target's knockback resistance.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

final class FaunaExplosions {
    private FaunaExplosions() {
    }

    static void explode(LivingEntity owner, float radius) {
        double attack = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity target) {
                // With an attack damage of 3, a target that would normally take 4 damage takes 12;
                // an attack damage of 0 makes the explosion harmless.
                return (float) (super.getEntityDamageAmount(explosion, target) * attack);
            }

            @Override
            public float getKnockbackMultiplier(Entity target) {
                // Knockback resistance 0.5 gives 0.6 × 0.5 = 0.3, and resistance 1.0 gives none;
                // entities that are not living always get 0.6.
                return target instanceof LivingEntity living
                        ? (float) (0.6 * (1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)))
                        : 0.6f;
            }
        };
        // Null is passed for both the source entity and the damage source, so the owner is not
        // credited as the attacker; false means no fire is placed, and MOB sets how blocks are
        // affected.
        owner.level().explode(null, null, calculator, owner.getX(), owner.getY(), owner.getZ(),
                radius, false, Level.ExplosionInteraction.MOB);
    }
}
