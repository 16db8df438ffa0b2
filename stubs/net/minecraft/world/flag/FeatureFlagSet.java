// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: only the members this mod calls.
package net.minecraft.world.flag;

import java.util.Set;
import java.util.TreeSet;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(Set.of());

    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    /** Flags are kept by name (e.g. "vanilla"). */
    static FeatureFlagSet named(String... names) {
        return new FeatureFlagSet(Set.of(names));
    }

    public boolean isEmpty() {
        return flags.isEmpty();
    }

    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }

    public boolean intersects(FeatureFlagSet other) {
        return flags.stream().anyMatch(other.flags::contains);
    }

    /**
     * Joining never fails here; the game's join throws when the two sets come from different flag
     * universes.
     */
    public FeatureFlagSet join(FeatureFlagSet other) {
        Set<String> joined = new TreeSet<>(flags);
        joined.addAll(other.flags);
        return new FeatureFlagSet(joined);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureFlagSet set && flags.equals(set.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }
}
