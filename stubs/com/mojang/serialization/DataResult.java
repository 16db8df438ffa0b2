// Stand-in for DataFixerUpper's com.mojang.serialization.DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) { return new Success<>(result); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) { return new Error<>(message, Optional.of(partialResult)); }

    Optional<R> result();

    Optional<Error<R>> error();

    <R2> DataResult<R2> map(Function<? super R, ? extends R2> function);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function);

    default boolean isSuccess() { return this instanceof Success; }

    default boolean isError() { return this instanceof Error; }

    default <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (this instanceof Error<R> e) throw exceptionSupplier.apply(e.message());
        return result().orElseThrow();
    }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default DataResult<R> mapError(Function<String, String> function) {
        return this instanceof Error<R> e ? new Error<>(() -> function.apply(e.message()), e.partialValue()) : this;
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }

        @Override public Optional<Error<R>> error() { return Optional.empty(); }

        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) { return new Success<>(function.apply(value)); }

        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) { return function.apply(value); }

        @Override public String toString() { return "DataResult.Success[" + value + "]"; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }

        @Override public Optional<R> result() { return Optional.empty(); }

        @Override public Optional<Error<R>> error() { return Optional.of(this); }

        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            // Drops the partial value, whereas DataFixerUpper applies the function to a present
            // partial value and merges both error messages.
            return new Error<>(messageSupplier, Optional.empty());
        }

        /**
         * Leaves out the partial value, which DataFixerUpper's error text appends after the
         * message.
         */
        @Override public String toString() { return "DataResult.Error['" + message() + "']"; }
    }
}
