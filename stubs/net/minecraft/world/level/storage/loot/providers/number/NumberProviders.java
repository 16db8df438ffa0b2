// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProviders: a plain number, {"type": constant, "value"} or {"type"?: uniform, "min", "max"}.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;

public class NumberProviders {
    public static final Codec<NumberProvider> CODEC = Codec.of(new Codec.Encoding<>() {
        @Override
        public <T> DataResult<T> encode(NumberProvider input, DynamicOps<T> ops) {
            if (input instanceof ConstantValue constant) {
                return DataResult.success(ops.createFloat(constant.value()));
            }
            if (input instanceof UniformGenerator uniform) {
                Map<String, T> map = new LinkedHashMap<>();
                map.put("type", ops.createString("minecraft:uniform"));
                return encode(uniform.min(), ops).flatMap(min -> encode(uniform.max(), ops).map(max -> {
                    map.put("min", min);
                    map.put("max", max);
                    return ops.createMap(map);
                }));
            }
            return DataResult.error(() -> "Unknown number provider " + input);
        }
    }, new Codec.Decoding<>() {
        @Override
        public <T> DataResult<NumberProvider> decode(DynamicOps<T> ops, T input) {
            DataResult<Number> number = ops.getNumberValue(input);
            if (number.result().isPresent()) {
                return DataResult.success(ConstantValue.exactly(number.result().get().floatValue()));
            }
            return ops.getMapValues(input).flatMap(map -> {
                T type = map.get("type");
                String name = type == null ? "" : ops.getStringValue(type).result().orElse("");
                if (name.equals("minecraft:constant") || name.equals("constant")) {
                    // The value is read here as any number provider, while Minecraft's constant
                    // takes only a number.
                    return decode(ops, map.get("value"));
                }
                if (name.isEmpty() || name.equals("minecraft:uniform") || name.equals("uniform")) {
                    return decode(ops, map.get("min")).flatMap(min -> decode(ops, map.get("max"))
                            .map(max -> (NumberProvider) new UniformGenerator(min, max)));
                }
                // Only constant and uniform are read here, while Minecraft's codec knows more
                // types, such as binomial and score.
                return DataResult.error(() -> "Unknown number provider type " + name);
            });
        }
    });
}
