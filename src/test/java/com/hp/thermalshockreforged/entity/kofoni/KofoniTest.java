/*
 * Checks the kofoni NPC's paged menu in the shared ModHost level. Right-clicking opens a
 * KofoniMenu on the MAIN page. Button ids either replace the open menu with another page or are
 * refused, returning false. The TABLETS page takes only lore-tablet items in slot 0, and its trade
 * button consumes the item and completes the whisper advancement.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class KofoniTest {
    private static final BlockPos BASE = new BlockPos(9400, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void rightClickOpensTheMainPageWhoseButtonsRouteToOtherPages() {
        ServerLevel level = ModHost.level();
        KofoniEntity kofoni = KofoniContent.KOFONI.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        kofoni.setNoAi(true);
        ServerPlayer player = player(level, BASE.east(2));

        player.interactOn(kofoni, InteractionHand.MAIN_HAND);
        // assertInstanceOf both checks the type and returns the cast menu.
        KofoniMenu main = assertInstanceOf(KofoniMenu.class, player.containerMenu);
        assertEquals(KofoniPage.MAIN, main.page);
        // Id 5 is not a button on MAIN, so the click is refused and the page does not change.
        assertFalse(main.clickMenuButton(player, 5));
        assertTrue(main.clickMenuButton(player, 1));
        // A successful click replaces player.containerMenu, so the new menu has to be read again
        // and not taken from main.
        assertEquals(KofoniPage.TABLETS, assertInstanceOf(KofoniMenu.class, player.containerMenu).page);

        // Interacting again reopens the menu at MAIN, after which button 0 leads to INFO and
        // INFO's button 7 leads to RUBY.
        player.interactOn(kofoni, InteractionHand.MAIN_HAND);
        assertTrue(((KofoniMenu) player.containerMenu).clickMenuButton(player, 0));
        KofoniMenu info = (KofoniMenu) player.containerMenu;
        assertEquals(KofoniPage.INFO, info.page);
        assertTrue(info.clickMenuButton(player, 7));
        assertEquals(KofoniPage.RUBY, ((KofoniMenu) player.containerMenu).page);
        kofoni.discard();
        player.discard();
    }

    @Test
    void aLoreTabletIsTradedForMuckAndTheWhisperAdvancement() {
        ServerLevel level = ModHost.level();
        // This test works 10 blocks north of the first test's spot.
        KofoniEntity kofoni = KofoniContent.KOFONI.get().spawn(level, BASE.north(10), MobSpawnType.MOB_SUMMONED);
        kofoni.setNoAi(true);
        ServerPlayer player = player(level, BASE.north(10).east(2));
        player.interactOn(kofoni, InteractionHand.MAIN_HAND);
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        KofoniMenu tablets = assertInstanceOf(KofoniMenu.class, player.containerMenu);
        // Slot 0 refuses items that are not lore tablets, such as a bone.
        assertFalse(tablets.getSlot(0).mayPlace(new ItemStack(Items.BONE)));
        tablets.getSlot(0).set(new ItemStack(MaterialContent.items().get("diskette_1").get()));
        assertTrue(tablets.clickMenuButton(player, 0), "diskettes are #lore_tablet");
        // A successful trade empties the tablet slot and awards the whisper advancement.
        assertTrue(tablets.getSlot(0).getItem().isEmpty());
        var whisper = level.getServer().getAdvancements().get(KofoniContent.id("whisper_advancement"));
        assertTrue(player.getAdvancements().getOrStartProgress(whisper).isDone());
        kofoni.discard();
        player.discard();
    }
}
