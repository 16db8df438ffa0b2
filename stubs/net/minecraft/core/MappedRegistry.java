// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a registry kept in plain maps.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Nothing here freezes the registry or limits intrusive holders, so register and
 * createIntrusiveHolder always proceed; Minecraft throws once a registry is frozen, when a
 * registry without intrusive holders is asked for one, and when an intrusive registry registers a
 * value that has none.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }

        @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> elementKey) { return getHolder(elementKey); }

        @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return getTag(tag); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> elementKey, T value) {
        if (byLocation.containsKey(elementKey.location())) throw new IllegalStateException("Adding duplicate key '" + elementKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = intrusiveHolders.remove(value);
        if (holder == null) holder = Holder.Reference.createStandAlone(elementKey);
        holder.bindKey(elementKey);
        holder.bindValue(value);
        byLocation.put(elementKey.location(), holder);
        byValue.put(value, holder);
        toId.put(value, byId.size());
        byId.add(value);
        return holder;
    }

    @Override
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        return intrusiveHolders.computeIfAbsent(value, Holder.Reference::createIntrusive);
    }

    /** Replaces the tag contents; each holder learns the tags it belongs to. */
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> contents) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        for (Holder.Reference<T> holder : byLocation.values()) perHolder.put(holder, new ArrayList<>());
        contents.forEach((tag, holders) -> {
            getOrCreateTag(tag).bind(holders);
            for (Holder<T> holder : holders) {
                // Holders that are not references are skipped, so a direct holder joins the tag's
                // list without learning the tag; Minecraft throws for holders from outside the
                // registry.
                if (holder instanceof Holder.Reference<T> reference) perHolder.computeIfAbsent(reference, h -> new ArrayList<>()).add(tag);
            }
        });
        perHolder.forEach(Holder.Reference::bindTags);
    }

    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override public T get(ResourceKey<T> elementKey) { return elementKey == null ? null : get(elementKey.location()); }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override public int getId(T value) { return toId.getOrDefault(value, -1); }

    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }

    @Override public int size() { return byId.size(); }

    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override public boolean containsKey(ResourceKey<T> elementKey) { return byLocation.containsKey(elementKey.location()); }

    @Override public Set<ResourceLocation> keySet() { return Set.copyOf(byLocation.keySet()); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byLocation.values().stream().map(h -> Map.entry(h.key(), h.value())).collect(Collectors.toUnmodifiableSet());
    }

    @Override public Stream<T> stream() { return List.copyOf(byId).stream(); }

    @Override public Iterator<T> iterator() { return List.copyOf(byId).iterator(); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> elementKey) { return getHolder(elementKey.location()); }

    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byLocation.values()).stream(); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    private HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }

    @Override public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set == null ? List.of() : set;
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
