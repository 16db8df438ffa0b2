// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition: the vanilla "block_state_property" loot condition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** {"block": block id, "properties"?: {property name: value name}}: the broken block is that block with those values. */
public record LootItemBlockStatePropertyCondition(Block block, Map<String, String> properties) implements LootItemCondition {
    private static final Codec<Map<String, String>> PROPERTIES = Codec.of(new Codec.Encoding<>() {
        @Override
        public <T> DataResult<T> encode(Map<String, String> input, DynamicOps<T> ops) {
            Map<String, T> map = new LinkedHashMap<>();
            input.forEach((name, value) -> map.put(name, ops.createString(value)));
            return DataResult.success(ops.createMap(map));
        }
    }, new Codec.Decoding<>() {
        @Override
        public <T> DataResult<Map<String, String>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).map(map -> {
                Map<String, String> values = new LinkedHashMap<>();
                // A value that is not a string becomes an empty string here instead of an error,
                // while Minecraft also accepts a {min, max} range object.
                map.forEach((name, value) -> values.put(name, ops.getStringValue(value).result().orElse("")));
                return values;
            });
        }
    });
    public static final MapCodec<LootItemBlockStatePropertyCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(LootItemBlockStatePropertyCondition::block),
            PROPERTIES.optionalFieldOf("properties", Map.of()).forGetter(LootItemBlockStatePropertyCondition::properties)
    ).apply(instance, LootItemBlockStatePropertyCondition::new));

    @Override
    public LootItemConditionType getType() {
        return LootItemConditions.BLOCK_STATE_PROPERTY;
    }

    @Override
    public boolean test(LootContext context) {
        BlockState state = context.getParamOrNull(LootContextParams.BLOCK_STATE);
        if (state == null || !state.is(block)) {
            return false;
        }
        // Names the state lacks are skipped here, while in Minecraft an unknown property name
        // makes the condition false.
        for (Property<?> property : state.getProperties()) {
            String wanted = properties.get(property.getName());
            if (wanted != null && !wanted.equals(name(state, property))) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String name(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
