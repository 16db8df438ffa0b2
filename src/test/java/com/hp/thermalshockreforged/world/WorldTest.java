/*
 * Runs the world rules against the host server. It covers Loqendia's spawn, fire and magma rules,
 * and its obsidian portal to the overworld and back. It also covers ore features picked by the
 * saved ore choice, the keystone chamber raised when a player wakes, saved world progress, the
 * payloads that sync that progress to a client, and thermite detonations on the end-of-tick queue.
 * Players are built but added to a level only where a test needs them ticked. A block placement is
 * replayed as a set block plus a posted EntityPlaceEvent, and a detached ClientLevel receives the
 * synced values.
 */
package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ProboskerEntity;
import com.hp.thermalshockreforged.world.loqendiaportal.LoqendiaPortalBlock;
import com.hp.thermalshockreforged.world.thermite.ThermiteDetonationEntity;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Loqendia's rules and portal, the world's saved progress and its client syncs, and the end-of-tick queue. */
class WorldTest {
    /**
     * A site at negative coordinates, away from the sites the other test classes here use.
     */
    private static final BlockPos BASE = new BlockPos(-9300, 80, -9300);

    /** Loqendia as the host loads it from the shipped dimension. */
    private static ServerLevel loqendia() {
        return ModHost.get().server.getLevel(LoqendiaContent.DIMENSION);
    }

