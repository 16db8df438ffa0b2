/*
 * Tests the listeners on AttackAttemptEvent by posting the event straight onto the NeoForge bus
 * with a player or mob damage source, then reading the cancel flag and the health on both sides.
 * Character mobs refuse the hit, a frozen blade adds damage to cryo-weak mobs and knocks the
 * striker back, and cryo-resistant mobs take a single point. An ice mob that hits a player is
 * sometimes hurt in return. Because only the event is posted, any health change comes from the
 * listeners and not from hurt itself.
 */
package com.hp.thermalshockreforged.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristEntity;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.fauna.FlareEntity;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;
import com.hp.thermalshockreforged.entity.snobol.SnobolEntity;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/**
 * The listeners of AttackAttemptEvent. Each hit posts the event the way LivingEntityStatusMixin does at the head of
 * {@code hurt}.
 */
class CombatTest {
    /**
     * One spawn point shared by every test; the player always stands 2 blocks east of it.
     */
    private static final double X = -9500, Y = 80, Z = 9500;

    /**
     * Creates a mob of the given type at (X, Y, Z) with its AI off so that it stays where it was
     * placed, then adds it to the level.
     */
    private static <T extends Mob> T mob(ServerLevel level, EntityType<T> type) {
        T mob = type.create(level);
        mob.setNoAi(true);
        mob.setPos(X, Y, Z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Builds a server player with a random profile id and default client settings, moves it to (X
     * + 2, Y, Z) and adds it to the level.
     */
    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "combat"),
                ClientInformation.createDefault());
        player.moveTo(X + 2, Y, Z);
        level.addNewPlayer(player);
        return player;
    }

    /**
     * Posts an attack of the given amount on the victim, with a player-attack source from the
     * attacker. It returns the same event so callers can check whether a listener canceled it.
     */
    private static AttackAttemptEvent hit(LivingEntity victim, ServerPlayer attacker, float amount) {
        return NeoForge.EVENT_BUS.post(new AttackAttemptEvent(victim, victim.level().damageSources().playerAttack(attacker), amount));
    }

    @Test
    void characterMobsCannotBeAttackedOthersCan() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = mob(level, EntityType.PIG);
        assertFalse(hit(pig, player, 5).isCanceled());
        FloristEntity florist = mob(level, FloristContent.FLORIST.get());
        assertTrue(hit(florist, player, 5).isCanceled(), "the florist is one of the #character_mobs");
        // Health still at maximum shows that the canceled hit did no damage.
        assertEquals(florist.getMaxHealth(), florist.getHealth());
        // Discards everything spawned, so later tests at the same spot start with an empty area.
        List.of(pig, florist, player).forEach(e -> e.discard());
    }

    @Test
    void aFrozenBladeHitsAPyroMobHalfAgainAndAnIceMobForOnlyOne() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.FROZEN_BLADE.get()));
        FlareEntity flare = mob(level, FaunaEntities.FLARE.get());
        assertFalse(hit(flare, player, 4).isCanceled());
        // Asked for 4 damage, the flare loses 6, which is 4 × 1.5, while the event itself stays
        // uncanceled.
        assertEquals(flare.getMaxHealth() - 6, flare.getHealth(), 1e-4, "the fire creature is #cryo_weak");
        // A dot product of -0.05 with the look vector means the player was pushed 0.05 back along
        // the direction it faces.
        assertEquals(-0.05, player.getDeltaMovement().dot(player.getLookAngle()), 1e-6, "the striker recoils");

        SnobolEntity snobol = mob(level, SnobolContent.SNOBOL.get());
        // The hit on the snobol is canceled, and the snobol loses exactly 1 health in place of the
        // 4 asked.
        assertTrue(hit(snobol, player, 4).isCanceled());
        assertEquals(snobol.getMaxHealth() - 1, snobol.getHealth(), 1e-4, "the snobol is #cryo_resist");

        Pig plain = mob(level, EntityType.PIG);
        // A plain pig takes no damage, so posting the event alone deals nothing without a listener
        // acting on it.
        assertFalse(hit(plain, player, 4).isCanceled());
        assertEquals(plain.getMaxHealth(), plain.getHealth());
        List.of(flare, snobol, plain, player).forEach(e -> e.discard());
    }

    @Test
    void aShippedIceMobHittingAPlayerIsSometimesHurtBack() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        // spawn() with MOB_SUMMONED places the soldier in the block east of the player's block.
        IceCreatureEntity soldier = IceContent.FROSTILYTE_SOLDIER.get().spawn(level, player.blockPosition().east(), MobSpawnType.MOB_SUMMONED);
        soldier.setNoAi(true);
        player.getRandom().setSeed(1); // the reflection rolls the victim's random: the same rolls every run
        // Twenty one-point mob attacks on the player; with the seed fixed at 1, at least one
        // reflection roll must hurt the soldier.
        for (int i = 0; i < 20; i++) {
            NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, level.damageSources().mobAttack(soldier), 1));
        }
        assertTrue(soldier.getHealth() < soldier.getMaxHealth(), "the #thermal_shock_reforged:ice soldier takes the reflected hits");
        // Removes both entities so that they do not linger at the shared spawn point.
        soldier.discard();
        player.discard();
    }
}
