/*
 * Tests the whisper's menu and how it reacts to a hit. Right-clicking it opens a WhisperMenu on
 * its main page. Menu button ids switch pages or run a trade. An attack removes the whisper
 * without lowering its health. The whisper spawns with no AI at BASE, and each test places a
 * player two blocks away in a different direction and drives the menu that player has open.
 */
package com.hp.thermalshockreforged.entity.whisper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class WhisperTest {
    private static final BlockPos BASE = new BlockPos(9500, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    private static WhisperEntity whisper(ServerLevel level) {
        WhisperEntity whisper = WhisperContent.WHISPER.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        whisper.setNoAi(true);
        return whisper;
    }

    @Test
    void rightClickOpensTheMainPageWhoseButtonRoutesToInfo() {
        ServerLevel level = ModHost.level();
        WhisperEntity whisper = whisper(level);
        ServerPlayer player = player(level, BASE.east(2));

        // interactOn goes through the whisper's interaction, which leaves the opened menu in
        // player.containerMenu.
        player.interactOn(whisper, InteractionHand.MAIN_HAND);
        WhisperMenu main = assertInstanceOf(WhisperMenu.class, player.containerMenu);
        assertEquals(WhisperPage.MAIN, main.page);
        // Id 9 is not a button on the main page, so clickMenuButton returns false. Id 0 is
        // accepted and leads to the info page.
        assertFalse(main.clickMenuButton(player, 9));
        assertTrue(main.clickMenuButton(player, 0));
        // The page is read from whatever menu the player now has open, not from main.
        assertEquals(WhisperPage.INFO, ((WhisperMenu) player.containerMenu).page);
        whisper.discard();
        player.discard();
    }

    @Test
    void theMalachiteTradeTakesItsSpiceAndGivesMalachite() {
        ServerLevel level = ModHost.level();
        WhisperEntity whisper = whisper(level);
        ServerPlayer player = player(level, BASE.north(2));

        player.interactOn(whisper, InteractionHand.MAIN_HAND);
        // On the main page, button 1 leads to the malachite trade page.
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        WhisperMenu trade = assertInstanceOf(WhisperMenu.class, player.containerMenu);
        assertEquals(WhisperPage.MALACHITE, trade.page);
        Item malachite = MaterialContent.items().get("malachite").get();
        // Two spices go into slot 0, so one trade must take exactly one of them and give exactly
        // one malachite.
        player.getInventory().setItem(0, new ItemStack(UtilityContent.ADAMANTINE_SPICE.get(), 2));
        assertTrue(trade.clickMenuButton(player, 0));
        assertEquals(1, player.getInventory().countItem(malachite));
        assertEquals(1, player.getInventory().countItem(UtilityContent.ADAMANTINE_SPICE.get()));
        // the left button goes to the page before it in the cycle
        assertTrue(trade.clickMenuButton(player, 2));
        assertEquals(WhisperPage.DISC, ((WhisperMenu) player.containerMenu).page);
        whisper.discard();
        player.discard();
    }

    @Test
    void anyHitMakesTheWhisperVanishUnharmed() {
        ServerLevel level = ModHost.level();
        WhisperEntity whisper = whisper(level);
        ServerPlayer player = player(level, BASE.west(2));

        // A plain player attack: the whisper is removed within this call and keeps its full
        // health.
        player.attack(whisper);
        assertTrue(whisper.isRemoved());
        assertEquals(whisper.getMaxHealth(), whisper.getHealth());
        player.discard();
    }
}
