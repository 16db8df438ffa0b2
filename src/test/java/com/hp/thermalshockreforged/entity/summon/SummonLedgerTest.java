/*
 * Checks the summon ledger's per-owner cap. A reservation fails once the owner is at the cap, a
 * release frees a place, and a group reservation is granted whole or not at all. Leases stop
 * counting once the level clock passes their expiry. Later calls fetch the ledger from the level
 * again and still see the earlier reservations.
 */
package com.hp.thermalshockreforged.entity.summon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class SummonLedgerTest {
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void ownersAreCappedUntilTheirLeasesExpireOrAreReleased() {
        ServerLevel level = ModHost.level();
        UUID owner = UUID.randomUUID();
        long until = SummonLedger.clock(level) + 5;
        SummonLedger ledger = SummonLedger.get(level);
        UUID first = UUID.randomUUID();
        assertTrue(ledger.reserve(owner, first, until, 1));
        assertFalse(SummonLedger.get(level).reserve(owner, UUID.randomUUID(), until, 1));
        SummonLedger.get(level).release(owner, first);
        assertTrue(SummonLedger.get(level).reserve(owner, UUID.randomUUID(), until, 1));

        // a group is all or nothing
        assertEquals(0, SummonLedger.get(level).reserveGroup(owner, 2, until, 2).size());
        tick(5);
        assertEquals(2, SummonLedger.get(level).reserveGroup(owner, 2, until + 10, 2).size());
    }
}
