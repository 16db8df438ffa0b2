/*
 * Runs against the shared host server, ticking it directly, with entities spawned near a fixed
 * base position and removed at the end. The first test kills a maiden boss and checks that one
 * death-effect entity appears beside her and lasts past 40 ticks but not past 70. The second
 * spawns an Err field next to a test player. It checks that the field withers the player within
 * one tick, carries no effects itself and refuses a player's hit. It then checks that the field
 * removes itself on the 180th tick after spawning, not the 179th.
 */
package com.hp.thermalshockreforged.entity.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenEntity;
import com.hp.thermalshockreforged.entity.sanctum.ErrFieldEntity;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AttackTest {
    private static final BlockPos BASE = new BlockPos(11400, 70, 9000);

    /**
     * Runs n full server ticks; the supplier answering true tells the server it always has time
     * left, so no tick is cut short.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void aBossDeathLeavesAnExplosionVisualThatEndsAfterItsFifteenBursts() {
        ServerLevel level = ModHost.level();
        MaidenEntity maiden = MaidenContent.MAIDEN.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // AI and gravity are off so she neither acts nor falls out of the search box before the
        // kill.
        maiden.setNoAi(true);
        maiden.setNoGravity(true);
        maiden.addEffect(new MobEffectInstance(StatusContent.STUNNED, 100)); // her shield turns away every hit until she is stunned
        maiden.hurt(maiden.damageSources().generic(), 10000.0F);
        // Searches two blocks around the base, where the effect must sit.
        List<BossDeathEffectEntity> effects = level.getEntitiesOfClass(BossDeathEffectEntity.class, new AABB(BASE).inflate(2));
        assertEquals(1, effects.size());
        // Still present after 40 ticks and gone by 70, so its fifteen bursts finish within that
        // window.
        tick(40);
        assertFalse(effects.get(0).isRemoved());
        tick(30);
        assertTrue(effects.get(0).isRemoved());
        maiden.discard();
    }

    @Test
    void anAttackCarrierIsUntouchableAndImmuneToItsOwnFieldUntilItsTimerEnds() {
        ServerLevel level = ModHost.level();
        // Spawned 20 blocks north, away from the maiden test's base.
        ErrFieldEntity field = SanctumContent.ERR.get().spawn(level, BASE.north(20), MobSpawnType.MOB_SUMMONED);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        // The player stands one block east of the field, with gravity off so they stay beside it.
        player.moveTo(field.getX() + 1.0, field.getY(), field.getZ());
        player.setNoGravity(true);
        level.addNewPlayer(player);

        tick(1);
        assertTrue(player.hasEffect(MobEffects.WITHER));
        assertTrue(field.getActiveEffects().isEmpty());
        assertFalse(field.hurt(player.damageSources().playerAttack(player), 5.0F));
        // The player leaves so the remaining ticks count only the field's own timer.
        player.discard();
        // One tick plus these 178 makes 179 ticks, and the field is still there; the next tick,
        // the 180th, removes it.
        tick(178);
        assertFalse(field.isRemoved());
        tick(1);
        assertTrue(field.isRemoved());
    }
}
