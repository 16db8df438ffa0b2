package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.world.loqendiaportal.LoqendiaPortalBlock;
import com.hp.thermalshockreforged.world.thermite.ThermiteDetonationEntity;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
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
    private static final BlockPos BASE = new BlockPos(-9300, 80, -9300);

    /** Loqendia as the server holds it once its dimension is loaded (the stand-in host starts only the overworld). */
    private static ServerLevel loqendia() {
        var server = ModHost.get().server;
        ServerLevel level = server.getLevel(LoqendiaContent.DIMENSION);
        return level != null ? level : new ServerLevel(server, LoqendiaContent.DIMENSION,
                new DimensionType(true, false, false, false, 1.0D, -64, 384, 384, 0.0F),
                new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), 0L, false);
    }

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "world"),
                ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return player;
    }

    /** The block is set by the placing item, then NeoForge posts EntityPlaceEvent for it. */
    private static void place(ServerLevel level, ServerPlayer player, BlockPos pos, Block block) {
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        level.setBlock(pos, block.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.getBlockState(pos.below()), player));
    }

    private static ClientLevel clientLevel() {
        ServerLevel level = ModHost.level();
        return new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), Level.OVERWORLD,
                level.registryAccess(), level.dimensionType(), Holder.direct(new Biome(0.8F)), level.getRecipeManager());
    }

    @Test
    void loqendiaKeepsPigsOutPutsOutFireAndCoolsSubmergedMagmaUnlessTheConfigSaysNo() {
        ServerLevel loqendia = loqendia();
        ServerPlayer player = player(loqendia, BASE);
        assertFalse(loqendia.addFreshEntity(EntityType.PIG.create(loqendia)));
        Pig overworldPig = EntityType.PIG.create(ModHost.level());
        overworldPig.setPos(BASE.getX(), BASE.getY(), BASE.getZ());
        assertTrue(ModHost.level().addFreshEntity(overworldPig));
        overworldPig.discard();

        BlockPos fire = BASE.east(2);
        loqendia.setBlock(fire.below(), Blocks.NETHERRACK.defaultBlockState(), 3);
        place(loqendia, player, fire, Blocks.FIRE);
        assertTrue(loqendia.getBlockState(fire).isAir());

        BlockPos magma = BASE.east(4);
        loqendia.setBlock(magma.above(), Blocks.WATER.defaultBlockState(), 3);
        place(loqendia, player, magma, Blocks.MAGMA_BLOCK);
        assertTrue(loqendia.getBlockState(magma).is(Blocks.NETHERRACK));

        WorldRulesConfig.SPEC.acceptConfig(Map.of("fireExtinguishes", false, "magmaFreezesUnderwater", false));
        try {
            place(loqendia, player, fire, Blocks.FIRE);
            assertTrue(loqendia.getBlockState(fire).is(Blocks.FIRE));
            place(loqendia, player, magma, Blocks.MAGMA_BLOCK);
            assertTrue(loqendia.getBlockState(magma).is(Blocks.MAGMA_BLOCK));
        } finally {
            WorldRulesConfig.SPEC.unload();
        }
    }

    @Test
    void fireInsideAnObsidianFrameInLoqendiaFillsItWithPortal() {
        ServerLevel loqendia = loqendia();
        BlockPos corner = BASE.south(10);
        // a 4x5 frame along X, 2x3 inside
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                boolean frame = x == 0 || x == 3 || y == 0 || y == 4;
                loqendia.setBlock(corner.east(x).above(y), (frame ? Blocks.OBSIDIAN : Blocks.AIR).defaultBlockState(), 3);
            }
        }
        place(loqendia, player(loqendia, corner.south(2)), corner.east(1).above(1), Blocks.FIRE);
        int portals = 0;
        for (BlockPos pos : BlockPos.betweenClosed(corner.east(1).above(1), corner.east(2).above(3))) {
            if (loqendia.getBlockState(pos).is(LoqendiaContent.PORTAL.get())) {
                assertEquals(Direction.Axis.X, loqendia.getBlockState(pos).getValue(LoqendiaPortalBlock.AXIS));
                portals++;
            }
        }
        assertEquals(6, portals);
        // an incomplete frame, or fire in the overworld, lights nothing
        BlockPos open = corner.south(5);
        loqendia.setBlock(open.below(), Blocks.OBSIDIAN.defaultBlockState(), 3);
        place(loqendia, player(loqendia, open), open, Blocks.FIRE);
        assertFalse(loqendia.getBlockState(open).is(LoqendiaContent.PORTAL.get()));
    }

    @Test
    void aPlayerInTheLoqendiaPortalArrivesInTheOverworldBesideANewPortalThatLaterTripsReuse() {
        ServerLevel loqendia = loqendia();
        BlockPos corner = BASE.south(30);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                boolean frame = x == 0 || x == 3 || y == 0 || y == 4;
                loqendia.setBlock(corner.east(x).above(y), (frame ? Blocks.OBSIDIAN : Blocks.AIR).defaultBlockState(), 3);
            }
        }
        BlockPos inside = corner.east(1).above(1);
        place(loqendia, player(loqendia, corner.south(2)), inside, Blocks.FIRE);
        ServerPlayer traveller = player(loqendia, inside);
        LoqendiaPortalBlock portal = LoqendiaContent.PORTAL.get();
        var first = portal.getPortalDestination(loqendia, traveller, inside);
        assertSame(ModHost.level(), first.newLevel());
        assertTrue(ModHost.level().getBlockState(BlockPos.containing(first.pos())).is(portal));
        var second = portal.getPortalDestination(loqendia, traveller, inside);
        assertEquals(first.pos(), second.pos());
    }

    private static void grant(String advancement) {
        ServerLevel level = ModHost.level();
        AdvancementHolder holder = new AdvancementHolder(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", advancement),
                new Advancement(Optional.empty(), List.of("arrived")));
        level.getServer().getAdvancements().add(holder);
        ServerPlayer player = player(level, BASE);
        player.getAdvancements().award(holder, "arrived");
    }

    /** A one-block template, as the structure file would hold it. */
    private static void template(String id) {
        CompoundTag tag = new CompoundTag();
        ListTag size = new ListTag();
        for (int i = 0; i < 3; i++) size.add(IntTag.valueOf(1));
        tag.put("size", size);
        ListTag palette = new ListTag();
        CompoundTag obsidian = new CompoundTag();
        obsidian.putString("Name", "minecraft:obsidian");
        palette.add(obsidian);
        tag.put("palette", palette);
        CompoundTag block = new CompoundTag();
        ListTag pos = new ListTag();
        for (int i = 0; i < 3; i++) pos.add(IntTag.valueOf(0));
        block.put("pos", pos);
        block.putInt("state", 0);
        ListTag blocks = new ListTag();
        blocks.add(block);
        tag.put("blocks", blocks);
        ModHost.level().getStructureManager().getOrCreate(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id)).load(tag);
    }

    @Test
    void thePalaceIsPlacedOnceItsTemplateExistsAndNeverAgain() {
        ServerLevel level = ModHost.level();
        BlockPos origin = new BlockPos(-74, 178, -132);
        grant("palace_get");
        assertTrue(level.getBlockState(origin).isAir(), "no template file: nothing placed, and a later earn may retry");
        template("lavender_palace");
        grant("palace_get");
        assertTrue(level.getBlockState(origin).is(Blocks.OBSIDIAN));
        level.setBlock(origin, Blocks.AIR.defaultBlockState(), 3);
        grant("palace_get");
        assertTrue(level.getBlockState(origin).isAir());
    }

    @Test
    void shalespringIsPlacedWhenLoqendiaIsFirstReached() {
        ServerLevel level = ModHost.level();
        BlockPos origin = new BlockPos(316, 53, 299);
        template("shalespring_august");
        grant("loqendia_get");
        assertTrue(level.getBlockState(origin).is(Blocks.OBSIDIAN));
        level.setBlock(origin, Blocks.AIR.defaultBlockState(), 3);
        grant("loqendia_get");
        assertTrue(level.getBlockState(origin).isAir());
    }

    private static List<String> messages(ServerPlayer player) {
        return player.connection.sentPackets().stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((MutableComponent) ((ClientboundSystemChatPacket) p).content()).getKey()).toList();
    }

    @Test
    void wakingUpBeforeReachingLoqendiaRaisesTheKeystoneChamberAndAnnouncesIt() {
        ServerLevel level = ModHost.level();
        var server = level.getServer();
        BlockPos origin = new BlockPos(1333, 133, 1333);
        server.getAdvancements().add(new AdvancementHolder(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "loqendia_get"),
                new Advancement(Optional.empty(), List.of("arrived"))));
        template("keystonerubicon");
        ServerPlayer sleeper = player(level, BASE);
        server.getPlayerList().addPlayer(sleeper);
        try {
            sleeper.stopSleepInBed(true, true);
            assertTrue(level.getBlockState(origin).is(Blocks.OBSIDIAN));
            for (int i = 0; i < 99; i++) server.tickServer(() -> true);
            assertTrue(messages(sleeper).isEmpty());
            server.tickServer(() -> true);
            assertEquals(List.of("message.thermal_shock_reforged.keystone.gift"), messages(sleeper));
            for (int i = 0; i < 45; i++) server.tickServer(() -> true);
            assertEquals("message.thermal_shock_reforged.keystone.invitation", messages(sleeper).getLast());
            for (int i = 0; i < 55; i++) server.tickServer(() -> true);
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
        PacketDistributor.sendToPlayer(player, new OreChoicePayload(7, 7));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.OVERWORLD, LoqendiaContent.DIMENSION));
        assertEquals(data.oreTier1(), OreChoicePayload.tier1(client));
        assertEquals(data.oreTier2(), OreChoicePayload.tier2(client));
    }

    @Test
    void finishingAnErrandsFinalAdvancementClearsItsMarkerOnTheClient() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, BASE);
        AdvancementHolder leaf = new AdvancementHolder(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "leaf_it_to_me_3"),
                new Advancement(Optional.empty(), List.of("done")));
        level.getServer().getAdvancements().add(leaf);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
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
        assertTrue(ThermiteDetonationEntity.submit(level, pos));
        AABB around = new AABB(pos).inflate(1);
        var server = level.getServer();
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
        level.getEntitiesOfClass(ThermiteDetonationEntity.class, around).forEach(ThermiteDetonationEntity::discard);
        for (int i = 0; i < 3; i++) server.tickServer(() -> true);
        assertEquals(bystander.getMaxHealth(), bystander.getHealth());
        bystander.discard();
    }
}
