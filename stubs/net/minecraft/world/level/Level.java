// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks and block entities by chunk, entities, time, weather and rules of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    protected final LevelData levelData;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Holder<Biome> biome;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entitiesById = new HashMap<>();
    protected final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new IdentityHashMap<>();

    protected Level(LevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, DimensionType dimensionType,
                    Holder<Biome> biome, boolean isClientSide) {
        this.levelData = levelData;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionType = dimensionType;
        this.biome = biome;
        this.isClientSide = isClientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    // --- identity, rules and time ---

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        // Always the default flag set in this stub, whatever the world's settings; the real level
        // reports the features enabled for the world.
        return FeatureFlags.DEFAULT_FLAGS;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public LevelData getLevelData() {
        return levelData;
    }

    public GameRules getGameRules() {
        return levelData.getGameRules();
    }

    @Override
    public long getGameTime() {
        return levelData.getGameTime();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    public boolean isDay() {
        // Day is judged here by a fixed window of the day clock (before 12300 or after 23850
        // ticks, in sky-lit dimensions), whereas the real level goes by its sky darkening value.
        long time = getDayTime() % 24000L;
        return dimensionType.hasSkyLight() && (time < 12300L || time > 23850L);
    }

    public boolean isRaining() {
        // Reads the saved flag at once, unlike the real level, which goes by its fading rain
        // level, so rain here starts and stops in a single step.
        return levelData.isRaining();
    }

    public boolean isThundering() {
        // There is no sky or ceiling check and no fading thunder level here, unlike the real
        // level.
        return levelData.isThundering() && levelData.isRaining();
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Chunk inhabited time is always 0 and moon brightness always 1.0 here, whereas the real
        // level takes them from the chunk and the moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0F);
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RecipeManager getRecipeManager();

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Only the world border decides here; a real server level also checks spawn protection.
        return worldBorder.isWithinBounds(pos);
    }

    // --- chunks and heights ---

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public int getLogicalHeight() {
        return dimensionType.logicalHeight();
    }

    /** Every chunk is available: an untouched one is made empty on first use. */
    @Override
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The chunk holding pos if anything was ever put there (reads of untouched chunks need none made). */
    private LevelChunk touchedChunkAt(BlockPos pos) {
        return chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    @Override
    public boolean hasChunk(int x, int z) {
        // Always true in this stub, so no chunk counts as unloaded; the real level answers false
        // for chunks that are not loaded.
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the build height is checked here; the real check also needs the chunk to be loaded.
        return !isOutsideBuildHeight(pos);
    }

    protected Iterable<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(cursor.set(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome for every position, unlike the real level, which looks the biome up by
        // position.
        return biome;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : touchedChunkAt(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        BlockState old = chunk.setBlockState(pos, state, moved);
        if (old == null) {
            return false;
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        }
        BlockEntity existing = chunk.getBlockEntity(pos);
        if (existing != null && (!state.hasBlockEntity() || !existing.getType().isValid(state))) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (state.hasBlockEntity()) {
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
                updateTicker(existing);
            }
        }
        if (!isClientSide && getBlockState(pos) == state) {
            state.onPlace(this, pos, old, moved);
        }
        // Unlike the real level, nothing in this method calls sendBlockUpdated or updates light,
        // so the client-update flag has no effect here.
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
                if (updated != neighbour) {
                    if (updated.isAir()) {
                        if (!neighbour.isAir()) {
                            destroyBlock(neighbourPos, (neighbourFlags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                        }
                    } else {
                        setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        FluidState fluid = getFluidState(pos);
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, entity, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells the six neighbours that the block at pos changed (their neighborChanged hook). */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            getBlockState(neighbourPos).handleNeighborChanged(this, neighbourPos, block, pos, false);
        }
    }

    /**
     * Empty in this stub; a real server level sends the change to the clients watching that chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = touchedChunkAt(pos);
        if (chunk != null) {
            chunk.setUnsaved(true);
        }
    }

    /**
     * Empty in this stub; the real level notifies nearby comparators here.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    // --- block entities ---

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : touchedChunkAt(pos);
        if (chunk == null) {
            return null;
        }
        BlockEntity blockEntity = chunk.getBlockEntity(pos);
        if (blockEntity == null) {
            BlockState state = getBlockState(pos);
            if (state.hasBlockEntity()) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            }
        }
        return blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (isOutsideBuildHeight(pos)) {
            return;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        if (old != null && old != blockEntity) {
            old.setRemoved();
            tickers.remove(old);
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        chunk.setBlockEntity(blockEntity);
        updateTicker(blockEntity);
        if (old != blockEntity) {
            blockEntity.onLoad();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = touchedChunkAt(pos);
        BlockEntity blockEntity = chunk == null ? null : chunk.getBlockEntity(pos);
        if (blockEntity != null) {
            chunk.removeBlockEntity(pos);
            tickers.remove(blockEntity);
            blockEntity.setRemoved();
        }
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<BlockEntity> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) blockEntity.getType())
                : null;
        if (ticker == null) {
            tickers.remove(blockEntity);
        } else {
            tickers.put(blockEntity, ticker);
        }
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> entry : new ArrayList<>(tickers.entrySet())) {
            BlockEntity blockEntity = entry.getKey();
            if (!blockEntity.isRemoved() && blockEntity.getLevel() == this) {
                entry.getValue().tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
            }
        }
    }

    // --- NeoForge capabilities ---

    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, BlockState state,
                                  BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // --- light ---

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Light is worked out on demand here rather than read from a light engine; sky light only
        // loses what the blocks straight above absorb and never spreads sideways as it does in the
        // real level.
        if (layer == LightLayer.SKY) {
            if (!dimensionType.hasSkyLight()) {
                return 0;
            }
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            int light = 15;
            for (int y = getMaxBuildHeight() - 1; y > pos.getY() && light > 0; y--) {
                BlockState state = getBlockState(cursor.set(pos.getX(), y, pos.getZ()));
                light -= state.isAir() ? 0 : Math.max(state.getLightBlock(this, cursor), 0);
            }
            return Math.max(light, 0);
        }
        // Block light takes the strongest emitter within 14 steps of Manhattan distance, losing
        // one level per step, and ignores every block in between, whereas in the real level opaque
        // blocks stop it.
        int best = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14; dy <= 14; dy++) {
                int rest = 14 - Math.abs(dx) - Math.abs(dy);
                for (int dz = -rest; dz <= rest; dz++) {
                    int reach = 15 - Math.abs(dx) - Math.abs(dy) - Math.abs(dz);
                    if (reach > best) {
                        int emitted = getLightEmission(cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz));
                        best = Math.max(best, emitted - (15 - reach));
                    }
                }
            }
        }
        return best;
    }

    // --- entities ---

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        entity.setLevel(this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entitiesByUuid.put(entity.getUUID(), entity);
        entitiesById.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    protected void forgetRemovedEntities() {
        entitiesByUuid.values().removeIf(entity -> entity.isRemoved() || entity.level() != this);
        entitiesById.values().removeIf(entity -> entity.isRemoved() || entity.level() != this);
    }

    protected List<Entity> liveEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entitiesByUuid.values()) {
            if (!entity.isRemoved() && entity.level() == this) {
                list.add(entity);
            }
        }
        return list;
    }

    public Entity getEntity(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.isRemoved() || entity.level() != this ? null : entity;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && (predicate == null || predicate.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (predicate == null || predicate.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public boolean isUnobstructed(Entity entity, VoxelShape shape) {
        if (shape.isEmpty()) {
            return true;
        }
        for (Entity other : liveEntities()) {
            if (other != entity && other.isPickable() && !other.isSpectator()
                    && (entity == null || !entity.isPassengerOfSameVehicle(other))) {
                for (AABB box : shape.toAabbs()) {
                    if (other.getBoundingBox().intersects(box)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean noCollision(Entity entity, AABB box) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockState state = getBlockState(cursor.set(x, y, z));
                    for (AABB shapeBox : state.getCollisionShape(this, cursor).toAabbs()) {
                        if (shapeBox.move(x, y, z).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // --- ticks ---

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    /**
     * Both scheduleTick forms are empty in this stub, so scheduled block and fluid ticks never
     * run, unlike the real level, which queues and later runs them.
     */
    @Override
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
    }

    // --- sounds, particles, level events and explosions: the server only records nothing here ---
    // (sounds all end in the Holder form, which a server level sends to the players in hearing range)

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSound(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (sound != null) this.playSound(player, x, y, z, Holder.direct(sound), source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSound(player, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    @Override
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    /**
     * Empty in this stub; a real server level sends the event to the clients tracking the entity.
     */
    public void broadcastEntityEvent(Entity entity, byte state) {
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, Vec3 pos, float radius,
                             boolean fire, ExplosionInteraction interaction) {
        return explode(source, damageSource, calculator, pos.x, pos.y, pos.z, radius, fire, interaction);
    }

    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction) {
        // BLOCK, TNT and a permitted MOB explosion always give plain DESTROY here, while the real
        // level chooses between destroy and destroy-with-decay from the explosion drop-decay game
        // rules.
        Explosion.BlockInteraction blockInteraction = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire, blockInteraction);
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
