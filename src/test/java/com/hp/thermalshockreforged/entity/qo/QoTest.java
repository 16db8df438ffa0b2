/*
 * Drives the defector machinist in an Arena through its intro, its stratus-alloy errand and the
 * two items it hands out. Talking to the machinist opens a QoMenu on the player, and page() reads
 * which page that menu shows. Contacts are counted in level-wide saved data, so machinist()
 * installs fresh data before each spawn. Each test builds its own Arena at separate coordinates
 * inside try-with-resources, which closes the arena even when an assertion fails.
 */
package com.hp.thermalshockreforged.entity.qo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class QoTest {
    /** A machinist beside a player, with the world-wide contact count started afresh. */
    private static DefectorMachinistEntity machinist(Arena arena) {
        // Putting new data under this key restarts the contact count, and the first interaction
        // then reads 1. Without this, a second test in the same level would start partway through
        // the intro and see the wrong pages.
        arena.level.getDataStorage().set("thermal_shock_reforged_qo_progress", new QoProgressData());
        // The machinist stands at offset (1, 0), next to where the tests place the player at (0,
        // 0).
        return arena.spawn(QoContent.DEFECTOR_MACHINIST.get(), 1, 0);
    }

    private static QoPage page(ServerPlayer player) {
        // The cast only holds while a QoMenu is open, so call this only after an interaction that
        // opens one. It throws ClassCastException otherwise.
        return ((QoMenu) player.containerMenu).page;
    }

    private static boolean holds(ServerPlayer player, Item item) {
        // Matches by a one-item stack of the given item, so it answers whether the player has that
        // item at all, not how many.
        return player.getInventory().contains(new ItemStack(item));
    }

    @Test
    void fiveContactsWalkThroughTheIntroAndTheFifthGivesTheIceArtifact() {
        try (Arena arena = new Arena(45_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            DefectorMachinistEntity qo = machinist(arena);
            List<QoPage> intro = List.of(QoPage.INTRO_1, QoPage.INTRO_2, QoPage.INTRO_3, QoPage.INTRO_4, QoPage.INTRO_5);
            // On pass i the artifact is still missing, then contact i+1 shows intro page i and
            // sets the count to i+1. For example, i = 4 is the fifth contact, which shows INTRO_5
            // with a count of 5.
            for (int i = 0; i < 5; i++) {
                assertFalse(holds(player, QoContent.ICE_ARTIFACT.get()));
                qo.interact(player, InteractionHand.MAIN_HAND);
                assertEquals(intro.get(i), page(player));
                assertEquals(i + 1, QoProgressData.get(arena.level).contacts());
            }
            // The artifact arrives only with the fifth contact, because the check above ran before
            // every earlier contact.
            assertTrue(holds(player, QoContent.ICE_ARTIFACT.get()));
            // With the intro done and an empty hand, a sixth contact falls back to the EXHAUST
            // page.
            qo.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(QoPage.EXHAUST, page(player));
            // The same contact now picks a page from the phobotite in the main hand instead.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("phobotite").get()));
            qo.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(QoPage.PHOBOTITE, page(player), "after the intro, a held item picks its page");
        }
    }

    @Test
    void theStratusErrandTakesTheAlloyAndGivesTheBundleOnlyOnce() {
        try (Arena arena = new Arena(45_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            DefectorMachinistEntity qo = machinist(arena);
            // Five bare contacts use up the intro, so the next contact looks at the held item.
            for (int i = 0; i < 5; i++) qo.interact(player, InteractionHand.MAIN_HAND);
            Item alloy = MaterialContent.items().get("stratus_alloy").get();
            // Two alloys make the charge visible: exactly one must go, leaving a count of 1.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(alloy, 2));
            qo.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(QoPage.STRATUS_1, page(player));
            // Button 0 moves the errand from STRATUS_1 to STRATUS_2. The true return shows that
            // the menu handled the click.
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(QoPage.STRATUS_2, page(player));
            // The second press ends the errand: it takes one alloy, gives the bundle and records
            // "uneasy_alliance_1" as completed.
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(1, player.getMainHandItem().getCount());
            assertTrue(holds(player, QoContent.ALLIANCE_BUNDLE.get()));
            assertTrue(QoMenu.completed(player, "uneasy_alliance_1"));

            // The player still holds one alloy, yet once the errand is recorded the contact shows
            // EXHAUST rather than STRATUS_1.
            qo.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(QoPage.EXHAUST, page(player), "no second errand once the alliance is done");
        }
    }

    @Test
    void theBundleDropsItsLoot() {
        try (Arena arena = new Arena(45_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(QoContent.ALLIANCE_BUNDLE.get()));
            // Using the bundle should use it up and leave its loot in the world as item entities.
            player.getMainHandItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            assertTrue(player.getMainHandItem().isEmpty());
            // Passes if any dropped item entity carries adamantine spice; other drops may sit
            // beside it.
            assertTrue(arena.find(ItemEntity.class).stream().anyMatch(item -> item.getItem().is(UtilityContent.ADAMANTINE_SPICE.get())));
        }
    }

    @Test
    void theIceArtifactSummonsAThermoidThatLeavesAfter320TicksAndCoolsDown() {
        try (Arena arena = new Arena(45_000, 40_300)) {
            ServerPlayer player = arena.player(0, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(QoContent.ICE_ARTIFACT.get()));
            // The first use both summons a thermoid and starts the item's cooldown.
            player.getMainHandItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            // get(0) throws if nothing was summoned, so the summon is checked here too.
            ThermoidEntity thermoid = arena.find(ThermoidEntity.class).get(0);
            assertTrue(player.getCooldowns().isOnCooldown(QoContent.ICE_ARTIFACT.get()));
            // A use during the cooldown must not add a second thermoid, so the count stays at 1.
            player.getMainHandItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            assertEquals(1, arena.find(ThermoidEntity.class).size());
            // After 319 ticks the thermoid is still present, and tick 320 removes it.
            arena.tick(319);
            assertFalse(thermoid.isRemoved());
            arena.tick(1);
            assertTrue(thermoid.isRemoved());
        }
    }
}
