// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: only the members this mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike the real interface, this one does not extend LootContextUser, so conditions declare no
 * context parameters to check.
 */
public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = LootItemConditions.TYPED_CODEC;

    LootItemConditionType getType();

    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
