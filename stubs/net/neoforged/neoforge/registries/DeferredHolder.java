// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: a holder that finds its registry entry once it exists.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceLocation registryName, ResourceLocation valueName) {
        return create(ResourceKey.<R>createRegistryKey(registryName), valueName);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    @SuppressWarnings("unchecked")
    private Holder<R> bind(boolean throwOnMissing) {
        if (holder == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null) holder = registry.getHolder(key).orElse(null);
            if (holder == null && throwOnMissing) {
                throw new IllegalStateException(registry == null ? "Registry not present for " + this : "Registry entry not present: " + key.location());
            }
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) bind(true).value(); }

    @Override public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    @Override public ResourceKey<R> getKey() { return key; }

    @Override public boolean is(ResourceLocation id) { return id.equals(key.location()); }

    @Override public boolean is(ResourceKey<R> resourceKey) { return resourceKey == key; }

    @Override public boolean is(TagKey<R> tag) { return bind(false) != null && holder.is(tag); }

    @Override public boolean is(Holder<R> other) { return other.is(key); }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public boolean equals(Object o) { return this == o || (o instanceof Holder<?> h && h.unwrapKey().equals(unwrapKey())); }

    @Override public int hashCode() { return key.hashCode(); }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
