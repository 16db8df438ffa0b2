/*
 * Tracks, per owner UUID, a capped set of child UUIDs, each leased until a game-time tick, and
 * saves them with the world. The owners map answers how many children an owner holds, while the
 * tick-sorted expiry map lets leases be dropped from the front in due order. Both maps change
 * together in every mutator. get prunes everything due at the current overworld time before
 * returning the ledger. reserveGroup hands out random reservation UUIDs that replace can later
 * swap for a real child's UUID.
 */
package com.hp.thermalshockreforged.entity.summon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class SummonLedger extends SavedData {
    private static final SavedData.Factory<SummonLedger> FACTORY =
            new SavedData.Factory<>(SummonLedger::new, SummonLedger::load);

    /**
     * Owner to child to expiry tick; an owner is removed once its last child goes, so a missing
     * owner means zero children.
     */
    private final Map<UUID, Map<UUID, Long>> owners = new HashMap<>();
    /**
     * Expiry tick to the leases due then; a bucket may hold a stale key whose child was later
     * re-leased at another tick.
     */
    private final TreeMap<Long, Set<Key>> expiry = new TreeMap<>();

    public static long clock(final ServerLevel level) {
        // Read from the overworld so every dimension shares one clock, matching the single ledger
        // kept in overworld storage.
        return level.getServer().overworld().getGameTime();
    }

    public static SummonLedger get(final ServerLevel level) {
        final SummonLedger ledger = level.getServer().overworld().getDataStorage()
                .computeIfAbsent(FACTORY, "thermal_shock_reforged_mangler_summons");
        // Because of this prune, a count read right after get excludes leases due at or before
        // now.
        ledger.prune(clock(level));
        return ledger;
    }

    private void prune(final long now) {
        // A lease expires when its tick is less than or equal to now, so until = 100 is gone once
        // the clock reads 100.
        while (!this.expiry.isEmpty() && this.expiry.firstKey() <= now) {
            final Map.Entry<Long, Set<Key>> bucket = this.expiry.pollFirstEntry();
            for (final Key key : bucket.getValue()) {
                final Map<UUID, Long> children = this.owners.get(key.owner);
                // Removes the child only if its recorded tick still equals this bucket's tick, so
                // a child re-leased from 100 to 200 survives the 100 bucket draining.
                if (children != null && Objects.equals(children.get(key.child), bucket.getKey())) {
                    children.remove(key.child);
                    if (children.isEmpty()) {
                        this.owners.remove(key.owner);
                    }
                    this.setDirty();
                }
            }
        }
    }

    public boolean reserve(final UUID owner, final UUID child, final long until, final int cap) {
        final Map<UUID, Long> children = this.owners.computeIfAbsent(owner, ignored -> new HashMap<>());
        // cap counts current children, unconsumed reservations included; at cap the call returns
        // false and records nothing.
        if (children.size() >= cap) {
            return false;
        }
        // Putting an existing child overwrites its tick and leaves its old bucket entry, which
        // prune's equality check then skips.
        children.put(child, until);
        this.expiry.computeIfAbsent(until, ignored -> new HashSet<>()).add(new Key(owner, child));
        this.setDirty();
        return true;
    }

    public List<UUID> reserveGroup(final UUID owner, final int count, final long until, final int cap) {
        // All slots must fit at once: with cap 5 and count 3, an owner holding 2 passes (2 > 2 is
        // false) and one holding 3 gets an empty list. Passing means every reserve call in the
        // loop stays under cap.
        if (count <= 0 || count > cap || this.owners.getOrDefault(owner, Map.of()).size() > cap - count) {
            return List.of();
        }
        final ArrayList<UUID> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final UUID reservation = UUID.randomUUID();
            this.reserve(owner, reservation, until, cap);
            result.add(reservation);
        }
        return result;
    }

    public void replace(final UUID owner, final UUID reservation, final UUID child, final long until) {
        // Frees the reservation, then records the child without consulting a cap, so the count is
        // unchanged when the reservation was held.
        this.release(owner, reservation);
        this.owners.computeIfAbsent(owner, ignored -> new HashMap<>()).put(child, until);
        this.expiry.computeIfAbsent(until, ignored -> new HashSet<>()).add(new Key(owner, child));
        this.setDirty();
    }

    public void release(final UUID owner, final UUID child) {
        final Map<UUID, Long> children = this.owners.get(owner);
        if (children == null) {
            return;
        }
        // A child this owner does not hold leaves the ledger untouched and not dirty.
        final Long until = children.remove(child);
        if (until == null) {
            return;
        }
        if (children.isEmpty()) {
            this.owners.remove(owner);
        }
        // An emptied bucket is removed so the expiry map holds no empty sets.
        final Set<Key> bucket = this.expiry.get(until);
        if (bucket != null) {
            bucket.remove(new Key(owner, child));
            if (bucket.isEmpty()) {
                this.expiry.remove(until);
            }
        }
        this.setDirty();
    }

    private static SummonLedger load(final CompoundTag tag, final HolderLookup.Provider registries) {
        final SummonLedger ledger = new SummonLedger();
        for (final Tag value : tag.getList("Leases", Tag.TAG_COMPOUND)) {
            final CompoundTag lease = (CompoundTag) value;
            // Entries lacking either UUID are skipped; a missing Until reads as 0, which the next
            // prune treats as expired.
            if (!lease.hasUUID("Owner") || !lease.hasUUID("Child")) {
                continue;
            }
            final UUID owner = lease.getUUID("Owner");
            final UUID child = lease.getUUID("Child");
            final long until = lease.getLong("Until");
            ledger.owners.computeIfAbsent(owner, ignored -> new HashMap<>()).put(child, until);
            // The expiry index is rebuilt from each lease rather than stored separately.
            ledger.expiry.computeIfAbsent(until, ignored -> new HashSet<>()).add(new Key(owner, child));
        }
        return ledger;
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        final ListTag leases = new ListTag();
        // Only owners is walked, so one compound is written per held pair and stale expiry keys
        // are not saved.
        this.owners.forEach((owner, children) -> children.forEach((child, until) -> {
            final CompoundTag value = new CompoundTag();
            value.putUUID("Owner", owner);
            value.putUUID("Child", child);
            value.putLong("Until", until);
            leases.add(value);
        }));
        tag.put("Leases", leases);
        return tag;
    }

    /**
     * Record equality on both UUIDs lets release find a bucket entry with a freshly built Key.
     */
    private record Key(UUID owner, UUID child) {
    }
}
