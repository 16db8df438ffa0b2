// Stand-in for Minecraft's net.minecraft.core.Holder: only the members this mod and the stand-in call.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceLocation id);

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    boolean is(Holder<T> other);

    Optional<ResourceKey<T>> unwrapKey();

    default ResourceKey<T> getKey() { return unwrapKey().orElse(null); }

    default String getRegisteredName() { return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean is(ResourceLocation id) { return false; }

        @Override public boolean is(ResourceKey<T> key) { return false; }

        @Override public boolean is(TagKey<T> tag) { return false; }

        @Override public boolean is(Holder<T> other) { return value == other.value(); }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        /**
         * Tags start as an empty set, so is(TagKey) answers false before bindTags; Minecraft
         * throws there because the tags are not yet bound.
         */
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(ResourceKey<T> key) { return new Reference<>(key, null); }

        public static <T> Reference<T> createIntrusive(T value) { return new Reference<>(null, value); }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "'");
            return key;
        }

        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override public boolean is(ResourceLocation id) { return key != null && key.location().equals(id); }

        @Override public boolean is(ResourceKey<T> key) { return this.key == key; }

        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        @Override public boolean is(Holder<T> other) { return other == this || (key != null && other.is(key)); }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        void bindKey(ResourceKey<T> key) {
            if (this.key != null && this.key != key) throw new IllegalStateException("Can't change holder key: " + this.key + " -> " + key);
            this.key = key;
        }

        void bindValue(T value) { this.value = value; }

        void bindTags(java.util.Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
