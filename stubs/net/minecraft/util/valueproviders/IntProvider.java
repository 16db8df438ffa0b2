// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProvider: an int drawn from a distribution (the stand-in has constants only).
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    /** A constant is written as a bare number. */
    public static final Codec<IntProvider> CODEC = Codec.INT.xmap(ConstantInt::of, IntProvider::getMinValue);
    public static final Codec<IntProvider> POSITIVE_CODEC = codec(1, Integer.MAX_VALUE);

    public static Codec<IntProvider> codec(int min, int max) {
        return CODEC.validate(p -> p.getMinValue() >= min && p.getMaxValue() <= max ? DataResult.success(p)
                : DataResult.error(() -> "Value provider too low or too high: [" + p.getMinValue() + "-" + p.getMaxValue() + "]"));
    }

    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
