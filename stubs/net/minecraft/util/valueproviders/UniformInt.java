// Stand-in for Minecraft's net.minecraft.util.valueproviders.UniformInt: an IntProvider drawn evenly between two bounds.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int minInclusive;
    private final int maxInclusive;

    private UniformInt(int minInclusive, int maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static UniformInt of(int minInclusive, int maxInclusive) { return new UniformInt(minInclusive, maxInclusive); }

    @Override public int sample(RandomSource random) { return random.nextIntBetweenInclusive(minInclusive, maxInclusive); }

    @Override public int getMinValue() { return minInclusive; }

    @Override public int getMaxValue() { return maxInclusive; }

    @Override public String toString() { return "[" + minInclusive + "-" + maxInclusive + "]"; }
}
