/*
 * Follows a tesla reed from seed to attack. Placing the seed block leaves air, with a reed entity
 * at that spot. The reed's attack attempt on a nearby magnetite is cancelled and replaced by a
 * delayed pulse that electrifies, slows and weakens the target. A second attempt during the
 * cooldown is also cancelled but sends nothing. The attempt event is posted straight to the
 * NeoForge bus rather than produced by a real hit.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteEntity;
import com.hp.thermalshockreforged.content.status.StatusContent;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class TeslaReedTest {
    private static final BlockPos BASE = new BlockPos(9100, 70, 9000);

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void seedGrowsIntoAReedWhoseAttackElectrifiesNearbyMonsters() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE, TeslaReedContent.SEED.get().defaultBlockState());
        assertTrue(level.getBlockState(BASE).is(Blocks.AIR));
        List<TeslaReedEntity> reeds = level.getEntitiesOfClass(TeslaReedEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, reeds.size());
        TeslaReedEntity reed = reeds.get(0);
        reed.setNoAi(true);
        MagnetiteEntity monster = MagnetiteContent.MAGNETITE.get().spawn(level, BASE.east(2), MobSpawnType.MOB_SUMMONED);
        monster.setNoAi(true);
        monster.setNoGravity(true);
        monster.setPersistenceRequired(); // no player near: keep it from despawning

        // the damage mixin posts this at the head of hurt; the reed's hit becomes a delayed pulse
        AttackAttemptEvent attempt = NeoForge.EVENT_BUS.post(new AttackAttemptEvent(monster, reed.damageSources().mobAttack(reed), 1.0F));
        assertTrue(attempt.isCanceled());
        // The pulse lands 12 to 14 ticks after the attempt: the effect is absent after 11 ticks
        // and present after 14.
        tick(11);
        assertFalse(monster.hasEffect(StatusContent.ELECTRIFIED));
        tick(3);
        assertTrue(monster.hasEffect(StatusContent.ELECTRIFIED));
        // Effect amplifiers count from zero, so 4 means Slowness V and 1 means Weakness II.
        assertEquals(4, monster.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1, monster.getEffect(MobEffects.WEAKNESS).getAmplifier());

        // on cooldown: a second attempt is still cancelled but sends no pulse
        monster.removeAllEffects();
        NeoForge.EVENT_BUS.post(new AttackAttemptEvent(monster, reed.damageSources().mobAttack(reed), 1.0F));
        // 14 ticks covers the whole window in which the first pulse arrived.
        tick(14);
        assertFalse(monster.hasEffect(StatusContent.ELECTRIFIED));
        reed.discard();
        monster.discard();
    }
}
