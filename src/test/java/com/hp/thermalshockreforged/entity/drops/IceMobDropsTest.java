package com.hp.thermalshockreforged.entity.drops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IceMobDropsTest {
    private static final BlockPos BASE = new BlockPos(12200, 70, 9000);

    /** Binds the mod's data-pack tag data/thermal_shock_reforged/tags/entity_type/ice.json, as the game does on load. */
    private static void bindIceTag() throws Exception {
        List<Holder<EntityType<?>>> members = new ArrayList<>();
        try (var in = IceMobDropsTest.class.getResourceAsStream("/data/thermal_shock_reforged/tags/entity_type/ice.json")) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")
                    .forEach(id -> members.add(BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id.getAsString())))));
        }
        TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ice"));
        ModHost.bindEntityTypeTags(Map.of(tag, members));
    }

    @AfterEach
    void rebindShipped() {
        ModHost.bindEntityTypeTags(Map.of());
    }

    /** Kills twenty cryomancers in a row at pos and counts the icidrones that came out of them. */
    private static int icidronesFromTwentyCryomancers(ServerLevel level, BlockPos pos) {
        for (int i = 0; i < 20; i++) {
            IceCreatureEntity cryomancer = IceContent.FROSTILYTE_CRYOMANCER.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
            cryomancer.setNoAi(true);
            cryomancer.hurt(cryomancer.damageSources().generic(), 1000.0F);
            cryomancer.discard();
        }
        List<IceCreatureEntity> drones = level.getEntitiesOfClass(IceCreatureEntity.class, new AABB(pos).inflate(2),
                e -> e.getType() == IceContent.ICIDRONE.get());
        drones.forEach(drone -> drone.discard());
        return drones.size();
    }

    @Test
    void aDyingCryomancerTaggedIceMayLeaveASecondIcidrone() throws Exception {
        ServerLevel level = ModHost.level();
        // untagged: only the cryomancer's own death drone
        ModHost.bindEntityTypeTags(Map.of(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ice")), List.of()));
        assertEquals(20, icidronesFromTwentyCryomancers(level, BASE));
        bindIceTag();
        assertTrue(icidronesFromTwentyCryomancers(level, BASE.north(20)) > 20);
    }
}
