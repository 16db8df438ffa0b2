// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditions: the vanilla condition types this stand-in knows and the codec of registered conditions.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class LootItemConditions {
    public static final LootItemConditionType RANDOM_CHANCE =
            Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, "random_chance", new LootItemConditionType(LootItemRandomChanceCondition.CODEC));
    /** {"condition": registered type id, ...the type's own fields}. */
    public static final Codec<LootItemCondition> TYPED_CODEC = BuiltInRegistries.LOOT_CONDITION_TYPE.byNameCodec()
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec);
}
