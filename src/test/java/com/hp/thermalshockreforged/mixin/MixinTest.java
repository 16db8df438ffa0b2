/*
 * Tests the mixins in a running game through an Arena. A hurt call posts an attack attempt that a
 * listener can cancel, followed by a pre-armour event that carries the amount. Arrival protection
 * absorbs hits, survives save and load, and ends when effects are cleared. Accessors set a
 * bullet's pierce level and owner and read whether a death was committed. Two bus listeners
 * registered once for the class feed the tests through shared static state.
 */
package com.hp.thermalshockreforged.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalVisuals;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's mixins as applied to the game's classes: the damage hooks, arrival protection and the accessors. */
class MixinTest {
    /**
     * The entity whose attack attempts the listener cancels. Null lets every hit through. The test
     * sets it before each hurt call.
     */
    private static Entity refused;
    /**
     * Every PreArmorDamageEvent seen since the last clear, in posting order. The test clears it
     * right before the hit it inspects.
     */
    private static final List<PreArmorDamageEvent> BEFORE_ARMOR = new ArrayList<>();

    @BeforeAll
    static void listen() {
        // These listeners are registered once for the class and never removed, so they also see
        // events from other tests. They depend only on refused and BEFORE_ARMOR.
        NeoForge.EVENT_BUS.addListener((AttackAttemptEvent event) -> {
            if (event.getEntity() == refused) event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener((PreArmorDamageEvent event) -> BEFORE_ARMOR.add(event));
    }

    @Test
    void hurtPostsTheAttackAttemptWhichCanRefuseItAndPreArmorDamageBeforeArmour() {
        try (Arena arena = new Arena(23000, 23000)) {
            ServerPlayer player = arena.player(2, 0);
            Pig pig = arena.spawn(EntityType.PIG, 0, 0);
            refused = pig;
            // A cancelled attempt makes hurt return false and leaves health unchanged. This holds
            // for a pig hit by a player and for a player hit by a pig alike.
            assertFalse(pig.hurt(pig.damageSources().playerAttack(player), 5));
            assertEquals(pig.getMaxHealth(), pig.getHealth());
            refused = player;
            assertFalse(player.hurt(player.damageSources().mobAttack(pig), 5));
            assertEquals(player.getMaxHealth(), player.getHealth());
            refused = null;
            BEFORE_ARMOR.clear();
            // With nothing refused, the 5-point hit goes through, and exactly one pre-armour event
            // is posted. It is posted for the pig and carries the full 5.
            assertTrue(pig.hurt(pig.damageSources().playerAttack(player), 5));
            assertEquals(pig.getMaxHealth() - 5, pig.getHealth(), 1e-4);
            assertEquals(List.of(pig), BEFORE_ARMOR.stream().map(PreArmorDamageEvent::getEntity).toList());
            assertEquals(5, BEFORE_ARMOR.get(0).getAmount(), 1e-4);
        }
    }

    @Test
    void arrivalProtectionAbsorbsHitsIsSavedAndEndsWithMilkUnlessResistant() {
        try (Arena arena = new Arena(23100, 23000)) {
            ServerPlayer player = arena.player(0, 0);
            Pig pig = arena.spawn(EntityType.PIG, 2, 0);
            AtlasArrivalState arrival = (AtlasArrivalState) player;
            // A request for 500 ticks yields 180 here, and that count absorbs the 6-point hit that
            // follows.
            arrival.beginArrivalProtection(500);
            assertEquals(180, arrival.arrivalProtectionTicks());
            player.hurt(player.damageSources().mobAttack(pig), 6);
            assertEquals(player.getMaxHealth(), player.getHealth());
            CompoundTag saved = new CompoundTag();
            player.addAdditionalSaveData(saved);
            ServerPlayer loaded = arena.player(1, 1);
            loaded.readAdditionalSaveData(saved);
            assertEquals(180, ((AtlasArrivalState) loaded).arrivalProtectionTicks());
            // Removing another effect while resistance is active keeps the protection.
            // removeAllEffects, the call drinking milk makes, then ends it.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100));
            player.removeEffect(MobEffects.REGENERATION);
            assertEquals(180, arrival.arrivalProtectionTicks(), "kept while resistant");
            assertTrue(player.removeAllEffects());
            assertEquals(0, arrival.arrivalProtectionTicks());
            // invulnerableTime is reset so that the second 6-point hit is not ignored as falling
            // inside the hurt cooldown from the first.
            player.invulnerableTime = 0;
            player.hurt(player.damageSources().mobAttack(pig), 6);
            assertEquals(player.getMaxHealth() - 6, player.getHealth(), 1e-4);
            // counted down at the tail of tickEffects; the arrival visual (purple particles instead of the effects') lasts as long
            arena.tick(179);
            assertTrue(AtlasArrivalVisuals.active(loaded));
            // The loaded player, protected since it read the tag, reaches zero exactly on the
            // 180th tick, and its arrival visual ends on the same tick.
            arena.tick(1);
            assertEquals(0, ((AtlasArrivalState) loaded).arrivalProtectionTicks());
            assertFalse(AtlasArrivalVisuals.active(loaded));
        }
    }

    @Test
    void theAccessorsSetPierceAndOwnerAndReadTheDeathMark() {
        try (Arena arena = new Arena(23200, 23000)) {
            ServerPlayer player = arena.player(0, 0);
            // a burst shot fired for an owner known only by UUID (the gun's task entity) sets both through the accessors
            VolcanoBulletEntity.fireBurstShot(arena.level, null, player.getUUID(), Vec3.atCenterOf(arena.at(1, 0)), new Vec3(1, 0, 0));
            VolcanoBulletEntity bullet = arena.find(VolcanoBulletEntity.class).get(0);
            // fireBurstShot is given a null shooter and only the player's UUID, yet the bullet
            // reports that player as its owner and has pierce level 2.
            assertEquals(2, bullet.getPierceLevel());
            assertEquals(player, bullet.getOwner());
            Pig pig = arena.spawn(EntityType.PIG, 2, 0);
            assertFalse(((LivingDeathStateAccess) pig).thermalShockReforged$isDeathCommitted());
            pig.die(pig.damageSources().generic());
            assertTrue(((LivingDeathStateAccess) pig).thermalShockReforged$isDeathCommitted());
        }
    }
}
