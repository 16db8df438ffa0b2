// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditions: the vanilla condition types this stand-in knows (those the shipped tables use) and the codec of registered conditions.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these five condition ids decode here, so a table using any other vanilla condition, such as
 * all_of or killed_by_player, fails to parse, whereas vanilla registers those too.
 */
public class LootItemConditions {
    public static final LootItemConditionType RANDOM_CHANCE =
            Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, "random_chance", new LootItemConditionType(LootItemRandomChanceCondition.CODEC));
    public static final LootItemConditionType INVERTED =
            Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, "inverted", new LootItemConditionType(InvertedLootItemCondition.CODEC));
    public static final LootItemConditionType BLOCK_STATE_PROPERTY = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "block_state_property", new LootItemConditionType(LootItemBlockStatePropertyCondition.CODEC));
    public static final LootItemConditionType MATCH_TOOL =
            Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, "match_tool", new LootItemConditionType(MatchTool.CODEC));
    public static final LootItemConditionType SURVIVES_EXPLOSION =
            Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, "survives_explosion", new LootItemConditionType(ExplosionCondition.CODEC));
    /** {"condition": registered type id, ...the type's own fields}. */
    public static final Codec<LootItemCondition> TYPED_CODEC = BuiltInRegistries.LOOT_CONDITION_TYPE.byNameCodec()
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec);
}
