// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.Applicative: combines several values of kind F.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {
    }

    /** Combines the given values: the function receives their unboxed contents in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> values, Function<Object[], R> function);
}
