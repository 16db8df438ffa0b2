/*
 * Exercises the geo decor blocks one behaviour at a time on the shared test server level:
 * multi-part placement, containers, caches, cakes, the fabricator, altars and more. Each test gets
 * its own empty position from spot() and works through the small helpers. player() adds a survival
 * player close by, use() clicks a block the way the game does, around() finds spawned entities and
 * leave() removes the player afterwards. Some tests change shared state, such as a game rule or
 * the server config, and put it back before they finish. Entities they spawn are discarded so that
 * later tests don't count them.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.dialogue.DialogueContent;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.hp.thermalshockreforged.content.npc.sopel.SopelMenu;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class GeoDecorTest {
    /**
     * Static counter shared by every test in this class, so each call to spot() gets a new
     * position whatever order the tests run in.
     */
    private static int next;

    /** A fresh empty spot of its own for each test, far from other test classes. */
    private static BlockPos spot() {
        ModHost.get(); // the mod's holders are bound once the host has started
        // Positions step 40 blocks east along X. For example, the first call gives 5000,80,5000
        // and the third gives 5080,80,5000, which leaves room for the 8-block floors and search
        // boxes.
        return new BlockPos(5000 + 40 * next++, 80, 5000);
    }

    private static ServerLevel level() {
        return ModHost.level();
    }

    /** The world is empty: a floor keeps what spawns around pos from falling away. */
    private static void floor(BlockPos pos, int radius) {
        // betweenClosed includes both corners, so a radius of 8 lays a 17×17 obsidian square one
        // block below pos.
        for (BlockPos cell : BlockPos.betweenClosed(pos.offset(-radius, -1, -radius), pos.offset(radius, -1, radius))) {
            level().setBlock(cell, Blocks.OBSIDIAN.defaultBlockState(), 3);
        }
    }

    private static ServerPlayer player(String name, BlockPos near) {
        ServerLevel level = level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), name),
                ClientInformation.createDefault());
        // The player stands 2.5 blocks east of the spot at its height: close enough to reach the
        // block but not on top of it.
        player.moveTo(near.getX() + 2.5, near.getY(), near.getZ() + 0.5);
        player.setGameMode(GameType.SURVIVAL);
        // addNewPlayer adds the player to the level's entities and players, unlike the bare
        // constructor the other test classes use.
        level.addNewPlayer(player);
        return player;
    }

    private static void leave(ServerPlayer player) {
        // Taking the player off the server's player list and discarding it keeps it out of later
        // tests, which could otherwise see or count it.
        player.getServer().getPlayerList().removePlayer(player);
        player.discard();
    }

    private static void place(GeoDecorKind kind, BlockPos pos) {
        level().setBlock(pos, GeoDecorContent.block(kind).defaultBlockState(), 3);
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // The click goes through the player's game mode with whatever is in the main hand, so
        // block use and item use run in the same order as a real right click on the block's top
        // face.
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    private static List<Entity> around(BlockPos pos, double range, Predicate<Entity> filter) {
        // Passing null as the excluded entity leaves no entity out. The box is the block's unit
        // cube grown by range on every side, so a range of 1 searches a 3×3×3 cube.
        return level().getEntities((Entity) null, new AABB(pos).inflate(range), filter);
    }

    /** The shipped advancement. */
    private static AdvancementHolder advancement(String path) {
        // Returns null if the advancement is not loaded, which would make the later progress
        // lookups fail.
        return level().getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    /** An item the mod registers outside its material list. */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    private static ItemStack material(String id, int count) {
        return new ItemStack(MaterialContent.items().get(id).get(), count);
    }

    private static boolean sawMessage(ServerPlayer player, String key) {
        // Unlike the camera test's exact key match, this one matches when the message's plain
        // string contains key.
        return player.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundSystemChatPacket chat
                && chat.content().getString().contains(key));
    }

    private static boolean heard(ServerPlayer player, net.minecraft.sounds.SoundEvent sound) {
        // Compares the sound event by identity against the holder's value in every sound packet
        // sent to the player.
        return player.connection.sentPackets().stream().anyMatch(p -> p instanceof net.minecraft.network.protocol.game.ClientboundSoundPacket packet
                && packet.getSound().value() == sound);
    }

    @Test
    void multiPartDecorPlacesItsPartsOnlyWithRoomAndBreaksWhole() {
        BlockPos pos = spot();
        ServerPlayer player = player("builder", pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GeoDecorContent.item(GeoDecorKind.SHALE_PILLAR)));
        level().setBlock(pos.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        // Clicking the top of the floor block places the pillar one block up, at pos, with two
        // part blocks stacked above it, three blocks tall in all.
        use(player, pos.below());
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.SHALE_PILLAR)));
        assertTrue(level().getBlockState(pos.above()).is(GeoDecorContent.DECOR_PART.get()));
        assertTrue(level().getBlockState(pos.above(2)).is(GeoDecorContent.DECOR_PART.get()));
        // no room: a block where the top part would go
        BlockPos blocked = pos.east(4);
        level().setBlock(blocked.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        // Only the cell where the top part would go is filled, which is enough to stop the whole
        // pillar from being placed.
        level().setBlock(blocked.above(2), Blocks.OBSIDIAN.defaultBlockState(), 3);
        // The hand is refilled because the first placement used up the held pillar item.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GeoDecorContent.item(GeoDecorKind.SHALE_PILLAR)));
        use(player, blocked.below());
        assertTrue(level().getBlockState(blocked).isAir());
        // breaking a part breaks the main block and the other part
        assertTrue(player.gameMode.destroyBlock(pos.above(2)));
        assertTrue(level().getBlockState(pos).isAir());
        assertTrue(level().getBlockState(pos.above()).isAir());
        assertTrue(level().getBlockState(pos.above(2)).isAir());
        leave(player);
    }

    @Test
    void decorContainerTakesItemsFromAHopperAbove() {
        BlockPos pos = spot();
        place(GeoDecorKind.GOLDEN_PILLAR, pos);
        // The item handler capability is asked for on the top face, the side a hopper above would
        // push into.
        var handler = level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        assertEquals(9, handler.getSlots());
        // With simulate false, insertItem really stores the items. An empty remainder means all 5
        // rough rubies fit into slot 0.
        assertTrue(handler.insertItem(0, material("rough_ruby", 5), false).isEmpty());
        assertEquals(5, ((GeoDecorBlockEntity) level().getBlockEntity(pos)).getItem(0).getCount());
    }

    @Test
    void cryonicCacheOpensOnlyWithAKeyAndDropsItsLoot() {
        BlockPos pos = spot();
        place(GeoDecorKind.CRYONIC_CACHE, pos);
        ServerPlayer player = player("looter", pos);
        // The hand is empty on the first use, so the cache stays locked and only sends its locked
        // message.
        use(player, pos);
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.CRYONIC_CACHE)));
        assertTrue(sawMessage(player, "message.thermal_shock_reforged.cache.locked"));
        player.setItemInHand(InteractionHand.MAIN_HAND, material("cryonic_key", 2));
        use(player, pos);
        assertTrue(level().getBlockState(pos).isAir());
        // Holding 2 keys leaves 1, so opening the cache takes exactly one key.
        assertEquals(1, player.getMainHandItem().getCount());
        // Exactly one cryonic energy item entity is expected within a block of the cache.
        assertEquals(1, around(pos, 1, e -> e instanceof ItemEntity item && item.getItem().is(material("cryonic_energy", 1).getItem())).size());
        leave(player);
    }

    @Test
    void trappedCryonicCacheSpawnsBonerahnaAndClearsTheCage() {
        BlockPos pos = spot();
        // The trapped pad under the cache is what turns this into the trapped variant. The cage
        // block 3 blocks east is a trapped darksteel block that the release is expected to clear.
        place(GeoDecorKind.TRAPPED_CACHE_PAD, pos.below());
        place(GeoDecorKind.CRYONIC_CACHE, pos);
        BlockPos cage = pos.east(3);
        level().setBlock(cage, MaterialContent.blocks().get("trapped_darksteel_block").get().defaultBlockState(), 3);
        ServerPlayer player = player("trapped", pos);
        // Even with an empty hand, one use opens the trapped cache, unlike the plain cache in the
        // previous test.
        use(player, pos);
        assertTrue(level().getBlockState(pos).isAir());
        assertTrue(level().getBlockState(pos.below()).isAir());
        assertTrue(level().getBlockState(cage).isAir());
        List<Entity> mobs = around(pos, 2, e -> e.getType() == com.hp.thermalshockreforged.entity.fauna.FaunaEntities.BONERAHNA.get());
        // Exactly nine bonerahna are expected within 2 blocks of the cache; they are discarded so
        // later tests don't count them.
        assertEquals(9, mobs.size());
        mobs.forEach(Entity::discard);
        leave(player);
    }

    @Test
    void enchantedCacheOpensOnlyOnACachePad() {
        BlockPos pos = spot();
        place(GeoDecorKind.ENCHANTED_CACHE, pos);
        ServerPlayer player = player("enchanter", pos);
        // The first use, with no pad under the block, must leave the cache in place.
        use(player, pos);
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.ENCHANTED_CACHE)));
        place(GeoDecorKind.FERROUS_CACHE_PAD, pos.below());
        use(player, pos);
        assertTrue(level().getBlockState(pos).isAir());
        // Any item entity counts here, so the test checks only that one drop appears, not what it
        // is.
        assertEquals(1, around(pos, 1, e -> e instanceof ItemEntity).size());
        leave(player);
    }

    @Test
    void grandBlasphemerStartsOnceAndAwardsBlasphemy2() {
        BlockPos pos = spot();
        AdvancementHolder blasphemy = advancement("blasphemy_2");
        place(GeoDecorKind.GRAND_BLASPHEMER, pos);
        ServerPlayer player = player("blasphemer", pos);
        // The first use sets the UsedHole flag, moves the block to PHASE 1 and completes
        // blasphemy_2 for the user.
        use(player, pos);
        var entity = (GrandBlasphemerBlockEntity) level().getBlockEntity(pos);
        assertTrue(entity.getPersistentData().getBoolean("UsedHole"));
        assertEquals(1, level().getBlockState(pos).getValue(GrandBlasphemerBlock.PHASE));
        assertTrue(player.getAdvancements().getOrStartProgress(blasphemy).isDone());
        // The ProcessToken saved after the first use must be the same after a second use; that
        // unchanged token is how the test shows the process starts only once.
        UUID token = entity.getPersistentData().getUUID("ProcessToken");
        use(player, pos);
        assertEquals(token, entity.getPersistentData().getUUID("ProcessToken"));
        leave(player);
    }

    @Test
    void suspiciousCavebloomerSummonsBloomlingsThenTheBoss() {
        BlockPos pos = spot();
        // The floor stops the spawned buddings from falling away before they are counted.
        floor(pos, 8);
        place(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER, pos);
        ServerPlayer player = player("bloomer", pos);
        player.setGameMode(GameType.CREATIVE); // the bloomlings go for survival players
        Predicate<Entity> budding = e -> e.getType() == com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent.BUDDING.get();
        use(player, pos);
        assertTrue(level().getBlockState(pos).getValue(SuspiciousCavebloomerBlock.SPAWNING));
        assertEquals(1, level().getBlockState(pos).getValue(GeoDecorBlock.ANIMATION));
        // Right after the first use, SPAWNING is true, ANIMATION is 1 and one budding already
        // exists within 16 blocks.
        assertEquals(1, around(pos, 16, budding).size());
        // After 40 level ticks the spawning has finished and four buddings exist in total.
        for (int i = 0; i < 40; i++) level().tick(() -> true);
        assertFalse(level().getBlockState(pos).getValue(SuspiciousCavebloomerBlock.SPAWNING));
        List<Entity> bloomlings = around(pos, 16, budding);
        assertEquals(4, bloomlings.size());
        // While the bloomlings are alive, using the block again does nothing, and the block stays.
        use(player, pos);
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER)));
        bloomlings.forEach(Entity::discard);
        // Once the bloomlings are discarded, the next use removes the block and leaves one angry
        // cavebloomer within 2 blocks.
        use(player, pos);
        assertTrue(level().getBlockState(pos).isAir());
        List<Entity> boss = around(pos, 2, e -> e.getType() == com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent.ANGRY.get());
        assertEquals(1, boss.size());
        boss.forEach(Entity::discard);
        leave(player);
    }

    @Test
    void brimstoneCakeIsEatenInThreePhases() {
        BlockPos pos = spot();
        place(GeoDecorKind.BRIMSTONE_CAKE, pos);
        ServerPlayer player = player("caker", pos);
        // Starting at food level 2 makes the gains easy to read: the first bite brings it to 5
        // (+3), and after 20 server ticks it reaches 14, another +9.
        player.getFoodData().setFoodLevel(2);
        use(player, pos);
        assertEquals(5, player.getFoodData().getFoodLevel());
        assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.FIRE_RESISTANCE));
        // CAKE_ANIMATION 1 marks the bite in progress; while it is set, another use gives no food.
        assertEquals(1, level().getBlockState(pos).getValue(BrimstoneCakeBlock.CAKE_ANIMATION));
        use(player, pos); // the slice is already taken: no second helping
        assertEquals(5, player.getFoodData().getFoodLevel());
        // Server ticks, not level ticks, run the delay that finishes eating and removes the cake.
        for (int i = 0; i < 20; i++) level().getServer().tickServer(() -> true);
        assertTrue(level().getBlockState(pos).isAir());
        assertEquals(14, player.getFoodData().getFoodLevel());
        leave(player);
    }

    @Test
    void ferroCakeIsEatenInThreePhasesUnderResistance() {
        BlockPos pos = spot();
        place(GeoDecorKind.FERRO_CAKE, pos);
        ServerPlayer player = player("ferro", pos);
        player.getFoodData().setFoodLevel(2);
        // The same food steps as the brimstone cake, 2 → 5 at once and 14 after 20 ticks, but with
        // damage resistance instead of fire resistance.
        use(player, pos);
        assertEquals(5, player.getFoodData().getFoodLevel());
        assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.DAMAGE_RESISTANCE));
        for (int i = 0; i < 20; i++) level().getServer().tickServer(() -> true);
        assertTrue(level().getBlockState(pos).isAir());
        assertEquals(14, player.getFoodData().getFoodLevel());
        leave(player);
    }

    @Test
    void starlightBottleIsDrunkWithAStraw() {
        BlockPos pos = spot();
        place(GeoDecorKind.BOTTLE_OF_STARLIGHT, pos);
        ServerPlayer player = player("drinker", pos);
        player.getFoodData().setFoodLevel(2);
        // With an empty hand the bottle is left alone; only a held drinking straw lets the player
        // drink.
        use(player, pos);
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.BOTTLE_OF_STARLIGHT)));
        player.setItemInHand(InteractionHand.MAIN_HAND, material("drinking_straw", 1));
        use(player, pos);
        // Drinking swaps the block for an empty big glass bottle and raises food from 2 to 7 (+5).
        assertTrue(level().getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE)));
        assertEquals(7, player.getFoodData().getFoodLevel());
        leave(player);
    }

    @Test
    void surgePylonFrostbitesSurvivalPlayersOnly() {
        BlockPos pos = spot();
        place(GeoDecorKind.SURGE_PYLON, pos);
        ServerPlayer survivor = player("survivor", pos);
        ServerPlayer creative = player("creator", pos);
        creative.setGameMode(GameType.CREATIVE);
        // One random tick is called directly instead of waiting for the level to pick the block.
        // Both players stand at the same spot, so only game mode separates them.
        level().getBlockState(pos).randomTick(level(), pos, level().random);
        assertTrue(survivor.hasEffect(StatusContent.FROSTBITE));
        assertFalse(creative.hasEffect(StatusContent.FROSTBITE));
        leave(survivor);
        leave(creative);
    }

    @Test
    void fabricatorOpensItsGuideAndFabricatesAGhostglassPickFromTheInventory() {
        BlockPos pos = spot();
        place(GeoDecorKind.FABRICATOR, pos);
        ServerPlayer player = player("fabricator", pos);
        use(player, pos);
        // Using the fabricator opens its menu on the TOOLS page.
        FabricatorMenu menu = assertInstanceOf(FabricatorMenu.class, player.containerMenu);
        assertEquals(FabricatorPage.TOOLS, menu.page());
        // Page buttons are numbered from SELECT_BUTTON upward by page ordinal, so SELECT_BUTTON
        // plus GHOSTGLASS_PICK's ordinal selects that page.
        assertTrue(menu.clickMenuButton(player, FabricatorMenu.SELECT_BUTTON + FabricatorPage.GHOSTGLASS_PICK.ordinal()));
        assertEquals(FabricatorPage.GHOSTGLASS_PICK, menu.page());
        // The ingredients sit in the player's inventory, not the menu. Two cryonic alloys go in
        // slot 0 so the test can check that exactly one is used.
        player.getInventory().setItem(0, material("cryonic_alloy", 2));
        player.getInventory().setItem(1, new ItemStack(item("shale_ghostglass")));
        // Button 0 fabricates; it fails while menu slot 1, the energy slot, is empty.
        assertFalse(menu.clickMenuButton(player, 0), "no energy");
        menu.getSlot(1).set(material("cryonic_energy", 1));
        menu.getSlot(0).set(material("ruby", 1));
        // Menu slot 0 is the output; an unrelated item already there stops fabrication.
        assertFalse(menu.clickMenuButton(player, 0), "the output holds another item");
        menu.getSlot(0).set(ItemStack.EMPTY);
        // On success, the pick appears in the output, one alloy and the ghostglass leave the
        // inventory, and the energy in slot 1 is used up.
        assertTrue(menu.clickMenuButton(player, 0));
        assertTrue(menu.getSlot(0).getItem().is(item("ghostglass_pick")));
        assertEquals(1, player.getInventory().getItem(0).getCount());
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        leave(player);
    }

    @Test
    void pylonCoreOnAnAltarTurnsIntoLootUnlessProgressionLocksIt() throws Exception {
        BlockPos pos = spot();
        var rules = level().getGameRules();
        var enforce = rules.getRule(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION);
        // The rule's earlier value is saved so the finally block can restore it for other tests,
        // even when an assertion fails.
        boolean before = enforce.get();
        try {
            enforce.set(false, level().getServer());
            place(GeoDecorKind.FRIGID_ALTAR, pos.below());
            place(GeoDecorKind.PYLON_CORE, pos);
            // Two server ticks after placement, the core on the frigid altar shows ANIMATION 1.
            for (int i = 0; i < 2; i++) level().getServer().tickServer(() -> true);
            assertEquals(1, level().getBlockState(pos).getValue(GeoDecorBlock.ANIMATION));
            // Another 38 ticks makes forty in total, after which the core is gone and one cryonic
            // energy item lies within 2 blocks.
            for (int i = 0; i < 38; i++) level().getServer().tickServer(() -> true);
            assertTrue(level().getBlockState(pos).isAir(), "forty ticks after it was placed");
            assertEquals(1, around(pos, 2, e -> e instanceof ItemEntity item && item.getItem().is(MaterialContent.items().get("cryonic_energy").get())).size());
            // on the ferrous altar too, but while progression is enforced and the altars are still locked, the core blows up instead
            enforce.set(true, level().getServer());
            BlockPos locked = spot();
            place(GeoDecorKind.FERROUS_ALTAR, locked.below());
            place(GeoDecorKind.PYLON_CORE, locked);
            // Sixty ticks gives the locked core time to finish. It must be gone and leave no
            // cryonic energy behind.
            for (int i = 0; i < 60; i++) level().getServer().tickServer(() -> true);
            assertTrue(level().getBlockState(locked).isAir());
            assertEquals(0, around(locked, 2, e -> e instanceof ItemEntity item && item.getItem().is(MaterialContent.items().get("cryonic_energy").get())).size());
            // unless the world's config says pylon cores do not explode: then the locked core stays
            try (AutoCloseable edited = ModHost.editServerConfig("pylonCoresExplode = true", "pylonCoresExplode = false")) {
                BlockPos kept = spot();
                place(GeoDecorKind.FERROUS_ALTAR, kept.below());
                place(GeoDecorKind.PYLON_CORE, kept);
                for (int i = 0; i < 60; i++) level().getServer().tickServer(() -> true);
                assertTrue(level().getBlockState(kept).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE)));
            }
        } finally {
            enforce.set(before, level().getServer());
        }
    }

    @Test
    void dialogueDecorOpensTheVariantsPageWhileTheVariantHolds() {
        BlockPos pos = spot();
        // The block is set directly with VARIANT 3, so the dialogue page opened must be the
        // civilian page for variant 3.
        level().setBlock(pos, GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 3), 3);
        ServerPlayer player = player("listener", pos);
        use(player, pos);
        assertEquals(DialogueContent.type(DialoguePage.civilian(3)), player.containerMenu.getType());
        assertTrue(player.containerMenu.stillValid(player));
        // Changing the block's VARIANT while the menu is open must make stillValid fail, so the
        // menu holds only while the variant it opened for stays the same.
        level().setBlock(pos, level().getBlockState(pos).setValue(DialogueBlock.VARIANT, 4), 3);
        assertFalse(player.containerMenu.stillValid(player));
        leave(player);
    }

    @Test
    void deskDirectorLeadsThroughTheIntroToTheBetaCompletion() {
        BlockPos pos = spot();
        AdvancementHolder beta = advancement("beta_complete");
        place(GeoDecorKind.DESK_DIRECTOR, pos);
        ServerPlayer player = player("director", pos);
        use(player, pos);
        // Each of the four intro pages must be the open SopelMenu page, and button 0 moves on to
        // the next.
        for (SopelPage page : List.of(SopelPage.INTRO_1, SopelPage.INTRO_2, SopelPage.INTRO_3, SopelPage.INTRO_4)) {
            SopelMenu menu = assertInstanceOf(SopelMenu.class, player.containerMenu);
            assertEquals(page, menu.page);
            assertTrue(menu.clickMenuButton(player, 0));
        }
        assertEquals(SopelPage.CHOICE, ((SopelMenu) player.containerMenu).page);
        // On the CHOICE page, button 0 leads to the YES page and completes the beta_complete
        // advancement.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(SopelPage.YES, ((SopelMenu) player.containerMenu).page);
        assertTrue(player.getAdvancements().getOrStartProgress(beta).isDone());
        leave(player);
    }

    @Test
    void rinthiumButtonGivesAShortPulse() {
        BlockPos pos = spot();
        place(GeoDecorKind.RINTHIUM_BUTTON, pos);
        ServerPlayer player = player("presser", pos);
        use(player, pos);
        // Pressing gives full signal strength, 15, on the block's up side.
        assertEquals(15, level().getBlockState(pos).getSignal(level(), pos, Direction.UP));
        // After 21 level ticks the signal is back to 0, which bounds how long the pulse lasts.
        for (int i = 0; i < 21; i++) level().tick(() -> true);
        assertEquals(0, level().getBlockState(pos).getSignal(level(), pos, Direction.UP));
        leave(player);
    }

    @Test
    void redeemCommandGivesTheTrophyOnceToDev() throws Exception {
        BlockPos pos = spot();
        ServerPlayer dev = player("Dev", pos);
        var dispatcher = level().getServer().getCommands().getDispatcher();
        // The command runs twice for the player named "Dev", and only one trophy is given.
        dispatcher.execute("TSredeem", dev.createCommandSourceStack());
        dispatcher.execute("TSredeem", dev.createCommandSourceStack());
        assertEquals(1, dev.getInventory().countItem(GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY)));
        ServerPlayer other = player("Steve", pos);
        // A player with another name gets no trophy.
        dispatcher.execute("TSredeem", other.createCommandSourceStack());
        assertEquals(0, other.getInventory().countItem(GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY)));
        // the claim outlives death: the respawned Dev gets nothing more
        ServerPlayer respawned = player("Dev", pos);
        // The Clone event is posted with its death flag set, as on a respawn, from the old Dev
        // player to a new one. The redeem claim has to carry over, so the new player gets no
        // trophy.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone(respawned, dev, true));
        dispatcher.execute("TSredeem", respawned.createCommandSourceStack());
        assertEquals(0, respawned.getInventory().countItem(GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY)));
        leave(dev);
        leave(other);
        leave(respawned);
    }

    @Test
    void shalePotsSometimesReleaseASkullscorWhenBroken() {
        BlockPos pos = spot();
        ServerPlayer player = player("potter", pos);
        int skullscors = 0;
        // Breaking the pot 400 times gives a count from chance. The test needs at least one
        // skullscor and fewer than 40, which is under one in ten breaks.
        for (int i = 0; i < 400; i++) {
            place(GeoDecorKind.SHALE_POT, pos);
            assertTrue(player.gameMode.destroyBlock(pos));
            List<Entity> spawned = around(pos, 1, e -> e.getType() == com.hp.thermalshockreforged.entity.pots.PotContent.SKULLSCOR.get());
            skullscors += spawned.size();
            // Each round's skullscors are discarded after counting so the next round doesn't count
            // them again.
            spawned.forEach(Entity::discard);
        }
        assertTrue(skullscors > 0 && skullscors < 40, "skullscors: " + skullscors);
        leave(player);
    }

    @Test
    void sanctumReleaseOpensCapsulesIntoTheirMobs() {
        // Moving 400 blocks south keeps the release, which acts around its anchor, away from the
        // other tests' spots along Z 5000.
        BlockPos anchor = spot().south(400);
        BlockPos pos = anchor.east(3);
        // The capsule is 3 blocks east of the anchor with VARIANT 2, and one frostilyte gunner is
        // expected to come out of it.
        level().setBlock(pos, GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 2), 3);
        com.hp.thermalshockreforged.world.sanctum.SanctumRelease.release(level(), anchor.getCenter());
        assertTrue(level().getBlockState(pos).isAir());
        List<Entity> gunners = around(pos, 2, e -> e.getType() == com.hp.thermalshockreforged.entity.sanctum.SanctumContent.FROSTILYTE_GUNNER.get());
        assertEquals(1, gunners.size());
        gunners.forEach(Entity::discard);
    }

    @Test
    void largeJellercelFillsAndClearsItsCollisionCells() {
        BlockPos pos = spot();
        place(GeoDecorKind.LARGE_JELLERCEL, pos);
        // betweenClosed from pos to pos+1 on every axis covers a 2×2×2 cube. Each of the seven
        // cells other than the main block must be a collision block.
        for (BlockPos cell : BlockPos.betweenClosed(pos, pos.offset(1, 1, 1))) {
            if (!cell.equals(pos)) assertTrue(level().getBlockState(cell).is(GeoDecorContent.JELLERCEL_COLLISION.get()), cell.toString());
        }
        // Setting only the main block to air must also clear all seven collision cells.
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        for (BlockPos cell : BlockPos.betweenClosed(pos, pos.offset(1, 1, 1))) assertTrue(level().getBlockState(cell).isAir());
    }

    @Test
    void pyrogenicPylonCoreGoesOffWithABangWhenBroken() {
        BlockPos pos = spot();
        place(GeoDecorKind.PYROGENIC_PYLON_CORE, pos);
        ServerPlayer player = player("breaker", pos);
        // In creative mode the block can be broken at once with an empty hand.
        player.setGameMode(GameType.CREATIVE);
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(level().getBlockState(pos).isAir());
        // The explosion is checked through the dragon fireball explosion sound packet sent to the
        // breaker.
        assertTrue(heard(player, net.minecraft.sounds.SoundEvents.DRAGON_FIREBALL_EXPLODE));
        leave(player);
    }

    @Test
    void decorFlowersNeedSolidGroundAndDropWithIt() {
        BlockPos pos = spot();
        level().setBlock(pos.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        // canSurvive needs solid ground directly below. The position 5 blocks higher has only air
        // under it, so it fails.
        assertTrue(GeoDecorContent.block(GeoDecorKind.SPIDER_LILIES).defaultBlockState().canSurvive(level(), pos));
        assertFalse(GeoDecorContent.block(GeoDecorKind.SPIDER_LILIES).defaultBlockState().canSurvive(level(), pos.above(5)));
        place(GeoDecorKind.SPIDER_LILIES, pos);
        // Removing the obsidian support, with update flags 3, must also remove the flowers.
        level().setBlock(pos.below(), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level().getBlockState(pos).isAir());
    }
}
