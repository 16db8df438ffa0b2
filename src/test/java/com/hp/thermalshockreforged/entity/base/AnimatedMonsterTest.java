/*
 * Kills an effigy with a player's attack in the shared host level and checks that its experience
 * waits for the death animation. For 19 ticks the body stays and no orbs lie within three blocks
 * of the base; the 20th tick removes it and the orbs appear. The orbs and the player are discarded
 * at the end.
 */
package com.hp.thermalshockreforged.entity.base;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AnimatedMonsterTest {
    private static final BlockPos BASE = new BlockPos(11900, 70, 9000);

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void experienceOfAKilledAnimatedMonsterDropsOnlyWhenItsDeathAnimationEnds() {
        ServerLevel level = ModHost.level();
        EffigyEntity effigy = EffigyContent.EFFIGY.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // Gravity is off so the effigy stays inside the three-block search box while dying.
        effigy.setNoGravity(true);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(BASE.getX() + 2.5, BASE.getY(), BASE.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        AABB around = new AABB(BASE).inflate(3);

        // The kill is credited to a player, which vanilla requires before a mob drops experience.
        effigy.hurt(player.damageSources().playerAttack(player), 1000.0F);
        assertTrue(effigy.isDeadOrDying());
        tick(19);
        assertFalse(effigy.isRemoved());
        assertTrue(level.getEntitiesOfClass(ExperienceOrb.class, around).isEmpty());
        tick(1);
        assertTrue(effigy.isRemoved());
        assertFalse(level.getEntitiesOfClass(ExperienceOrb.class, around).isEmpty());
        // The orbs are discarded so none remain in the host level after the test.
        level.getEntitiesOfClass(ExperienceOrb.class, around).forEach(orb -> orb.discard());
        player.discard();
    }
}
