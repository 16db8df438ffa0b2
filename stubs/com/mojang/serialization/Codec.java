// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: encodes values to and decodes them from a DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    static <A> Codec<A> of(Encoding<A> encoder, Decoding<A> decoder) {
        return new Codec<>() {
            // The prefix is ignored, unlike DataFixerUpper, which passes it on so the encoder can
            // add to it.
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops); }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The rest of the input is always reported as ops.empty(), whereas
                // DataFixerUpper's decoder returns whatever input it left unread.
                return decoder.decode(ops, input).map(value -> Pair.of(value, ops.empty()));
            }
        };
    }

    /** The encoding half of {@link #of}. */
    interface Encoding<A> {
        <T> DataResult<T> encode(A input, DynamicOps<T> ops);
    }

    /** The decoding half of {@link #of}. */
    interface Decoding<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return of(new Encoding<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops) {
                return from.apply(input).flatMap(a -> self.encodeStart(ops, a));
            }
        }, new Decoding<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default Codec<List<A>> listOf() { return list(this); }

    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return listOf().validate(list -> list.size() >= minSize && list.size() <= maxSize ? DataResult.success(list)
                : DataResult.error(() -> "List has " + list.size() + " elements, expected " + minSize + " to " + maxSize));
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            @Override public <T> DataResult<java.util.Map<String, T>> encodeFields(E input, DynamicOps<T> ops, java.util.Map<String, T> out) {
                A key = type.apply(input);
                return self.encodeStart(ops, key).flatMap(encodedKey -> {
                    out.put(typeKey, encodedKey);
                    return ((MapCodec<E>) codec.apply(key)).encodeFields(input, ops, out);
                });
            }

            @Override public <T> DataResult<E> decodeFields(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T encodedKey = input.get(typeKey);
                if (encodedKey == null) return DataResult.error(() -> "Missing " + typeKey);
                return self.parse(ops, encodedKey).flatMap(key -> ((MapCodec<E>) codec.apply(key)).decodeFields(ops, input));
            }
        }.codec();
    }

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return of(new Encoding<>() {
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> one = element.encodeStart(ops, a);
                    // Encoding stops at the first failing element, while DataFixerUpper's list
                    // codec goes on, joins the errors and keeps the encoded elements as a partial
                    // result.
                    if (one.isError()) return one;
                    out.add(one.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        }, new Decoding<>() {
            @Override public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> one = element.parse(ops, t);
                        // Decoding stops at the first bad element and keeps no partial list,
                        // unlike DataFixerUpper, which collects the elements that did decode and
                        // reports them with the joined errors.
                        if (one.isError()) return DataResult.<List<A>>error(one.error().get().messageSupplier());
                        out.add(one.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        });
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(checkRange(min, max)); }

    static Codec<Float> floatRange(float min, float max) { return FLOAT.validate(checkRange(min, max)); }

    private static <A> PrimitiveCodec<A> numeric(Function<Number, A> fromNumber) {
        return new PrimitiveCodec<>() {
            @Override public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(fromNumber); }

            @Override public <T> T write(DynamicOps<T> ops, A value) { return ops.createNumeric((Number) value); }
        };
    }

    PrimitiveCodec<Integer> INT = numeric(Number::intValue);
    PrimitiveCodec<Long> LONG = numeric(Number::longValue);
    PrimitiveCodec<Float> FLOAT = numeric(Number::floatValue);
    PrimitiveCodec<Double> DOUBLE = numeric(Number::doubleValue);
    PrimitiveCodec<Byte> BYTE = numeric(Number::byteValue);
    PrimitiveCodec<Short> SHORT = numeric(Number::shortValue);
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }

        @Override public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        @Override public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }

        @Override public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
    };
}
