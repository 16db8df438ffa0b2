// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.ExplosionCondition: the vanilla "survives_explosion" loot condition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.storage.loot.LootContext;

/** The stand-in's explosions decide their drops themselves (Explosion.finalizeExplosion), so every roll survives. */
public record ExplosionCondition() implements LootItemCondition {
    public static final MapCodec<ExplosionCondition> CODEC = MapCodec.unit(new ExplosionCondition());

    @Override
    public LootItemConditionType getType() {
        return LootItemConditions.SURVIVES_EXPLOSION;
    }

    /**
     * The game's passes only with chance 1/radius.
     */
    @Override
    public boolean test(LootContext context) {
        return true;
    }
}
