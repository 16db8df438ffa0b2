// Stand-in for Minecraft's net.minecraft.core.HolderSet: only the members this mod and the stand-in call.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    class ListBacked<T> implements HolderSet<T> {
        protected List<Holder<T>> contents;

        ListBacked(List<Holder<T>> contents) { this.contents = contents; }

        @Override public Stream<Holder<T>> stream() { return contents.stream(); }

        @Override public int size() { return contents.size(); }

        @Override public Holder<T> get(int index) { return contents.get(index); }

        @Override public boolean contains(Holder<T> holder) { return contents.contains(holder); }

        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }

    final class Direct<T> extends ListBacked<T> {
        Direct(List<Holder<T>> contents) { super(contents); }
    }

    /**
     * contains checks list membership here; Minecraft's named set asks the holder for the tag.
     */
    final class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;

        Named(TagKey<T> key) {
            // An unbound tag reads as empty, while Minecraft throws on reading it.
            super(new ArrayList<>());
            this.key = key;
        }

        public TagKey<T> key() { return key; }

        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }

        void bind(List<Holder<T>> contents) { this.contents = List.copyOf(contents); }
    }
}
