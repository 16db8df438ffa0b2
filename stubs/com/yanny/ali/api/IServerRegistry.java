// Stand-in for Advanced Loot Info's API com.yanny.ali.api.IServerRegistry: only the members this mod calls.
package com.yanny.ali.api;

import java.util.function.BiFunction;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IServerRegistry {
    <T extends LootItemCondition> void registerConditionTooltip(Class<T> type, BiFunction<IServerUtils, T, ITooltipNode> getter);

    <T extends LootItemFunction> void registerFunctionTooltip(Class<T> type, BiFunction<IServerUtils, T, ITooltipNode> getter);
}
