/*
 * Tells Advanced Loot Info how to describe the mod's custom loot types in tooltips. The host calls
 * getModId and registerServer, and registerServer maps each condition or function class to a
 * builder that turns an instance into a translated tooltip line.
 */
package com.hp.thermalshockreforged.compat.ali;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.yanny.aci.tooltip.TooltipBuilder;
import com.yanny.ali.api.AliEntrypoint;
import com.yanny.ali.api.IPlugin;
import com.yanny.ali.api.IServerRegistry;

/**
 * Advanced Loot Info integration. Registers tooltips for the custom loot conditions and loot functions
 * implemented under {@link LootContent}.
 */
@AliEntrypoint
public final class ThermalShockAliPlugin implements IPlugin {
    /**
     * Prefix for translation keys, so the world crux condition reads from
     * ali.thermal_shock_reforged.condition.world_crux.
     */
    private static final String KEY = "ali.thermal_shock_reforged.";

    @Override
    public String getModId() {
        return "thermal_shock_reforged";
    }

    @Override
    public void registerServer(IServerRegistry registry) {
        registry.registerConditionTooltip(LootContent.WorldCrux.class,
                (utils, condition) -> TooltipBuilder.keyValue(KEY + "condition.world_crux", condition.min()));
        // The rule name becomes the key gamerule.<rule>, so the tooltip shows the translated rule
        // title instead of the raw rule id.
        registry.registerConditionTooltip(LootContent.GameRule.class,
                (utils, condition) -> TooltipBuilder.keyValue(KEY + "condition.game_rule",
                        TooltipBuilder.translate("gamerule." + condition.rule())));
        registry.registerFunctionTooltip(LootContent.UnlimitedLifetime.class,
                (utils, function) -> TooltipBuilder.keyOnly(KEY + "function.unlimited_lifetime"));

        ThermalShockReforged.LOGGER.debug("Advanced Loot Info tooltips registered for custom loot types");
    }
}
