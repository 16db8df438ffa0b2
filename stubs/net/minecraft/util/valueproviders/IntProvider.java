// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProvider: an int drawn from a distribution (constant or uniform).
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    /** A bare number (a constant), {"type": "minecraft:constant", "value"} or {"type": "minecraft:uniform", "min_inclusive", "max_inclusive"}. */
    public static final Codec<IntProvider> CODEC = Codec.of(new Codec.Encoding<>() {
        @Override public <T> DataResult<T> encode(IntProvider input, DynamicOps<T> ops) {
            if (input instanceof ConstantInt constant) return DataResult.success(ops.createNumeric(constant.getValue()));
            // Any provider other than a ConstantInt is written here as a uniform range over its
            // min and max, while the game writes each provider under its own type.
            Map<String, T> map = new LinkedHashMap<>();
            map.put("type", ops.createString("minecraft:uniform"));
            map.put("min_inclusive", ops.createNumeric(input.getMinValue()));
            map.put("max_inclusive", ops.createNumeric(input.getMaxValue()));
            return DataResult.success(ops.createMap(map));
        }
    }, new Codec.Decoding<>() {
        @Override public <T> DataResult<IntProvider> decode(DynamicOps<T> ops, T input) {
            if (ops.getNumberValue(input).result().isPresent()) return Codec.INT.parse(ops, input).map(ConstantInt::of);
            return ops.getMapValues(input).flatMap(map -> {
                // Type names need the minecraft: prefix here, and only constant and uniform are
                // read, while the game also accepts bare names and its other provider types.
                String type = map.containsKey("type") ? ops.getStringValue(map.get("type")).result().orElse("") : "";
                if (type.equals("minecraft:constant")) return Codec.INT.parse(ops, map.get("value")).map(ConstantInt::of);
                if (type.equals("minecraft:uniform")) {
                    return Codec.INT.parse(ops, map.get("min_inclusive")).flatMap(min -> Codec.INT.parse(ops, map.get("max_inclusive"))
                            .map(max -> (IntProvider) UniformInt.of(min, max)));
                }
                return DataResult.error(() -> "Unknown int provider type " + type);
            });
        }
    });
    public static final Codec<IntProvider> POSITIVE_CODEC = codec(1, Integer.MAX_VALUE);

    public static Codec<IntProvider> codec(int min, int max) {
        return CODEC.validate(p -> p.getMinValue() >= min && p.getMaxValue() <= max ? DataResult.success(p)
                : DataResult.error(() -> "Value provider too low or too high: [" + p.getMinValue() + "-" + p.getMaxValue() + "]"));
    }

    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
