// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: encodes a value as fields of a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** Writes the fields of the value into the map. */
    public abstract <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out);

    /** Reads the value from the fields of the map. */
    public abstract <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input);

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            // The prefix argument is ignored and the fields always go into a fresh map, whereas
            // DataFixerUpper's MapCodec codec builds its fields onto the given prefix.
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encodeFields(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The remainder paired with the value is always ops.empty(), whereas
                // DataFixerUpper's MapCodec codec hands back the input as the remainder.
                return ops.getMapValues(input).flatMap(map -> self.decodeFields(ops, map)).map(a -> Pair.of(a, ops.empty()));
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<Map<String, T>> encodeFields(S input, DynamicOps<T> ops, Map<String, T> out) {
                return from.apply(input).flatMap(a -> self.encodeFields(a, ops, out));
            }

            @Override public <T> DataResult<S> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                return self.decodeFields(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(out); }

            @Override public <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input) { return DataResult.success(value.get()); }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override public <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, input).map(t -> { out.put(name, t); return out; });
            }

            @Override public <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in MapLike" + input.keySet())
                        : codec.parse(ops, value).mapError(message -> name + ": " + message);
            }

            @Override public String toString() { return "Field[" + name + "]"; }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override public <T> DataResult<Map<String, T>> encodeFields(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) return DataResult.success(out);
                return codec.encodeStart(ops, input.get()).map(t -> { out.put(name, t); return out; });
            }

            @Override public <T> DataResult<Optional<A>> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty())
                        : codec.parse(ops, value).map(Optional::of).mapError(message -> name + ": " + message);
            }

            @Override public String toString() { return "OptionalField[" + name + "]"; }
        };
    }
}
