// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: builds and reads one serialized format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** Builds a map value from string keys (insertion order kept). */
    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** Reads a map value as string keys to values. */
    DataResult<Map<String, T>> getMapValues(T input);

    default T createFloat(float value) { return createNumeric(value); }
}
