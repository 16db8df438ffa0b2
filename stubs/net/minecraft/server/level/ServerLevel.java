// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server dimension that ticks scheduled ticks, block entities and entities.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerLevelData serverLevelData;
    private final boolean tickTime;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private final Set<List<Object>> pendingTicks = new HashSet<>();
    private long tickSubCount;
    private PoiManager poiManager;
    private final List<Holder<Biome>> biomes;
    /** The entity tracker: the players each entity is seen by. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /**
     * Makes the level, adds it to the server's levels and posts LevelEvent.Load. A level whose data is shared with
     * another (tickTime false) leaves advancing the game and day time to the level that owns the data.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ServerLevelData levelData,
                       long seed, boolean tickTime) {
        this(server, dimension, dimensionType, levelData, seed, tickTime, List.of(Holder.direct(new Biome(0.8F))));
    }

    /** A level whose generator's biome source lays out these biomes: one everywhere, or several as a checkerboard of 64-block squares. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ServerLevelData levelData,
                       long seed, boolean tickTime, List<Holder<Biome>> biomes) {
        super(levelData, dimension, server.registryAccess(), dimensionType, biomes.get(0), false);
        this.biomes = List.copyOf(biomes);
        this.server = server;
        this.serverLevelData = levelData;
        this.seed = seed;
        this.tickTime = tickTime;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
        this.chunkSource = new ServerChunkCache();
        server.addLevel(this);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(this));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.get(Math.floorMod((pos.getX() >> 6) + (pos.getZ() >> 6), biomes.size()));
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public PoiManager getPoiManager() {
        if (poiManager == null) {
            poiManager = new PoiManager(this);
        }
        return poiManager;
    }

    public BlockPos getSharedSpawnPos() {
        return serverLevelData.getSpawnPos();
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        serverLevelData.setSpawn(pos, angle);
    }

    public void setDayTime(long time) {
        serverLevelData.setDayTime(time);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        serverLevelData.setClearWeatherTime(clearTime);
        serverLevelData.setRainTime(weatherTime);
        serverLevelData.setThunderTime(weatherTime);
        serverLevelData.setRaining(raining);
        serverLevelData.setThundering(thundering);
    }

    // --- entities and players ---

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) (List<?>) liveEntities().stream().filter(e -> e instanceof ServerPlayer).toList();
    }

    public ServerPlayer getRandomPlayer() {
        // The game picks only among players that are alive; this stub picks among all players in
        // the level.
        List<ServerPlayer> players = players();
        return players.isEmpty() ? null : players.get(random.nextInt(players.size()));
    }

    public Entity getEntity(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.isRemoved() || entity.level() != this ? null : entity;
    }

    public Iterable<Entity> getAllEntities() {
        return liveEntities();
    }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        // The game refuses the add when any passenger's UUID is already loaded, too; this stub
        // checks only the root entity.
        if (getEntity(entity.getUUID()) != null) {
            return false;
        }
        boolean added = addFreshEntity(entity);
        for (Entity passenger : entity.getPassengers()) {
            added &= addFreshEntity(passenger);
        }
        return added;
    }

    /** A player joining the level, and so the server's player list. */
    public void addNewPlayer(ServerPlayer player) {
        server.getPlayerList().addPlayer(player);
        addFreshEntity(player);
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    // --- sounds: sent to every other player in hearing range (16 blocks, more when louder) ---
    // (their seeds come from a random of their own, as in the game, so playing a sound leaves the level's random alone)
    private final net.minecraft.util.RandomSource threadSafeRandom = net.minecraft.util.RandomSource.create();

    @Override
    public void playSound(net.minecraft.world.entity.player.Player except, double x, double y, double z,
                          Holder<net.minecraft.sounds.SoundEvent> sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        for (ServerPlayer player : players()) {
            if (player != except && player.distanceToSqr(x, y, z) < range * range) {
                player.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(sound, source, x, y, z, volume, pitch,
                        threadSafeRandom.nextLong()));
            }
        }
    }

    // --- particles: sent to clients in the game, nothing to do here ---

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // In the game, particle packets go only to players within 32 blocks, and the count of
        // players reached is returned; this stub sends nothing and returns the number of all
        // players in the level.
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                             int count, double xDist, double yDist, double zDist, double speed) {
        // The game also needs the player within 32 blocks, or 512 when longDistance is set, and
        // sends a packet; this stub ignores distance and longDistance and sends nothing.
        return player.level() == this;
    }

    // --- ticks ---

    /** A tick already waiting for the same block (or fluid) at the same place is not scheduled twice. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (pendingTicks.add(List.of(pos.immutable(), block))) {
            scheduledTicks.add(new ScheduledTick(pos.immutable(), block, null, getGameTime() + delay, tickSubCount++));
        }
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        if (pendingTicks.add(List.of(pos.immutable(), fluid))) {
            scheduledTicks.add(new ScheduledTick(pos.immutable(), null, fluid, getGameTime() + delay, tickSubCount++));
        }
    }

    /** One server tick: time, scheduled block and fluid ticks, random ticks, block entity tickers, then entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // In the game, block entities tick after entities rather than before them, and block ticks
        // all run before fluid ticks instead of sharing one queue.
        if (tickTime) {
            serverLevelData.setGameTime(serverLevelData.getGameTime() + 1L);
            if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
                serverLevelData.setDayTime(serverLevelData.getDayTime() + 1L);
            }
        }
        long now = getGameTime();
        // The game caps scheduled ticks at 65536 per tick; this loop runs every due tick.
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().triggerTick() <= now) {
            ScheduledTick tick = scheduledTicks.poll();
            pendingTicks.remove(List.of(tick.pos(), tick.block() != null ? tick.block() : tick.fluid()));
            if (tick.block() != null) {
                BlockState state = getBlockState(tick.pos());
                if (state.is(tick.block())) {
                    state.tick(this, tick.pos(), random);
                }
            } else {
                FluidState fluid = getFluidState(tick.pos());
                if (fluid.getType() == tick.fluid()) {
                    fluid.tick(this, tick.pos());
                }
            }
        }
        tickRandomBlocks();
        tickBlockEntities();
        for (Entity entity : liveEntities()) {
            if (!entity.isRemoved()) entity.checkDespawn();
            if (!entity.isRemoved() && !entity.isPassenger()) {
                tickEntity(entity, false);
            }
        }
        trackEntities();
        forgetRemovedEntities();
    }

    /**
     * As the game's entity tracker after the entity ticks: an entity starts being seen by each other player of this level within its
     * type's tracking range (horizontally), and stops when the player leaves that range or the level, or the entity leaves.
     */
    private void trackEntities() {
        List<ServerPlayer> players = players();
        for (Entity entity : liveEntities()) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, e -> new HashSet<>());
            // In the game this range is also capped by the server's view distance and widened by
            // the ranges of the entity's passengers; here neither applies.
            double range = entity.getType().clientTrackingRange() * 16.0D;
            for (ServerPlayer player : players) {
                double dx = player.getX() - entity.getX();
                double dz = player.getZ() - entity.getZ();
                boolean inRange = player != entity && dx * dx + dz * dz <= range * range;
                if (inRange && seen.add(player)) entity.startSeenByPlayer(player);
                else if (!inRange && seen.remove(player)) entity.stopSeenByPlayer(player);
            }
            for (ServerPlayer player : List.copyOf(seen)) {
                if (!players.contains(player) && seen.remove(player)) entity.stopSeenByPlayer(player);
            }
        }
        for (Entity entity : List.copyOf(seenBy.keySet())) {
            if (entity.isRemoved() || entity.level() != this) seenBy.remove(entity).forEach(entity::stopSeenByPlayer);
        }
    }

    /** Ticks one entity (a passenger through rideTick), between EntityTickEvent.Pre and Post, then its passengers. */
    private void tickEntity(Entity entity, boolean passenger) {
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.setOldPosAndRot();
            entity.tickCount++;
            if (passenger) {
                entity.rideTick();
            } else {
                entity.tick();
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity rider : List.copyOf(entity.getPassengers())) {
            if (!rider.isRemoved() && rider.getVehicle() == entity && rider.level() == this) {
                tickEntity(rider, true);
            }
        }
    }

    private void tickRandomBlocks() {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) {
            return;
        }
        for (LevelChunk chunk : loadedChunks()) {
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                if (!sections[i].isRandomlyTicking()) {
                    continue;
                }
                int baseY = getMinBuildHeight() + (i << 4);
                for (int n = 0; n < speed; n++) {
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + random.nextInt(16), baseY + random.nextInt(16),
                            chunk.getPos().getMinBlockZ() + random.nextInt(16));
                    BlockState state = getBlockState(pos);
                    // In the game each sampled position also random-ticks its fluid state; this
                    // stub random-ticks blocks only.
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, pos, random);
                    }
                }
            }
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, Fluid fluid, long triggerTick, long subTickOrder)
            implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick other) {
            int byTick = Long.compare(triggerTick, other.triggerTick);
            return byTick != 0 ? byTick : Long.compare(subTickOrder, other.subTickOrder);
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
