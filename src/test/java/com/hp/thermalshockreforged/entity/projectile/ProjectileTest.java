/*
 * Tests this package's projectiles and weapon shots inside Arena regions. Each test spawns pigs
 * raised to 40 health as targets, so a hit shows as a measured drop from 40. The projectiles come
 * from spawned entities, static fire methods or item use. The tests cover bombs, beam lines, net,
 * grenade and disk bullets, and shots fired for an owner known only by UUID.
 */
package com.hp.thermalshockreforged.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.PondlerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ProjectileTest {
    /**
     * Raising base max health to 40 and healing to it means explosions and stacked hits leave the
     * pig alive with measurable health.
     */
    private static Pig pig(Arena arena, int dx, int dz) {
        Pig pig = arena.spawn(EntityType.PIG, dx, dz);
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        pig.setHealth(40);
        return pig;
    }

    @Test
    void magneticBombDetonatesAfterItsFuseHurtingMobsButNotPlayers() {
        try (Arena arena = new Arena(21000, 21000)) {
            Pig pig = pig(arena, 2, 0);
            ServerPlayer player = arena.player(-2, 0);
            MagneticBombEntity bomb = arena.spawn(ProjectileContent.MAGNETIC_BOMB.get(), 0, 0);
            // After 45 ticks the fuse has not gone off and the pig is at full health. By tick 50
            // the pig has taken 10 damage, the player is untouched, the bomb is gone, and no
            // detonation entity is left behind.
            arena.tick(45);
            assertEquals(40, pig.getHealth());
            arena.tick(5);
            assertEquals(30, pig.getHealth(), 1e-3);
            assertEquals(player.getMaxHealth(), player.getHealth());
            assertTrue(bomb.isRemoved());
            assertTrue(arena.find(MagneticDetonationEntity.class).isEmpty());
        }
    }

    @Test
    void epsilonBombSlowsInsteadOfHurting() {
        try (Arena arena = new Arena(21100, 21000)) {
            Pig pig = pig(arena, 2, 0);
            // no player here: kept, or a player left anywhere else in the shared level would make it despawn
            arena.spawn(ProjectileContent.EPSILON_BOMB.get(), 0, 0).setPersistenceRequired();
            // Fifty ticks cover the same fuse as the magnetic bomb. The pig takes no damage but
            // gets slowness at amplifier 12.
            arena.tick(50);
            assertEquals(40, pig.getHealth());
            assertEquals(12, pig.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        }
    }

    @Test
    void thistleBowLineIsLiteprismWhenHealthyAndThistleWhenWoundedAndFadesInFiveTicks() {
        try (Arena arena = new Arena(21200, 21000)) {
            ServerPlayer player = arena.player(0, 0);
            // A yaw of -90 faces positive X and a pitch of 0 is level. The line reports 40
            // segments, and 40 liteprism beams exist within 45 blocks.
            player.setYRot(-90);
            player.setXRot(0);
            assertEquals(40, ThistleBeamEntity.fireWeaponLine(arena.level, player));
            assertEquals(40, arena.level.getEntitiesOfClass(LiteprismBeamEntity.class, player.getBoundingBox().inflate(45)).size());
            // Dropping to 5 health switches the same call to 40 thistle beams.
            player.setHealth(5);
            assertEquals(40, ThistleBeamEntity.fireWeaponLine(arena.level, player));
            assertEquals(40, arena.level.getEntitiesOfClass(ThistleBeamEntity.class, player.getBoundingBox().inflate(45)).size());
            // Six ticks later no ShortBeamEntity of any kind is left in the box.
            arena.tick(6);
            assertTrue(arena.level.getEntitiesOfClass(ShortBeamEntity.class, player.getBoundingBox().inflate(45)).isEmpty());
        }
    }

    @Test
    void netBulletCatchesAPondler() {
        try (Arena arena = new Arena(21300, 21000)) {
            PondlerEntity pondler = arena.spawn(ModEntities.PONDLER.get(), 0, 0);
            pondler.setPersistenceRequired(); // no player here: kept, or a player left elsewhere in the level would make it despawn
            // The net is created directly at the pondler's position, with gravity off so it does
            // not drop away before its first tick. A single tick is enough for the pondler to be
            // dying and the net to be removed.
            NetBulletEntity net = ProjectileContent.NET_BULLET.get().create(arena.level);
            net.setPos(pondler.position());
            net.setNoGravity(true);
            arena.level.addFreshEntity(net);
            arena.tick(1);
            assertTrue(pondler.isDeadOrDying());
            assertTrue(net.isRemoved());
        }
    }

    @Test
    void grenadeExplodesOnTheMobItHits() {
        try (Arena arena = new Arena(21400, 21000)) {
            ServerPlayer player = arena.player(0, 0);
            player.setYRot(-90);
            // A pitch of 15 angles the shot down toward the pig three blocks east.
            player.setXRot(15);
            Pig pig = pig(arena, 3, 0);
            assertTrue(GrenadeBulletEntity.fireWeaponShot(arena.level, player));
            // Waits up to 20 ticks for the first damage. After that, more than 6 damage in total
            // and no grenade left show that it exploded on impact.
            for (int i = 0; i < 20 && pig.getHealth() == 40; i++) arena.tick(1);
            assertTrue(pig.getHealth() < 40 - 6, "arrow hit plus explosion, health " + pig.getHealth());
            assertTrue(arena.find(GrenadeBulletEntity.class).isEmpty());
        }
    }

    @Test
    void liteprismDiskBuildsUpOnItsTargetAndDischargesAtTheSeventhStack() {
        try (Arena arena = new Arena(21500, 21000)) {
            ServerPlayer player = arena.player(0, 0);
            player.setYRot(-90);
            player.setXRot(10);
            Pig fresh = pig(arena, 3, 0);
            // Two disks in one stack. Using it once leaves one, and the first hit gives buildup at
            // amplifier 0, which is the first stack.
            ItemStack disks = new ItemStack(WeaponContent.LITEPRISM_DISK.get(), 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, disks);
            disks.getItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            assertEquals(1, disks.getCount());
            for (int i = 0; i < 20 && !fresh.hasEffect(WeaponContent.LITEPRISM_BUILDUP); i++) arena.tick(1);
            assertEquals(0, fresh.getEffect(WeaponContent.LITEPRISM_BUILDUP).getAmplifier());
            fresh.discard();

            Pig charged = pig(arena, 3, 0);
            // Amplifier 5 means six stacks are already there. The next hit makes the seventh,
            // which clears the effect and deals at least 10 damage.
            charged.addEffect(new MobEffectInstance(WeaponContent.LITEPRISM_BUILDUP, 200, 5));
            disks.getItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            for (int i = 0; i < 20 && charged.getHealth() == 40; i++) arena.tick(1);
            assertFalse(charged.hasEffect(WeaponContent.LITEPRISM_BUILDUP));
            assertTrue(charged.getHealth() <= 40 - 10, "discharge, health " + charged.getHealth());
        }
    }

    @Test
    void thermoblasterVolcanoAndLiteprismShotsFiredForAnAbsentOwnerHurtTheirTarget() {
        try (Arena arena = new Arena(21600, 21000)) {
            ServerPlayer player = arena.player(0, 0);
            Pig scattered = pig(arena, 4, 3);
            // Each pellet starts 0.45 up and 1.2 blocks behind the pig on Z, flying along positive
            // Z. The owner entity is null and only the player's UUID is given.
            Vec3 before = scattered.position().add(0, 0.45, -1.2);
            // Six pellets are fired together, and the pig ends up with slowness at amplifier 3.
            for (int pellet = 0; pellet < 6; pellet++) {
                ThermoblasterBulletBase.fireWeaponShot(arena.level, null, player.getUUID(), before, new Vec3(0, 0, 1), true, 0.8F);
            }
            Pig burnt = pig(arena, -4, 3);
            // The volcano burst is aimed the same way at a second pig four blocks to the other
            // side. It must cost that pig at least 3 health.
            VolcanoBulletEntity.fireBurstShot(arena.level, null, player.getUUID(), burnt.position().add(0, 0.45, -1.2), new Vec3(0, 0, 1));
            Pig lit = pig(arena, 0, 3);
            // The player's yaw is left at its default. A pitch of 20 aims the beam line down at
            // the pig three blocks ahead, and the call must report at least one segment.
            player.setXRot(20);
            assertTrue(LiteprismBeamEntity.fireWeaponLine(arena.level, player) > 0);
            arena.tick(3);
            assertEquals(3, scattered.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
            assertTrue(scattered.getHealth() < 40);
            assertTrue(burnt.getHealth() <= 40 - 3, "arrow hit and 3 fireball damage, health " + burnt.getHealth());
            assertTrue(lit.getHealth() < 40);
            // All three shots land within three ticks, and the beam credits the live player as the
            // pig's attacker.
            assertEquals(player, lit.getLastHurtByMob());
        }
    }
}
