// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Pair: only the members this mod and the stand-in call.
package com.mojang.datafixers.util;

public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }

    public F getFirst() { return first; }
}
