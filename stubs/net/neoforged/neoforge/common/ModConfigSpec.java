// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a config layout whose values answer their default until a config is loaded.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Values answer their defaults while no config is loaded, whereas NeoForge's values throw an
 * IllegalStateException when read before their config is loaded.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /** Every value of the spec by dotted path. */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    @Override public boolean isEmpty() { return values.isEmpty(); }

    @Override public void correct(CommentedConfig config) {
        for (ConfigValue<?> value : values.values()) {
            if (!value.validator.test(config.get(value.getPath()))) config.set(value.getPath(), value.getDefault());
            if (!value.getComment().isEmpty()) config.setComment(value.getPath(), value.getComment());
        }
    }

    @Override public void acceptConfig(Map<String, Object> loaded) {
        for (ConfigValue<?> value : values.values()) value.load(loaded.get(value.getPath()));
        this.loaded = true;
    }

    @Override public void unload() {
        for (ConfigValue<?> value : values.values()) value.clear();
        loaded = false;
    }

    public boolean isLoaded() { return loaded; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> pendingComment = new ArrayList<>();

        public Builder comment(String comment) {
            pendingComment.add(comment);
            return this;
        }

        public Builder push(String name) {
            Collections.addAll(path, name.split("\\."));
            // A comment left pending when a section is pushed is thrown away here, whereas
            // NeoForge keeps it as that section's comment in the file.
            pendingComment.clear();
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: " + path);
            path.remove(path.size() - 1);
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(String name, C value) {
            List<String> full = new ArrayList<>(path);
            Collections.addAll(full, name.split("\\."));
            String key = String.join(".", full);
            if (values.containsKey(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
            ConfigValue<?> config = value;
            config.path = key;
            config.comment = String.join("\n", pendingComment);
            pendingComment.clear();
            values.put(key, value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(() -> defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(() -> defaultValue, o -> o instanceof Number n && n.intValue() >= min && n.intValue() <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(() -> defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing " + path.size() + " pop() calls: " + path);
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private String path;
        private String comment;
        private boolean loaded;
        private T value;

        ConfigValue(Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        /** The dotted path of the value in its file. */
        public String getPath() { return path; }

        /** The comment written above the value in its file. */
        public String getComment() { return comment; }

        /** The loaded value, or the default while no config is loaded. */
        @Override public T get() { return loaded ? value : defaultSupplier.get(); }

        public T getDefault() { return defaultSupplier.get(); }

        /** Converts a loaded raw value (already validated) to T. */
        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }

        void load(Object raw) {
            value = raw != null && validator.test(raw) ? convert(raw) : defaultSupplier.get();
            loaded = true;
        }

        void clear() {
            value = null;
            loaded = false;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultSupplier) { super(defaultSupplier, o -> o instanceof Boolean || "true".equals(o) || "false".equals(o)); }

        @Override protected Boolean convert(Object raw) { return raw instanceof Boolean b ? b : Boolean.parseBoolean(raw.toString()); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier, Predicate<Object> validator) { super(defaultSupplier, validator); }

        @Override protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier, Predicate<Object> validator) { super(defaultSupplier, validator); }

        @Override protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