    /**
     * Unlike the other helpers, this one does not add the player to any level. Tests that need the
     * player ticked call addNewPlayer or addPlayer themselves.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "world"),
                ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return player;
    }

    /** The block is set by the placing item, then NeoForge posts EntityPlaceEvent for it. */
    private static void place(ServerLevel level, ServerPlayer player, BlockPos pos, Block block) {
        // The snapshot is taken before setBlock, so the event carries the state that was replaced,
        // as a real placement would.
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, block.defaultBlockState(), 3);
        // The event is posted after the block is already in place, so the mod's handlers can undo
        // or change it. The fire and magma checks then read the result from the level.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.getBlockState(pos.below()), player));
    }

    /**
     * Builds a client-side level from the server level's registries and dimension type, with a
     * plain biome. Payload handlers then have a ClientLevel whose synced values the tests can read
     * back.
     */
    private static ClientLevel clientLevel() {
        ServerLevel level = ModHost.level();
        return new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), Level.OVERWORLD,
                level.registryAccess(), level.dimensionType(), Holder.direct(new Biome(0.8F)), level.getRecipeManager());
    }

    @Test
    void loqendiaKeepsPigsOutPutsOutFireAndCoolsSubmergedMagma() {
        ServerLevel loqendia = loqendia();
        ServerPlayer player = player(loqendia, BASE);
        // A pig created in Loqendia is refused by addFreshEntity while one in the overworld is
        // accepted, so the rule depends on the dimension.
        assertFalse(loqendia.addFreshEntity(EntityType.PIG.create(loqendia)));
        Pig overworldPig = EntityType.PIG.create(ModHost.level());
        overworldPig.setPos(BASE.getX(), BASE.getY(), BASE.getZ());
        assertTrue(ModHost.level().addFreshEntity(overworldPig));
        overworldPig.discard();

        BlockPos fire = BASE.east(2);
        loqendia.setBlock(fire.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        // Fire placed on obsidian is put out at once, while fire placed on netherrack stays.
        place(loqendia, player, fire, Blocks.FIRE);
        assertTrue(loqendia.getBlockState(fire).isAir());
        loqendia.setBlock(fire.below(), Blocks.NETHERRACK.defaultBlockState(), 3);
        place(loqendia, player, fire, Blocks.FIRE);
        assertTrue(loqendia.getBlockState(fire).is(Blocks.FIRE), "netherrack is #sustain_fire");

        BlockPos magma = BASE.east(4);
        loqendia.setBlock(magma.above(), Blocks.WATER.defaultBlockState(), 3);
        // Magma placed under water is turned into netherrack.
        place(loqendia, player, magma, Blocks.MAGMA_BLOCK);
        assertTrue(loqendia.getBlockState(magma).is(Blocks.NETHERRACK));
    }

    /** Ticks the server until the player is in that level, at most `ticks` times. */
    private static void tickUntilIn(ServerPlayer player, ServerLevel level, int ticks) {
        // Stops as soon as the player has changed level. The assertion fails if the limit runs out
        // first.
        for (int i = 0; i < ticks && player.serverLevel() != level; i++) level.getServer().tickServer(() -> true);
        assertSame(level, player.serverLevel());
    }

    // the shipped templates are blank placeholders, one air block each: placing one clears its origin
    @Test
    void fireInAnObsidianFrameInLoqendiaMakesAPortalToTheOverworldAndBackWhoseFirstArrivalPlacesShalespring() {
        ServerLevel loqendia = loqendia();
        BlockPos shalespring = new BlockPos(316, 53, 299);
        // Obsidian here serves as the marker: finding air later means Shalespring was placed.
        loqendia.setBlock(shalespring, Blocks.OBSIDIAN.defaultBlockState(), 3);
        BlockPos corner = BASE.south(10);
        // a 4x5 frame along X, 2x3 inside
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                boolean frame = x == 0 || x == 3 || y == 0 || y == 4;
                loqendia.setBlock(corner.east(x).above(y), (frame ? Blocks.OBSIDIAN : Blocks.AIR).defaultBlockState(), 3);
            }
        }
        BlockPos inside = corner.east(1).above(1);
        place(loqendia, player(loqendia, corner.south(2)), inside, Blocks.FIRE);
        // betweenClosed from offset (1,1) to (2,3) covers all six interior cells. Each must be a
        // portal block on the X axis.
        for (BlockPos pos : BlockPos.betweenClosed(inside, corner.east(2).above(3))) {
            assertTrue(loqendia.getBlockState(pos).is(LoqendiaContent.PORTAL.get()));
            assertEquals(Direction.Axis.X, loqendia.getBlockState(pos).getValue(LoqendiaPortalBlock.AXIS));
        }
        // an incomplete frame lights nothing
        BlockPos open = corner.south(5);
        // A single obsidian block under the fire is no frame, so the fire does not become a
        // portal.
        loqendia.setBlock(open.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        place(loqendia, player(loqendia, open), open, Blocks.FIRE);
        assertFalse(loqendia.getBlockState(open).is(LoqendiaContent.PORTAL.get()));

        // a mob finds no portal on the other side, and stays
        ProboskerEntity mob = ModEntities.PROBOSKER.get().create(loqendia);
        mob.moveTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5);
        assertTrue(loqendia.addFreshEntity(mob));
        // The mob stands inside the portal for 20 ticks and is still in Loqendia afterward.
        for (int i = 0; i < 20; i++) loqendia.getServer().tickServer(() -> true);
        assertSame(loqendia, mob.level());
        mob.discard();

        // a player standing in it arrives in the overworld in a new portal, steps out, and once his cooldown is over walks back in
        ServerPlayer traveller = player(loqendia, inside);
        // The traveller is added to Loqendia so that server ticks process its contact with the
        // portal.
        loqendia.addNewPlayer(traveller);
        ServerLevel overworld = ModHost.level();
        tickUntilIn(traveller, overworld, 100);
        BlockPos arrival = traveller.blockPosition();
        // The overworld arrival point is itself a portal block, so a portal was built there.
        assertTrue(overworld.getBlockState(arrival).is(LoqendiaContent.PORTAL.get()));
        // Obsidian two blocks south and one down gives the traveller a floor to stand on outside
        // the portal.
        overworld.setBlock(arrival.south(2).below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        traveller.moveTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 2.5);
        // The traveller stands outside for 301 ticks and stays in the overworld, so walking back
        // in afterward is not blocked by its cooldown.
        for (int i = 0; i < 301; i++) overworld.getServer().tickServer(() -> true);
        assertSame(overworld, traveller.serverLevel());
        traveller.moveTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5);
        tickUntilIn(traveller, loqendia, 100);
        assertTrue(loqendia.getBlockState(traveller.blockPosition()).is(LoqendiaContent.PORTAL.get()), "back through the portal it came by");
        // Arriving at the frame's z shows that the return used the lit frame rather than a newly
        // built portal.
        assertEquals(corner.getZ(), traveller.blockPosition().getZ());
        assertTrue(loqendia.getBlockState(shalespring).isAir(), "arriving in Loqendia earns loqendia_get");
        traveller.discard();

        // a second player's arrival earns it too, but Shalespring is placed only once
        loqendia.setBlock(shalespring, Blocks.OBSIDIAN.defaultBlockState(), 3);
        // The second player starts in the overworld portal at the same arrival point and is added
        // there so it gets ticked.
        ServerPlayer second = player(overworld, arrival);
        overworld.addNewPlayer(second);
        tickUntilIn(second, loqendia, 100);
        assertTrue(loqendia.getBlockState(shalespring).is(Blocks.OBSIDIAN));
        second.discard();
    }

    @Test
    void loqendiasBiomesPlaceTheRubyOrTheBloodstoneOreAsTheOreChoiceSays() {
        ServerLevel loqendia = loqendia();
        BlockPos pos = BASE.north(40);
        List<Holder<PlacedFeature>> decorations = loqendia.getBiome(pos).value().getGenerationSettings().features().stream()
                .flatMap(HolderSet::stream).toList();
        // An oreTier1 of 1 selects ruby, and any other value selects bloodstone.
        boolean ruby = WorldProgressData.forGeneration(loqendia).oreTier1() == 1;
        for (String ore : List.of("ruby", "blood")) {
            Holder<PlacedFeature> feature = loqendia.registryAccess().registryOrThrow(Registries.PLACED_FEATURE).getHolderOrThrow(
                    ResourceKey.create(Registries.PLACED_FEATURE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", ore + "_ore_generation")));
            assertTrue(decorations.contains(feature), "added to the biome by the shipped biome modifier");
            // Stone is reset before each try, so the feature has stone to replace and the later
            // check starts from a known block.
            loqendia.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
            boolean chosen = ore.equals("ruby") == ruby;
            // place returns true only for the chosen ore, which turns the stone into that ore. The
            // other ore's feature leaves the stone as it was.
            assertEquals(chosen, feature.value().place(loqendia, loqendia.getChunkSource().getGenerator(), loqendia.random, pos));
            Block oreBlock = MaterialContent.blocks().get(ore.equals("ruby") ? "ruby_ore" : "bloodstone_ore").get();
            assertEquals(chosen ? oreBlock : Blocks.STONE, loqendia.getBlockState(pos).getBlock());
        }
    }

    private static List<String> messages(ServerPlayer player) {
        // Reads the system chat packets the player's connection has recorded and returns their
        // message keys in send order.
        return player.connection.sentPackets().stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((MutableComponent) ((ClientboundSystemChatPacket) p).content()).getKey()).toList();
    }

    @Test
    void wakingUpBeforeReachingLoqendiaRaisesTheKeystoneChamberAndAnnouncesIt() {
        ServerLevel level = ModHost.level();
        var server = level.getServer();
        // Obsidian at the chamber origin is cleared to air once the chamber is raised.
        BlockPos origin = new BlockPos(1333, 133, 1333);
        level.setBlock(origin, Blocks.OBSIDIAN.defaultBlockState(), 3);
        ServerPlayer sleeper = player(level, BASE);
        // The sleeper joins through the player list so it has a connection that records sent
        // packets. The finally block removes it even if an assertion fails.
        server.getPlayerList().addPlayer(sleeper);
        try {
            // Waking the player raises the chamber within this call, before any tick.
            sleeper.stopSleepInBed(true, true);
            assertTrue(level.getBlockState(origin).isAir());
            // The gift message arrives on the 100th tick after waking and not before, and the
            // invitation follows 45 ticks later.
            for (int i = 0; i < 99; i++) server.tickServer(() -> true);
            assertTrue(messages(sleeper).isEmpty());
            server.tickServer(() -> true);
            assertEquals(List.of("message.thermal_shock_reforged.keystone.gift"), messages(sleeper));
            for (int i = 0; i < 45; i++) server.tickServer(() -> true);
            assertEquals("message.thermal_shock_reforged.keystone.invitation", messages(sleeper).getLast());
            for (int i = 0; i < 55; i++) server.tickServer(() -> true);
            // After 55 more ticks, a new player ten blocks from the origin gets the puzzle hint
            // when its tick events are posted. Two posts still yield only one message.
            ServerPlayer visitor = player(level, origin.east(10));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(visitor));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(visitor));
            assertEquals(List.of("message.thermal_shock_reforged.keystone.puzzle_buttons"), messages(visitor));
        } finally {
            server.getPlayerList().removePlayer(sleeper);
        }
    }

    @Test
    void theOverworldsLoadMakesTheProgressReadyForGenerationAndTheCruxOnlyMovesForward() {
        ServerLevel level = ModHost.level();
        WorldProgressData data = WorldProgressData.get(level);
        // The overworld's data is the same object that Loqendia's generation reads.
        assertSame(data, WorldProgressData.forGeneration(loqendia()));
        // the crux only moves forward (lower or non-finite stages are ignored)
        double crux = data.worldCrux();
        data.advanceCrux(crux - 1);
        data.advanceCrux(Double.NaN);
        assertEquals(crux, data.worldCrux());
        var tag = data.save(new CompoundTag(), level.registryAccess());
        assertEquals(crux, tag.getDouble("WorldCrux"));
    }

    @Test
    void loggingInSendsTheAltarStateToTheClient() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, BASE);
        boolean unlocked = WorldProgressData.get(level).altarUnlocked();
        ClientLevel client = clientLevel();
        // The opposite value is sent first, so the final check passes only if the login event
        // overwrites it.
        PacketDistributor.sendToPlayer(player, new AltarProgressPayload(!unlocked));
        assertEquals(!unlocked, AltarProgressPayload.unlocked(client));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(unlocked, AltarProgressPayload.unlocked(client));
    }

    @Test
    void changingDimensionSendsTheOreChoiceToTheClient() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, BASE);
        WorldProgressData data = WorldProgressData.get(level);
        ClientLevel client = clientLevel();
        // The values sent here must be overwritten by the sync that the dimension change posts.
        PacketDistributor.sendToPlayer(player, new OreChoicePayload(7, 7));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.OVERWORLD, LoqendiaContent.DIMENSION));
        assertEquals(data.oreTier1(), OreChoicePayload.tier1(client));
        assertEquals(data.oreTier2(), OreChoicePayload.tier2(client));
    }

    @Test
    void finishingAnErrandsFinalAdvancementClearsItsMarkerOnTheClient() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, BASE);
        AdvancementHolder leaf = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "leaf_it_to_me_3"));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Logging in marks SHUTTERBUG as pending. Awarding the leaf_it_to_me_3 criterion clears
        // it, while CONCIERGE stays pending.
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.SHUTTERBUG));
        player.getAdvancements().award(leaf, "done");
        assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.SHUTTERBUG));
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
    }

    @Test
    void thermiteDetonatesAtTheEndOfTheThirdServerTickUnlessItWasRemoved() {
        ServerLevel level = ModHost.level();
        BlockPos pos = BASE.north(20);
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(pig);
        float health = pig.getHealth();
        // submit returns true once a detonation is queued at pos.
        assertTrue(ThermiteDetonationEntity.submit(level, pos));
        AABB around = new AABB(pos).inflate(1);
        var server = level.getServer();
        // After two ticks the detonation entity still exists and the pig is unhurt. On the third
        // tick the end-of-tick queue runs the detonation and removes its entity.
        server.tickServer(() -> true);
        server.tickServer(() -> true);
        assertEquals(1, level.getEntitiesOfClass(ThermiteDetonationEntity.class, around).size());
        assertEquals(health, pig.getHealth());
        server.tickServer(() -> true);
        assertTrue(level.getEntitiesOfClass(ThermiteDetonationEntity.class, around).isEmpty());
        assertTrue(pig.getHealth() < health, "the blast hurts what stands on the thermite");
        pig.discard();

        // a detonation removed before its turn is skipped by the end-of-tick queue
        Pig bystander = EntityType.PIG.create(level);
        bystander.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(bystander);
        assertTrue(ThermiteDetonationEntity.submit(level, pos));
        // The queued entity is discarded before its turn, so three ticks pass with no blast.
        level.getEntitiesOfClass(ThermiteDetonationEntity.class, around).forEach(ThermiteDetonationEntity::discard);
        for (int i = 0; i < 3; i++) server.tickServer(() -> true);
        assertEquals(bystander.getMaxHealth(), bystander.getHealth());
        bystander.discard();
    }
}
