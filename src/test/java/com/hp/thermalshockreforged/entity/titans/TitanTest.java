/*
 * Covers two titan behaviours. A mantle titan's melee hit is refused and comes back as a charged
 * swing 20 ticks later, which burns the target only if it is still within reach. A skeletitan
 * spawned on mantlestone is replaced by a mantle titan. Hits go through LivingEntity.hurt, and the
 * server is stepped through ModHost between the attempt and the checks. Players are made without
 * gravity so that their positions stay fixed.
 */
package com.hp.thermalshockreforged.entity.titans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class TitanTest {
    private static final BlockPos BASE = new BlockPos(12100, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    /**
     * Spawns a mantle titan with no AI and no gravity, so it neither attacks on its own nor drifts
     * away from pos.
     */
    private static SkeletalTitanEntity mantleTitan(ServerLevel level, BlockPos pos) {
        SkeletalTitanEntity titan = TitanContent.MANTLETITAN.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        titan.setNoAi(true);
        titan.setNoGravity(true);
        return titan;
    }

    @Test
    void taggedTitanMeleeBecomesAChargedSwingThatHitsAStillTargetTwentyTicksLater() {
        ServerLevel level = ModHost.level();
        SkeletalTitanEntity titan = mantleTitan(level, BASE.north(20));
        ServerPlayer player = player(level, BASE.north(20).east(2));
        float full = player.getHealth();
        // The direct hit is refused, so hurt returns false, and the player's health stays full
        // until the swing lands.
        assertFalse(attempt(player, titan.damageSources().mobAttack(titan), 6.0F));
        // 19 ticks leave health untouched, and the 20th tick applies the swing.
        tick(19);
        assertEquals(full, player.getHealth());
        tick(1);
        // Expected damage is the titan's attack damage attribute times the swing multiplier. That
        // multiplier is stored in the per-kind config array at the MANTLE kind's ordinal.
        double damage = titan.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * TitanCombatConfig.SWING_MULTIPLIER[SkeletalTitanEntity.Kind.MANTLE.ordinal()].get();
        assertEquals(full - damage, player.getHealth(), 1e-4);
        assertTrue(player.getRemainingFireTicks() > 0);
        titan.discard();
        player.discard();

        // a target that stepped more than 1.7 blocks away is missed
        SkeletalTitanEntity other = mantleTitan(level, BASE.north(40));
        ServerPlayer dodger = player(level, BASE.north(40).east(2));
        attempt(dodger, other.damageSources().mobAttack(other), 6.0F);
        // A move of two blocks along z puts the dodger out of reach, so the swing 20 ticks later
        // misses and health stays at its maximum.
        dodger.teleportTo(dodger.getX(), dodger.getY(), dodger.getZ() + 2.0);
        tick(20);
        assertEquals(dodger.getMaxHealth(), dodger.getHealth());
        other.discard();
        dodger.discard();
    }

    @Test
    void aSkeletitanSpawnedOnMantlestoneBecomesAMantleTitan() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE.below(), MaterialContent.blocks().get("mantlestone").get().defaultBlockState());
        SkeletalTitanEntity spawned = TitanContent.SKELETITAN.get().spawn(level, BASE, MobSpawnType.SPAWN_EGG);
        // The spawn returns either null or an already removed entity, because the skeletitan is
        // swapped for another titan rather than kept.
        assertTrue(spawned == null || spawned.isRemoved());
        // Only live titans within two blocks are counted, so the removed skeletitan cannot appear
        // in the list.
        List<SkeletalTitanEntity> titans = level.getEntitiesOfClass(SkeletalTitanEntity.class, new AABB(BASE).inflate(2), t -> !t.isRemoved());
        assertEquals(1, titans.size());
        assertEquals(TitanContent.MANTLETITAN.get(), titans.get(0).getType());
        titans.get(0).discard();
        level.setBlockAndUpdate(BASE.below(), Blocks.AIR.defaultBlockState());
    }
}
