/*
 * Tests three ambient creatures, each in its own arena. The pillbud and the sootling both answer
 * doHurtTarget with false and land their blow on a later tick, so each test checks full health on
 * the tick before and exact damage on the tick itself. The pixie test follows a capture with a
 * glass bottle, then a charged throw that releases the pixie where the bottle lands.
 */
package com.hp.thermalshockreforged.entity.ambient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class AmbientTest {
    @Test
    void aPillbudLaunchesAndExplodesBesideThePlayerAtEndTick22() {
        try (Arena arena = new Arena(41_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            // Spawned seven blocks along x, well away from the player, so nothing can land before
            // the launch.
            PillbudEntity pillbud = arena.spawn(AmbientContent.PILLBUD.get(), 7, 0);
            // The attack starts the launch instead of dealing damage now.
            assertFalse(pillbud.doHurtTarget(player));
            arena.tick(21);
            // Still at full health of 20 after 21 ticks.
            assertEquals(20f, player.getHealth());
            assertFalse(pillbud.isRemoved());
            player.moveTo(pillbud.getX() + 1, pillbud.getY(), pillbud.getZ()); // wherever its launch carried it
            // The 22nd tick detonates it beside the player, who loses 8 of 20 health, and removes
            // the pillbud.
            arena.tick(1);
            assertEquals(12f, player.getHealth(), 0.01f, "8x its attack damage of 1");
            assertTrue(pillbud.isRemoved());
        }
    }

    @Test
    void aSootlingDashesAtSkillTick20AndBurnsThePlayerWithIframeBypassDamage() {
        try (Arena arena = new Arena(41_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            SootlingEntity sootling = arena.spawn(AmbientContent.SOOTLING.get(), 1, 0);
            // The attack starts the dash, so no damage is dealt yet.
            assertFalse(sootling.doHurtTarget(player));
            arena.tick(19);
            assertEquals(20f, player.getHealth());
            // The 20th tick delivers the dash: a third of 3 takes 1 point, leaving 19.
            arena.tick(1);
            assertEquals(19f, player.getHealth(), 0.01f, "a third of its attack damage of 3");
            // The hit uses the damage type that bypasses invulnerability frames.
            assertTrue(player.getLastDamageSource().is(ModDamageTypes.THERM_IFRAME_BYPASS));
        }
    }

    @Test
    void aGlassBottleCapturesAPixieAndTheThrownBottleReleasesItWhereItLands() {
        try (Arena arena = new Arena(41_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
            PixieEntity pixie = arena.spawn(AmbientContent.PIXIE.get(), 1, 0);
            // Using the glass bottle on the pixie removes it and turns the held bottle into a
            // bottled pixie.
            pixie.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(pixie.isRemoved());
            assertTrue(player.getMainHandItem().is(AmbientContent.BOTTLED_PIXIE.get()));

            // A pitch of 60 aims well below the horizon, so the throw lands within the next 20
            // ticks.
            player.setXRot(60f);
            // Starts using the bottle; the 20 held ticks charge it before the release throws it
            // and empties the hand.
            player.getMainHandItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            arena.tick(20);
            player.releaseUsingItem();
            assertTrue(player.getMainHandItem().isEmpty());
            assertEquals(1, arena.find(PixieBottleEntity.class).size());
            // During these 20 ticks the thrown bottle lands, removes itself and leaves exactly one
            // pixie.
            arena.tick(20);
            assertTrue(arena.find(PixieBottleEntity.class).isEmpty());
            assertEquals(1, arena.find(PixieEntity.class).size());
        }
    }
}
