/*
 * Runs each NPC's talk menu on a live server. Every test spawns the NPC and a survival player at a
 * spot of its own, calls interact to open the NPC's menu, and presses menu buttons by index with
 * clickMenuButton. It then checks the page, inventory, experience, advancements and dropped items
 * that follow. Button indices depend on the menu and its current page, so each test walks a fixed
 * path, and clickMenuButton returning false marks a refused step. Players and NPCs are removed at
 * the end of each test.
 */
package com.hp.thermalshockreforged.content.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.camera.CameraContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeMenu;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristMenu;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenu;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressPage;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.laut.LautMenu;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;
import com.hp.thermalshockreforged.content.npc.ly.LyContent;
import com.hp.thermalshockreforged.content.npc.ly.LyMenu;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitCharacterEntity;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugMenu;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class NpcTest {
    /**
     * Counts the spots handed out across all tests in the class; it is never reset.
     */
    private static int next;

    private static BlockPos spot() {
        ModHost.get(); // the mod's holders are bound once the host has started
        // Each call moves 40 blocks further east from x 7000, giving 7000, 7040, 7080 and so on,
        // so NPCs of different tests stand far apart.
        return new BlockPos(7000 + 40 * next++, 80, 7000);
    }

    private static ServerLevel level() {
        return ModHost.level();
    }

    private static ServerPlayer player(BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level().getServer(), level(), new GameProfile(UUID.randomUUID(), "visitor"),
                ClientInformation.createDefault());
        // One block east of the NPC's centre.
        player.moveTo(pos.getX() + 1.5, pos.getY(), pos.getZ() + 0.5);
        // Survival is the baseline; the portrait test switches to creative itself to reach its
        // other branch.
        player.setGameMode(GameType.SURVIVAL);
        // The player joins the level, so menus open for it and the packets sent to its connection
        // can be checked later.
        level().addNewPlayer(player);
        return player;
    }

    private static <T extends Mob> T npc(EntityType<T> type, BlockPos pos) {
        T npc = type.create(level());
        // The NPC is centred on the spot's block before it joins the level.
        npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level().addFreshEntity(npc);
        return npc;
    }

    private static void cleanUp(ServerPlayer player, Entity npc) {
        // The player leaves the server's player list before being discarded, undoing addNewPlayer.
        player.getServer().getPlayerList().removePlayer(player);
        player.discard();
        npc.discard();
    }

    /** The shipped advancement. */
    private static AdvancementHolder advancement(String path) {
        return level().getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    @Test
    void floristNavigatesToATradeAndSellsForItsSpices() {
        BlockPos pos = spot();
        var florist = npc(FloristContent.FLORIST.get(), pos);
        ServerPlayer player = player(pos);
        florist.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(FloristPage.MAIN, assertInstanceOf(FloristMenu.class, player.containerMenu).page);
        // Button 1 on MAIN goes to the watering can trade.
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        assertEquals(FloristPage.WATERING_CAN, ((FloristMenu) player.containerMenu).page);
        Item spice = UtilityContent.ADAMANTINE_SPICE.get();
        // Button 0 on that page is the purchase; with no spices in the inventory nothing is
        // bought.
        player.containerMenu.clickMenuButton(player, 0);
        assertEquals(0, player.getInventory().countItem(MaterialContent.items().get("watering_can").get()), "too few spices");
        // Three adamantine spices go into slot 0; one purchase costs one, leaving two.
        player.getInventory().setItem(0, new ItemStack(spice, 3));
        player.containerMenu.clickMenuButton(player, 0);
        assertEquals(1, player.getInventory().countItem(MaterialContent.items().get("watering_can").get()));
        assertEquals(2, player.getInventory().countItem(spice));
        // The sale also sends the npcbuy sound to the buyer's connection.
        assertTrue(player.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundSoundPacket sound
                && sound.getSound().value().getLocation().getPath().equals("npcbuy")));
        // her concierge page stays locked until blasphemy_1
        AdvancementHolder blasphemy1 = advancement("blasphemy_1");
        florist.interact(player, InteractionHand.MAIN_HAND);
        // Interacting again reopens the menu at MAIN, and button 0 from there leads to INFO.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(FloristPage.INFO, ((FloristMenu) player.containerMenu).page);
        // Button 4 is refused for now.
        assertFalse(player.containerMenu.clickMenuButton(player, 4));
        // Awarding the advancement's done criterion lets the same press open CONCIERGE.
        player.getAdvancements().award(blasphemy1, "done");
        assertTrue(player.containerMenu.clickMenuButton(player, 4));
        assertEquals(FloristPage.CONCIERGE, ((FloristMenu) player.containerMenu).page);
        cleanUp(player, florist);
    }

    @Test
    void lyCyclesThroughHerTradePages() {
        BlockPos pos = spot();
        var ly = npc(LyContent.LY.get(), pos);
        ServerPlayer player = player(pos);
        ly.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(LyPage.MAIN, assertInstanceOf(LyMenu.class, player.containerMenu).page);
        // Button 0 opens SNOWDAE; from there button 2 steps forward to SPRINGELATIN and button 1
        // steps back.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(LyPage.SNOWDAE, ((LyMenu) player.containerMenu).page);
        assertTrue(player.containerMenu.clickMenuButton(player, 2));
        assertEquals(LyPage.SPRINGELATIN, ((LyMenu) player.containerMenu).page);
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        assertEquals(LyPage.SNOWDAE, ((LyMenu) player.containerMenu).page);
        cleanUp(player, ly);
    }

    @Test
    void shutterbugIntroGivesTheCameraOnce() {
        BlockPos pos = spot();
        var unette = npc(ShutterbugContent.SHUTTERBUG.get(), pos);
        ServerPlayer player = player(pos);
        unette.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(ShutterbugPage.INTRO_1, assertInstanceOf(ShutterbugMenu.class, player.containerMenu).page);
        // Five presses of button 0 walk from INTRO_1 to INTRO_6, and the camera is handed over
        // along the way.
        for (int i = 0; i < 5; i++) assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(ShutterbugPage.INTRO_6, ((ShutterbugMenu) player.containerMenu).page);
        assertEquals(1, player.getInventory().countItem(CameraContent.CAMERA.get()));
        // A second talk skips the intro and opens MAIN, and the camera count stays at 1, so the
        // camera is not given again.
        unette.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(ShutterbugPage.MAIN, ((ShutterbugMenu) player.containerMenu).page);
        assertEquals(1, player.getInventory().countItem(CameraContent.CAMERA.get()));
        cleanUp(player, unette);
    }

    @Test
    void conciergeErrandEndsWithThePanaceaForPrimordialBlood() {
        BlockPos pos = spot();
        AdvancementHolder blasphemy3 = advancement("blasphemy_3");
        var concierge = npc(ConciergeContent.CONCIERGE.get(), pos);
        ServerPlayer player = player(pos);
        concierge.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(ConciergePage.MAIN, assertInstanceOf(ConciergeMenu.class, player.containerMenu).page);
        // Button 2 from MAIN, then button 0 twice, reaches ERRAND_3.
        for (int i = 0; i < 3; i++) assertTrue(player.containerMenu.clickMenuButton(player, i == 0 ? 2 : 0));
        assertEquals(ConciergePage.ERRAND_3, ((ConciergeMenu) player.containerMenu).page);
        // the errand's step hands over the map to the vilebath castle, marked with a target; a second player is sent to the same place
        assertEquals(Items.FILLED_MAP, player.getInventory().getItem(0).getItem());
        // Reads the first entry of the map's Decorations list from its custom data; 10 is the NBT
        // compound tag type, and the marker's id must be a plus sign.
        CompoundTag target = player.getInventory().getItem(0).get(DataComponents.CUSTOM_DATA).copyTag().getList("Decorations", 10).getCompound(0);
        assertEquals("+", target.getString("id"));
        ServerPlayer second = player(pos);
        concierge.interact(second, InteractionHand.MAIN_HAND);
        // The second player walks the same path and must get an identical decoration, so both maps
        // mark the same target.
        for (int i = 0; i < 3; i++) assertTrue(second.containerMenu.clickMenuButton(second, i == 0 ? 2 : 0));
        assertEquals(target, second.getInventory().getItem(0).get(DataComponents.CUSTOM_DATA).copyTag().getList("Decorations", 10).getCompound(0));
        player.getAdvancements().award(blasphemy3, "done");
        var blood = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(ConciergeContent.id("primordial_blood"));
        Item panacea = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(ConciergeContent.id("panacea"));
        player.getInventory().setItem(0, new ItemStack(blood));
        // With blasphemy_3 awarded and the blood in slot 0, button 0 finishes the quest. The blood
        // is taken, one panacea is given, and the player ends at 25 experience levels.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(ConciergePage.FINISH, ((ConciergeMenu) player.containerMenu).page);
        assertEquals(0, player.getInventory().countItem(blood));
        assertEquals(1, player.getInventory().countItem(panacea));
        assertEquals(25, player.experienceLevel);
        // the quest done, the wide trade page leads to the panacea trade, sold for its spice
        Item spice = UtilityContent.ADAMANTINE_SPICE.get();
        concierge.interact(player, InteractionHand.MAIN_HAND);
        // Reopening after the quest, buttons 1, 0, 2, 2 lead from MAIN to the PANACEA trade page.
        for (int button : new int[] {1, 0, 2, 2}) assertTrue(player.containerMenu.clickMenuButton(player, button));
        assertEquals(ConciergePage.PANACEA, ((ConciergeMenu) player.containerMenu).page);
        // With no spice the purchase is refused.
        assertFalse(player.containerMenu.clickMenuButton(player, 0), "too few spices");
        // One spice in slot 1 pays for one more panacea, making two in all, and is used up.
        player.getInventory().setItem(1, new ItemStack(spice));
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(2, player.getInventory().countItem(panacea));
        assertEquals(0, player.getInventory().countItem(spice));
        // The second player is removed first; both calls discard the same concierge.
        cleanUp(second, concierge);
        cleanUp(player, concierge);
    }

    @Test
    void lautTakesThreePlenkyForTenAdamantineSpice() {
        BlockPos pos = spot();
        AdvancementHolder pets = advancement("babies_or_pets");
        var laut = npc(LautContent.LAUT.get(), pos);
        ServerPlayer player = player(pos);
        laut.interact(player, InteractionHand.MAIN_HAND);
        // Without plenky in the inventory, Laut opens on NEED.
        assertEquals(LautPage.NEED, assertInstanceOf(LautMenu.class, player.containerMenu).page);
        player.getInventory().setItem(0, new ItemStack(GeoDecorContent.item(GeoDecorKind.PLENKY), 3));
        // With three plenky, a new interaction opens HAVE instead.
        laut.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(LautPage.HAVE, ((LautMenu) player.containerMenu).page);
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(LautPage.CONFIRM, ((LautMenu) player.containerMenu).page);
        // Confirming hands over all three plenky and grants babies_or_pets.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(LautPage.ACCEPT, ((LautMenu) player.containerMenu).page);
        assertEquals(0, player.getInventory().countItem(GeoDecorContent.item(GeoDecorKind.PLENKY)));
        assertTrue(player.getAdvancements().getOrStartProgress(pets).isDone());
        // Every ItemEntity within two blocks of the spot is counted; the reward arrives as ten
        // separate item entities.
        var spice = level().getEntities((Entity) null, new AABB(pos).inflate(2), e -> e instanceof ItemEntity);
        assertEquals(10, spice.size());
        spice.forEach(Entity::discard);
        // The menu is closed so the next check sees only what the new interaction opens.
        player.closeContainer();
        player.getInventory().setItem(0, new ItemStack(GeoDecorContent.item(GeoDecorKind.PLENKY), 3));
        laut.interact(player, InteractionHand.MAIN_HAND); // Laut is done: no second quest
        assertFalse(player.containerMenu instanceof LautMenu);
        cleanUp(player, laut);
    }

    @Test
    void portraitCyclesForCreativeKeystoneHoldersAndTalksOtherwise() {
        BlockPos pos = spot();
        PortraitCharacterEntity portrait = npc(PortraitContent.PORTRAIT.get(), pos);
        ServerPlayer player = player(pos);
        portrait.interact(player, InteractionHand.MAIN_HAND);
        // A survival player without a keystone gets the menu type from
        // PortraitContent.menu(false).
        assertEquals(PortraitContent.menu(false), player.containerMenu.getType());
        player.closeContainer();
        player.setGameMode(GameType.CREATIVE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        // In creative with a keystone in hand, interaction changes the portrait's texture to
        // portrait_pente and opens no PortraitMenu.
        portrait.interact(player, InteractionHand.MAIN_HAND);
        assertEquals("portrait_pente", portrait.texture());
        assertFalse(player.containerMenu instanceof com.hp.thermalshockreforged.content.npc.portrait.PortraitMenu);
        cleanUp(player, portrait);
    }

    @Test
    void huntressOpensHerMainPage() {
        BlockPos pos = spot();
        var huntress = npc(HuntressContent.NPC.get(), pos);
        ServerPlayer player = player(pos);
        huntress.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(HuntressPage.MAIN, assertInstanceOf(HuntressMenu.class, player.containerMenu).page);
        cleanUp(player, huntress);
    }

    @Test
    void benzorExchangesSpiceForExperience() {
        BlockPos pos = spot();
        var benzor = npc(BenzorContent.BENZOR.get(), pos);
        ServerPlayer player = player(pos);
        benzor.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(BenzorPage.MAIN, assertInstanceOf(BenzorMenu.class, player.containerMenu).page);
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        // SPICE_INTRO may or may not come after button 1, so the extra press of button 0 is made
        // only when that page shows.
        if (((BenzorMenu) player.containerMenu).page == BenzorPage.SPICE_INTRO) {
            assertTrue(player.containerMenu.clickMenuButton(player, 0));
        }
        BenzorMenu menu = assertInstanceOf(BenzorMenu.class, player.containerMenu);
        assertEquals(BenzorPage.SPICE, menu.page);
        // Two mithral spices are set straight into the menu's slot 1.
        menu.getSlot(1).set(new ItemStack(com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent.MITHRAL_SPICE.get(), 2));
        // Button 0 on SPICE takes the whole slot and pays 8 experience points for the two spices.
        assertTrue(menu.clickMenuButton(player, 0));
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertEquals(8, player.totalExperience);
        cleanUp(player, benzor);
    }

    @Test
    void legacyEnglishNpcNamesBecomeTranslatedOnJoin() {
        BlockPos pos = spot();
        var laut = LautContent.LAUT.get().create(level());
        // An NPC spawned with the literal English name Laut has it replaced on joining the level;
        // the name reads back as the translation key and is shown above the entity.
        laut.setCustomName(Component.literal("Laut"));
        laut.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level().addFreshEntity(laut);
        assertEquals("entity.thermal_shock_reforged.laut", laut.getCustomName().getString());
        assertTrue(laut.isCustomNameVisible());
        var renamed = LautContent.LAUT.get().create(level());
        // Any other custom name, such as Bob, is left as it is.
        renamed.setCustomName(Component.literal("Bob"));
        level().addFreshEntity(renamed);
        assertEquals("Bob", renamed.getCustomName().getString());
        laut.discard();
        renamed.discard();
    }
}
