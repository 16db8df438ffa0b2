/*
 * Builds tiny loot tables from JSON, each with one mod loot condition, and rolls them in the test
 * overworld. The drop count, 1 or 0, shows whether the world_crux and game_rule conditions passed.
 */
package com.hp.thermalshockreforged.content.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ModHost;
import com.mojang.serialization.JsonOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LootConditionsTest {
    /** How many items a data-pack table with that pool condition drops in the overworld. */
    private static int drops(String condition) {
        ServerLevel level = ModHost.level();
        // The condition text is spliced into the pool's conditions array. The single pool rolls
        // once and its only entry is one ruby, so the result is 1 when the condition passes and 0
        // when it fails; getOrThrow throws if the JSON does not decode.
        LootTable table = LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"pools\":[{\"rolls\":1,\"conditions\":["
                + condition + "],\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"thermal_shock_reforged:ruby\"}]}]}")).getOrThrow();
        // The CHEST parameter set is used with just ORIGIN supplied, at the world origin.
        return table.getRandomItems(new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST)).size();
    }

    @Test
    void theWorldCruxAndGameRuleConditionsGateDrops() {
        // A minimum of zero passes in the test world.
        assertEquals(1, drops("{\"condition\":\"thermal_shock_reforged:world_crux\",\"min\":0}"));
        assertEquals(0, drops("{\"condition\":\"thermal_shock_reforged:world_crux\",\"min\":1e9}"), "beyond the world's crux");
        // doDaylightCycle is a vanilla rule and passes here; an unknown rule name makes the
        // condition fail rather than throw.
        assertEquals(1, drops("{\"condition\":\"thermal_shock_reforged:game_rule\",\"rule\":\"doDaylightCycle\"}"));
        assertEquals(0, drops("{\"condition\":\"thermal_shock_reforged:game_rule\",\"rule\":\"noSuchRule\"}"));
    }
}
