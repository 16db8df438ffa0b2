/*
 * Each test builds its own Arena at a different x coordinate and closes it when its try block
 * ends. Mobs and players are placed by block offsets from the arena origin, and any mob whose
 * behaviour reads its random is seeded right after spawning. The server is then advanced by exact
 * tick counts. The checks fall on the ticks where the mobs' timers should fire: health changes,
 * refused damage sources, helper entities appearing and vanishing, and experience that is dropped
 * only when a death animation ends.
 */
package com.hp.thermalshockreforged.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.content.MaterialContent;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class StormMobsTest {
    @Test
    void galvaniteHuntsThePlayerShrugsOffLightningAndDropsItsXpAfterItsDeathAnimation() {
        try (Arena arena = new Arena(20000, 20000)) {
            // The player stands two blocks along x from the galvanite's spawn point, close enough
            // that 60 ticks of its AI must land at least one hit.
            ServerPlayer player = arena.player(2, 0);
            GalvaniteEntity galvanite = arena.spawn(ModEntities.GALVANITE.get(), 0, 0);
            galvanite.getRandom().setSeed(1); // its targeting and moves read its random: the same path every run
            arena.tick(60);
            assertTrue(player.getHealth() < player.getMaxHealth());
            // hurt returning false means the lightning source is refused outright, while the
            // 100-point player attack just after is accepted and starts the death.
            assertFalse(galvanite.hurt(arena.level.damageSources().lightningBolt(), 5));
            assertTrue(galvanite.hurt(arena.level.damageSources().playerAttack(player), 100));
            // The body is held for 20 ticks: after 19 it is still present with no orbs, and the
            // 20th tick removes it and drops the experience.
            arena.tick(19);
            assertFalse(galvanite.isRemoved());
            assertTrue(arena.find(ExperienceOrb.class).isEmpty());
            arena.tick(1);
            assertTrue(galvanite.isRemoved());
            // The orb values are summed because a drop of 10 may be split across several orbs.
            assertEquals(10, arena.find(ExperienceOrb.class).stream().mapToInt(ExperienceOrb::getValue).sum());
        }
    }

    @Test
    void forecastMarksItsTargetWithAZapThatStrikesEverythingNearItTwentyTicksLater() {
        try (Arena arena = new Arena(20100, 20000)) {
            ServerPlayer player = arena.player(5, 0);
            ForecastEntity forecast = arena.spawn(ModEntities.FORECAST.get(), 0, 0);
            forecast.getRandom().setSeed(1); // its drift pulses and look-arounds read its random: the same path every run
            // Fall damage is refused before any AI tick has run.
            assertFalse(forecast.hurt(arena.level.damageSources().fall(), 5));
            // Advances one tick at a time, for at most 60, and stops on the first tick a warning
            // exists, so the later timing is counted from the moment the mark appears.
            for (int i = 0; i < 60 && arena.find(ZapWarningEntity.class).isEmpty(); i++) arena.tick(1);
            assertEquals(player.blockPosition(), arena.find(ZapWarningEntity.class).get(0).blockPosition());
            // An attack made right after casting the mark is refused.
            assertFalse(forecast.doHurtTarget(player), "cooling down");
            // AI is switched off so no second mark is cast, and the player's motion is zeroed so
            // they stay on the marked block while the delay runs.
            forecast.setNoAi(true);
            player.setDeltaMovement(Vec3.ZERO);
            // The detonation already exists beside the warning, waiting out its delay.
            assertEquals(1, arena.find(ZapDetonationEntity.class).size());
            float before = player.getHealth();
            // The tick that created the mark plus these 19 make up the twenty-tick delay. By then
            // the strike has landed and both the warning and the detonation are gone.
            arena.tick(19);
            // Expected loss is attack damage times the configured multiplier: for example, an
            // attack damage of 4 and a multiplier of 1.5 would take 6 health.
            double zap = forecast.getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.FORECAST_ZAP_MULTIPLIER.get();
            assertEquals(before - zap, player.getHealth(), 1e-3);
            assertTrue(arena.find(ZapWarningEntity.class).isEmpty());
            assertTrue(arena.find(ZapDetonationEntity.class).isEmpty());
        }
    }

    @Test
    void waterFaunaSwimAboutAndAPondlerInWaterShrugsOffBlowsThatHurtItInAir() {
        try (Arena arena = new Arena(20200, 20000)) {
            // Builds an 11 by 11 column of blocks five layers tall. Cells strictly inside the ±5
            // border become water, a 9 by 9 pool, and the border ring becomes obsidian walls.
            for (BlockPos pos : BlockPos.betweenClosed(arena.at(-5, -5), arena.at(5, 5).above(4))) {
                boolean inside = Math.abs(pos.getX() - arena.origin.getX()) < 5 && Math.abs(pos.getZ() - arena.origin.getZ()) < 5;
                // Flag 3 both updates neighbours and sends the change to clients.
                arena.level.setBlock(pos, (inside ? Blocks.WATER : Blocks.OBSIDIAN).defaultBlockState(), 3);
            }
            // Must run before the spawns below, since they draw from the level's random.
            arena.level.random.setSeed(0); // the facings they spawn with
            List<Mob> swimmers = List.of(arena.spawn(ModEntities.CRYSTAL_KOI.get(), 0, 0),
                    arena.spawn(ModEntities.SCARLET_RAY.get(), 1, 1), arena.spawn(ModEntities.PONDLER.get(), -1, -1));
            for (int i = 0; i < swimmers.size(); i++) swimmers.get(i).getRandom().setSeed(i); // their swims and leaps: the same every run
            // Start positions are captured before any tick, so the distance check measures only
            // the swimming done over the 200 ticks.
            List<Vec3> start = swimmers.stream().map(Mob::position).toList();
            // The player stands outside the pool, beyond the obsidian ring.
            ServerPlayer player = arena.player(6, 6);
            arena.tick(200);
            for (int i = 0; i < swimmers.size(); i++) {
                // Each swimmer must end more than half a block from where it spawned.
                assertTrue(swimmers.get(i).position().distanceTo(start.get(i)) > 0.5, swimmers.get(i) + " did not swim");
                // Drowning damage is refused by every one of the three.
                assertFalse(swimmers.get(i).hurt(arena.level.damageSources().drown(), 2));
            }
            PondlerEntity pondler = (PondlerEntity) swimmers.get(2);
            assertTrue(Set.of("orange_pondler", "green_pondler").contains(pondler.texture()));
            // Places the pondler in the second water layer above the origin, inside the pool.
            pondler.moveTo(arena.at(0, 0).above().getCenter());
            assertTrue(pondler.isInWater());
            pondler.hurt(arena.level.damageSources().playerAttack(player), 5);
            // In water, a 5-point player attack leaves it at full health.
            assertEquals(pondler.getMaxHealth(), pondler.getHealth());
            // Offset 8,8 lies outside the 11 by 11 basin, so the pondler is now out of the water.
            pondler.moveTo(arena.at(8, 8).getCenter());
            // Cleared so that invulnerability left by the earlier hit cannot absorb this one.
            pondler.invulnerableTime = 0;
            pondler.hurt(arena.level.damageSources().playerAttack(player), 1);
            // Out of water, exactly the 1 point lands.
            assertEquals(pondler.getMaxHealth() - 1, pondler.getHealth(), 1e-3);
        }
    }

    @Test
    void proboskerIsTamedWithFishThenSitsAndIsFedOnlyByItsOwner() {
        try (Arena arena = new Arena(20300, 20000)) {
            ProboskerEntity probosker = arena.spawn(ModEntities.PROBOSKER.get(), 0, 0);
            ServerPlayer owner = arena.player(1, 0);
            ServerPlayer stranger = arena.player(-1, 0);
            ItemStack koi = new ItemStack(MaterialContent.items().get("raw_crystal_koi").get(), 64);
            owner.setItemInHand(InteractionHand.MAIN_HAND, koi);
            int fed = 0;
            // Feeds one fish per interaction until a tame succeeds. The cap of 60 means a tame
            // that never happens ends the loop, and the ownership check then fails instead of the
            // test spinning.
            while (!probosker.isTame() && fed < 60) {
                assertTrue(probosker.interact(owner, InteractionHand.MAIN_HAND).consumesAction());
                fed++;
            }
            assertTrue(probosker.isOwnedBy(owner));
            // Every attempt used exactly one fish: after 3 attempts, 61 remain.
            assertEquals(64 - fed, koi.getCount());
            stranger.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("raw_crystal_koi").get()));
            // A stranger holding the same fish gets no action once the probosker has an owner.
            assertFalse(probosker.interact(stranger, InteractionHand.MAIN_HAND).consumesAction());

            // Takes 4 damage so that the owner's next fish has room to heal.
            probosker.hurt(arena.level.damageSources().generic(), 4);
            float hurt = probosker.getHealth();
            probosker.interact(owner, InteractionHand.MAIN_HAND);
            assertTrue(probosker.getHealth() > hurt);

            owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // With an empty hand, the owner's interaction orders it to sit.
            probosker.interact(owner, InteractionHand.MAIN_HAND);
            assertTrue(probosker.isOrderedToSit());
            arena.tick(1);
            // The zero speed is read after a tick, once the sitting state has been applied.
            assertEquals(0.0, probosker.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
            probosker.interact(owner, InteractionHand.MAIN_HAND);
            assertFalse(probosker.isOrderedToSit());

            // Sits it again, then copies it through its saved tag into a fresh entity. That tag
            // carries the same UUID, which is why the original is discarded and a tick is run
            // before the copy is added.
            probosker.interact(owner, InteractionHand.MAIN_HAND);
            ProboskerEntity reloaded = ModEntities.PROBOSKER.get().create(arena.level);
            reloaded.load(probosker.saveWithoutId(new CompoundTag()));
            probosker.discard();
            arena.tick(1);
            assertTrue(arena.level.addFreshEntity(reloaded));
            // The owner's empty-hand interaction on the reloaded copy makes it stand. The next
            // tick must then restore a positive speed, so a sitting slowdown loaded from the tag
            // must not linger.
            reloaded.interact(owner, InteractionHand.MAIN_HAND);
            arena.tick(1);
            assertFalse(reloaded.isOrderedToSit());
            assertTrue(reloaded.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0, "stood up after a reload, it walks again");
        }
    }
}
