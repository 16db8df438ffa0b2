/*
 * Tests the maiden: it refuses damage unless it is stunned, and its melee makes it stun itself and
 * then spawn a ring of blood bullets. Both tests drive the maiden only through explicit calls and
 * full server ticks in the shared ModHost level, and they check the exact tick on which each step
 * happens.
 */
package com.hp.thermalshockreforged.entity.maiden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity;
import net.minecraft.world.phys.AABB;

class MaidenTest {
    private static final BlockPos BASE = new BlockPos(10300, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    /**
     * Advances the whole server by n ticks, with the time-left supplier always answering true.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    /**
     * With no AI and no gravity, the maiden stays still and does not act by itself, so only the
     * test's calls start its attack.
     */
    private static MaidenEntity maiden(ServerLevel level, BlockPos pos) {
        MaidenEntity maiden = MaidenContent.MAIDEN.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        maiden.setNoAi(true);
        maiden.setNoGravity(true);
        return maiden;
    }

    @Test
    void maidenIsShieldedUntilStunned() {
        ServerLevel level = ModHost.level();
        MaidenEntity maiden = maiden(level, BASE);
        ServerPlayer player = player(level, BASE.east(2));
        float full = maiden.getHealth();
        // A player's 4-damage hit on an unstunned maiden returns false and leaves its health
        // unchanged.
        assertFalse(attempt(maiden, player.damageSources().playerAttack(player), 4.0F));
        assertEquals(full, maiden.getHealth());
        // Applying STUNNED for 40 ticks at amplifier 0 lets the same hit through, and health
        // drops.
        maiden.addEffect(new net.minecraft.world.effect.MobEffectInstance(StatusContent.STUNNED, 40, 0));
        assertTrue(attempt(maiden, player.damageSources().playerAttack(player), 4.0F));
        assertTrue(maiden.getHealth() < full);
        maiden.discard();
        player.discard();
    }

    @Test
    void maidenAttackStunsItselfThenFiresARingOfEightBloodBullets() {
        ServerLevel level = ModHost.level();
        MaidenEntity maiden = maiden(level, BASE.north(30));
        ServerPlayer player = player(level, BASE.north(30).east(3));
        // Starts the attack. The timeline that follows is: not stunned after 8 ticks, stunned on
        // the 9th, no bullets through tick 28, and exactly eight bullets on tick 29. That puts the
        // ring 20 ticks after the self-stun.
        maiden.doHurtTarget(player);
        tick(8);
        assertFalse(maiden.hasEffect(StatusContent.STUNNED));
        tick(1);
        assertTrue(maiden.hasEffect(StatusContent.STUNNED));
        // The box is taken once the maiden is stunned, four blocks out from its block. The bullets
        // are counted only on the tick they appear, before they can leave it.
        AABB around = new AABB(maiden.blockPosition()).inflate(4);
        tick(19);
        assertEquals(0, level.getEntitiesOfClass(BloodBulletEntity.class, around).size());
        tick(1);
        assertEquals(8, level.getEntitiesOfClass(BloodBulletEntity.class, around).size());
        // Cleanup widens the box by another 30 blocks to catch bullets that have already flown out
        // of the counting box.
        level.getEntitiesOfClass(BloodBulletEntity.class, around.inflate(30)).forEach(b -> b.discard());
        maiden.discard();
        player.discard();
    }
}
