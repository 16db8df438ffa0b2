// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] itemsById) {
        this.entity = entity;
        this.itemsById = itemsById;
    }

    // Ids are numbered per class, continuing after the ids its superclasses defined.
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        synchronized (ID_COUNTS) {
            int id;
            if (ID_COUNTS.containsKey(owner)) {
                id = ID_COUNTS.get(owner) + 1;
            } else {
                int parent = 0;
                Class<?> c = owner;
                while (c != Object.class && c != null) {
                    c = c.getSuperclass();
                    if (ID_COUNTS.containsKey(c)) {
                        parent = ID_COUNTS.get(c) + 1;
                        break;
                    }
                }
                id = parent;
            }
            // Unlike the game, which throws for an id above 254, ids here have no upper limit.
            ID_COUNTS.put(owner, id);
            return serializer.createAccessor(id);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < this.itemsById.length ? this.itemsById[accessor.id()] : null;
        if (item == null) throw new IllegalArgumentException("Data value id " + accessor.id() + " was not defined for " + this.entity);
        return (DataItem<T>) item;
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return accessor.id() < this.itemsById.length && this.itemsById[accessor.id()] != null;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return this.getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        this.set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = this.getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            this.entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        for (DataItem<?> item : this.itemsById) if (item != null && item.dirty) return true;
        return false;
    }

    /** The values changed since last packed (null when none), as the server's entity tracker sends them. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : this.itemsById) {
            if (item != null && item.dirty) {
                item.dirty = false;
                // The value is packed as is, while the game's DataValue copies it through the
                // serializer first.
                values.add(item.value());
            }
        }
        return values.isEmpty() ? null : values;
    }

    /** Takes the values the server sent, as the client's packet handler does. */
    @SuppressWarnings("unchecked")
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<Object> item = (DataItem<Object>) this.itemsById[value.id()];
            // There is no serializer check here, while the game throws IllegalStateException when
            // the sent serializer differs from the item's.
            item.value = value.value();
            this.entity.onSyncedDataUpdated(item.accessor);
        }
        this.entity.onSyncedDataUpdated(values);
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() {
            return this.accessor;
        }

        public T getValue() {
            return this.value;
        }

        public DataValue<T> value() {
            return new DataValue<>(this.accessor.id(), this.accessor.serializer(), this.value);
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (this.items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            this.items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            int size = this.items.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            DataItem<?>[] array = new DataItem<?>[size];
            this.items.forEach((id, item) -> array[id] = item);
            return new SynchedEntityData(this.entity, array);
        }
    }
}
