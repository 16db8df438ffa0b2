/*
 * Tests two weapon-core entities. A prismatic supernova damages the mobs around it 40 ticks after
 * spawning, spares a player and removes itself. A flare gun core detonates on a nearby mob when a
 * player kills it, but fades after 120 ticks if left alone. Monsters spawn with no AI or gravity
 * and players with no gravity, all at fixed offsets from BASE in the shared overworld.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteEntity;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class WeaponCoreTest {
    private static final BlockPos BASE = new BlockPos(11600, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static MagnetiteEntity monster(ServerLevel level, BlockPos pos) {
        MagnetiteEntity monster = MagnetiteContent.MAGNETITE.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        monster.setNoAi(true);
        monster.setNoGravity(true);
        return monster;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void supernovaBlastsNearbyMobsButNotPlayersFortyTicksAfterSpawning() {
        ServerLevel level = ModHost.level();
        MagnetiteEntity west = monster(level, BASE.west(2));
        MagnetiteEntity east = monster(level, BASE.east(2));
        ServerPlayer player = player(level, BASE.north(2));
        // The nova sits at BASE, with mobs two blocks west and east and the player two blocks
        // north. All three are the same distance away, so only the kind of target decides who gets
        // hit.
        PrismaticSupernovaEntity nova = WeaponContent.PRISMATIC_SUPERNOVA.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // After 39 ticks nothing is damaged and the nova is still present. The 40th tick brings
        // both the blast and its removal.
        tick(39);
        assertEquals(west.getMaxHealth(), west.getHealth());
        assertFalse(nova.isRemoved());
        tick(1);
        assertTrue(west.getHealth() < west.getMaxHealth());
        assertTrue(east.getHealth() < east.getMaxHealth());
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertTrue(nova.isRemoved());
        west.discard();
        east.discard();
        player.discard();
    }

    @Test
    void aFlareCoreKilledByAPlayerDetonatesOnNeighboursWhileAnUntouchedOneFades() {
        ServerLevel level = ModHost.level();
        BlockPos at = BASE.north(30);
        FlareGunCoreEntity core = WeaponContent.FLARE_GUN_CORE.get().spawn(level, at, MobSpawnType.MOB_SUMMONED);
        core.setNoGravity(true);
        MagnetiteEntity neighbour = monster(level, at.east(2));
        ServerPlayer player = player(level, at.west(2));
        // A 1000-point player attack kills the core inside this call. The neighbour is already
        // hurt before any tick runs.
        core.hurt(player.damageSources().playerAttack(player), 1000.0F);
        assertTrue(core.isRemoved());
        assertTrue(neighbour.getHealth() < neighbour.getMaxHealth());
        neighbour.discard();
        player.discard();

        FlareGunCoreEntity idle = WeaponContent.FLARE_GUN_CORE.get().spawn(level, BASE.north(60), MobSpawnType.MOB_SUMMONED);
        idle.setNoGravity(true);
        idle.setPersistenceRequired(); // no player near: keep it from despawning
        // 119 ticks leave the unhit core in place, and the 120th removes it: this is the timed
        // fade, not a detonation.
        tick(119);
        assertFalse(idle.isRemoved());
        tick(1);
        assertTrue(idle.isRemoved());
    }
}
