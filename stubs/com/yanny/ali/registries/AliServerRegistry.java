// Stand-in for Advanced Loot Info's host side: keeps the condition and function tooltips plugins registered.
package com.yanny.ali.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import com.yanny.ali.api.IPlugin;
import com.yanny.ali.api.IServerRegistry;
import com.yanny.ali.api.IServerUtils;
import com.yanny.ali.api.ITooltipNode;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class AliServerRegistry implements IServerRegistry {
    private final Map<Class<?>, BiFunction<IServerUtils, Object, ITooltipNode>> conditionTooltips = new LinkedHashMap<>();
    private final Map<Class<?>, BiFunction<IServerUtils, Object, ITooltipNode>> functionTooltips = new LinkedHashMap<>();

    public void load(IPlugin plugin) {
        plugin.registerServer(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends LootItemCondition> void registerConditionTooltip(Class<T> type, BiFunction<IServerUtils, T, ITooltipNode> getter) {
        conditionTooltips.put(type, (BiFunction<IServerUtils, Object, ITooltipNode>) (BiFunction<?, ?, ?>) getter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends LootItemFunction> void registerFunctionTooltip(Class<T> type, BiFunction<IServerUtils, T, ITooltipNode> getter) {
        functionTooltips.put(type, (BiFunction<IServerUtils, Object, ITooltipNode>) (BiFunction<?, ?, ?>) getter);
    }

    public Map<Class<?>, BiFunction<IServerUtils, Object, ITooltipNode>> getConditionTooltips() {
        return conditionTooltips;
    }

    public Map<Class<?>, BiFunction<IServerUtils, Object, ITooltipNode>> getFunctionTooltips() {
        return functionTooltips;
    }

    /** The tooltip registered for this condition's class, or null. */
    public ITooltipNode conditionTooltip(IServerUtils utils, LootItemCondition condition) {
        var getter = conditionTooltips.get(condition.getClass());
        return getter == null ? null : getter.apply(utils, condition);
    }

    public ITooltipNode functionTooltip(IServerUtils utils, LootItemFunction function) {
        var getter = functionTooltips.get(function.getClass());
        return getter == null ? null : getter.apply(utils, function);
    }
}
