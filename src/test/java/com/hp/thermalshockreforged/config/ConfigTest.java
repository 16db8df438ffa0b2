package com.hp.thermalshockreforged.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import java.util.Map;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static ModConfig config(Object spec) {
        return ModHost.get().container.getConfigs().stream().filter(c -> c.getSpec() == spec).findFirst().orElseThrow();
    }

    @Test
    void theStartRegistersTheCombatAndWorldRuleFilesWhoseValuesFollowTheLoadedFile() {
        assertEquals(16, ModHost.get().container.getConfigs().size());
        assertEquals(ModConfig.Type.COMMON, config(CombatConfig.SPEC).getType());
        assertEquals("thermal_shock_reforged-common.toml", config(CombatConfig.SPEC).getFileName());
        assertEquals(ModConfig.Type.SERVER, config(WorldRulesConfig.SPEC).getType());
        assertEquals("thermal_shock_reforged-world.toml", config(WorldRulesConfig.SPEC).getFileName());
        assertEquals(36.0, CombatConfig.FORECAST_HEALTH.get());
        CombatConfig.SPEC.acceptConfig(Map.of("forecast.maxHealth", 50.0, "forecast.zapCooldown", -5));
        try {
            assertEquals(50.0, CombatConfig.FORECAST_HEALTH.get());
            assertEquals(90, CombatConfig.FORECAST_COOLDOWN.get(), "an out-of-range value falls back to the default");
        } finally {
            CombatConfig.SPEC.unload();
        }
    }
}
