/*
 * Checks the lab machinist NPC and the lab blocks through LabMenu pages inside an Arena. Helpers
 * look up advancements by id and award them, read the open page, and right-click a block's top
 * face. Buttons move through the pages or close the menu, and some pages are gated by
 * advancements: the errand chain awards icebreaker_1, trading needs uneasy_alliance_1, and the
 * assembler needs icebreaker_1. The wallbore test checks drilling and the frozen mode.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.List;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class LabTest {
    /** The shipped advancement; done for the player if given. */
    private static AdvancementHolder advancement(Arena arena, String path, ServerPlayer doneBy) {
        AdvancementHolder holder = arena.level.getServer().getAdvancements().get(LabContent.id(path));
        // Every remaining criterion is awarded one by one, so the advancement ends up done; a null
        // player only looks it up.
        if (doneBy != null) for (String c : doneBy.getAdvancements().getOrStartProgress(holder).getRemainingCriteria()) doneBy.getAdvancements().award(holder, c);
        return holder;
    }

    private static LabPage page(ServerPlayer player) {
        // The assertion fails if the open menu is not a LabMenu, for example after a page has
        // closed it.
        return assertInstanceOf(LabMenu.class, player.containerMenu).page;
    }

    private static void use(Arena arena, ServerPlayer player, BlockPos pos) {
        // This simulates an empty-hand right-click on the top face at the centre of the block.
        arena.level.getBlockState(pos).useWithoutItem(arena.level, player, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    @Test
    void machinistIntroducesItselfThenWalksThePlayerThroughTheErrandChain() {
        try (Arena arena = new Arena(21000, -21000)) {
            LabMachinistEntity npc = arena.spawn(LabContent.LAB_MACHINIST.get(), 0, 0);
            ServerPlayer player = arena.player(2, 0);
            // Both advancements are only looked up here, so their progress can be checked before
            // and after the chain.
            AdvancementHolder errands = advancement(arena, "errands_get", null);
            AdvancementHolder icebreaker = advancement(arena, "icebreaker_1", null);
            // The first interaction shows INTRO and records the persisted introduced flag; after
            // that, interactions open MAIN.
            npc.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(LabPage.INTRO, page(player));
            assertTrue(player.getPersistentData().getCompound("PlayerPersisted").getCompound("thermal_shock_reforged")
                    .getCompound("LabMachinist").getBoolean("QoLabIntroduced"));
            npc.interact(player, InteractionHand.MAIN_HAND);
            assertEquals(LabPage.MAIN, page(player));
            assertFalse(player.containerMenu.clickMenuButton(player, 7), "no such button");
            assertTrue(player.containerMenu.clickMenuButton(player, 1));
            // Button 0 moves ERRAND to ERRAND_B, then to C, then to D; the loop does not click on
            // D, so the award can be checked first.
            for (LabPage next : List.of(LabPage.ERRAND, LabPage.ERRAND_B, LabPage.ERRAND_C, LabPage.ERRAND_D)) {
                assertEquals(next, page(player));
                if (next != LabPage.ERRAND_D) assertTrue(player.containerMenu.clickMenuButton(player, 0));
            }
            assertFalse(player.getAdvancements().getOrStartProgress(icebreaker).isDone());
            // Button 0 on ERRAND_D is the step that opens ERRAND_E and grants both errands_get and
            // icebreaker_1.
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(LabPage.ERRAND_E, page(player));
            assertTrue(player.getAdvancements().getOrStartProgress(errands).isDone());
            assertTrue(player.getAdvancements().getOrStartProgress(icebreaker).isDone());
            // Button 0 on ERRAND_E closes the lab menu.
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertFalse(player.containerMenu instanceof LabMenu);
        }
    }

    @Test
    void machinistTradesOnlyWithAnAllyWhoCanPay() {
        try (Arena arena = new Arena(21100, -21000)) {
            LabMachinistEntity npc = arena.spawn(LabContent.LAB_MACHINIST.get(), 0, 0);
            ServerPlayer player = arena.player(2, 0);
            npc.interact(player, InteractionHand.MAIN_HAND);
            npc.interact(player, InteractionHand.MAIN_HAND);
            // Without the alliance advancement, button 0 on MAIN leads to TRADE_INTRO, not to the
            // shop.
            player.containerMenu.clickMenuButton(player, 0);
            assertEquals(LabPage.TRADE_INTRO, page(player), "not allied yet");

            advancement(arena, "uneasy_alliance_1", player);
            npc.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(LabPage.SHOCK_STICK, page(player));
            // With 2 spice in hand, one trade leaves 1 spice and adds one shock stick.
            player.getInventory().setItem(0, new ItemStack(UtilityContent.ADAMANTINE_SPICE.get(), 2));
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(1, player.getInventory().countItem(UtilityContent.ADAMANTINE_SPICE.get()));
            assertEquals(1, player.getInventory().countItem(BuiltInRegistries.ITEM.get(LabContent.id("shock_stick"))));
        }
    }

    @Test
    void assemblerCraftsFromTheInventoryOnceTheFirstErrandIsDone() {
        try (Arena arena = new Arena(21200, -21000)) {
            BlockPos pos = arena.at(1, 0);
            arena.level.setBlockAndUpdate(pos, LabContent.ASSEMBLER.get().defaultBlockState());
            ServerPlayer player = arena.player(0, 0);
            AdvancementHolder done = advancement(arena, "icebreaker_2", null);
            // Before icebreaker_1, using the assembler shows ASSEMBLER_TOUCH, and openBlock
            // refuses to open ASSEMBLY.
            use(arena, player, pos);
            assertEquals(LabPage.ASSEMBLER_TOUCH, page(player));
            assertFalse(LabContent.openBlock(player, pos, LabPage.ASSEMBLY));

            advancement(arena, "icebreaker_1", player);
            use(arena, player, pos);
            assertEquals(LabPage.ASSEMBLY, page(player));
            Item alloy = MaterialContent.items().get("cryonic_alloy").get();
            player.getInventory().setItem(3, new ItemStack(alloy, 3));
            // 3 + 7 = 10 alloy across two slots; a craft takes 5, leaving 5 in total.
            player.getInventory().setItem(7, new ItemStack(alloy, 7));
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertEquals(5, player.getInventory().countItem(alloy), "five taken across both stacks");
            LabMachineBlockEntity machine = (LabMachineBlockEntity) arena.level.getBlockEntity(pos);
            // The crafted archive cube goes into the machine's slot 0, not into the player's
            // inventory, and icebreaker_2 is awarded.
            assertTrue(machine.getItem(0).is(BuiltInRegistries.ITEM.get(LabContent.id("archive_cube"))));
            assertTrue(player.getAdvancements().getOrStartProgress(done).isDone());
            // A second craft is refused while slot 0 still holds the earlier output.
            assertFalse(player.containerMenu.clickMenuButton(player, 0), "output still full");
        }
    }

    @Test
    void wallboreDrillsShaleFourBlocksBehindUnlessFrozen() {
        try (Arena arena = new Arena(21300, -21000)) {
            BlockPos pos = arena.at(0, 0).above(2);
            // The wallbore faces north and the shale lies 4 blocks south of it, which is the block
            // behind it that it drills.
            arena.level.setBlockAndUpdate(pos.south(4), MaterialContent.blocks().get("shale").get().defaultBlockState());
            BlockState wallbore = LabContent.WALLBORE.get().defaultBlockState().setValue(LabMachineBlock.FACING, Direction.NORTH);
            arena.level.setBlockAndUpdate(pos, wallbore);
            // After 39 ticks, cobbled shale has dropped below the wallbore's height; the drops are
            // then cleared so the frozen check starts from zero.
            arena.tick(20 + 19);
            assertTrue(arena.find(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(MaterialContent.items().get("cobbled_shale").get())
                    && i.getY() < pos.getY()));
            arena.find(ItemEntity.class).forEach(ItemEntity::discard);

            ServerPlayer player = arena.player(3, 0);
            use(arena, player, pos);
            // Using the wallbore sets MODE to 1, and in that mode 60 ticks produce no drops.
            assertEquals(1, arena.level.getBlockState(pos).getValue(LabMachineBlock.MODE));
            arena.tick(60);
            assertTrue(arena.find(ItemEntity.class).isEmpty(), "frozen");
        }
    }

    @Test
    void safeAndStormBatteryOpenTheirPagesAndCloseOnTheButton() {
        try (Arena arena = new Arena(21400, -21000)) {
            ServerPlayer player = arena.player(0, 0);
            arena.level.setBlockAndUpdate(arena.at(1, 0), LabContent.SUSPICIOUS_SAFE.get().defaultBlockState());
            arena.level.setBlockAndUpdate(arena.at(-1, 0), LabContent.STORM_BATTERY.get().defaultBlockState());
            // The safe opens SAFE_1 and its button 0 closes the menu; the storm battery opens
            // SAFE_2.
            use(arena, player, arena.at(1, 0));
            assertEquals(LabPage.SAFE_1, page(player));
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
            assertFalse(player.containerMenu instanceof LabMenu);
            use(arena, player, arena.at(-1, 0));
            assertEquals(LabPage.SAFE_2, page(player));
            // openBlock checks that the page fits the block, so it refuses to open SAFE_1 on the
            // storm battery.
            assertFalse(LabContent.openBlock(player, arena.at(-1, 0), LabPage.SAFE_1), "wrong page for the battery");
        }
    }
}
