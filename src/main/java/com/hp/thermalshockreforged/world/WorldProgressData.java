/*
 * Keeps one set of world progression state per server, stored in the overworld's saved data
 * whichever level asks for it. It holds a crux stage that only rises, one-shot unlock and hint
 * flags, and reservation pairs that keep each special structure from being placed twice. It also
 * holds a countdown run after the keystone appears, and two ore tier choices. Every persistent
 * change calls setDirty so the next save writes it, and load clamps or discards invalid stored
 * values.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class WorldProgressData extends SavedData {
    private static final String ID = "thermal_shock_reforged_world_progress";
    /**
     * Creates an empty instance when no saved data exists, and calls load when it does.
     */
    private static final Factory<WorldProgressData> FACTORY = new Factory<>(WorldProgressData::new, WorldProgressData::load);
    /**
     * Filled when the overworld loads and emptied when its server stops, so forGeneration can
     * reach the data without a storage lookup.
     */
    private static final ConcurrentMap<MinecraftServer, WorldProgressData> LOADED = new ConcurrentHashMap<>();

    private double worldCrux;
    private volatile boolean altarUnlocked;
    /**
     * Defaults to true; load keeps it true when the key is absent, and nothing in this class sets
     * it to false.
     */
    private volatile boolean squallSpawn = true;
    private boolean palaceExists;
    /**
     * The placing flags are never saved, so a reservation left over from a previous run is cleared
     * on restart.
     */
    private boolean palacePlacing;
    private boolean shalespringExists;
    private boolean shalespringPlacing;
    private boolean keystoneExists;
    private boolean keystonePlacing;
    private boolean keystonePuzzleHintShown;
    private boolean keystoneLeverHintShown;
    /**
     * -1 means no keystone countdown is running; 0 to 199 means one is in progress.
     */
    private int keystoneNoticeTicks = -1;
    private ResourceLocation keystoneNoticeDimension;
    private BlockPos keystoneNoticeAnchor = BlockPos.ZERO;
    private volatile int oreTier1;
    private volatile int oreTier2;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WorldProgressData::levelLoaded);
        NeoForge.EVENT_BUS.addListener(WorldProgressData::serverStopped);
    }

    private static void levelLoaded(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(Level.OVERWORLD)) {
            // Caches the instance, then initializes ore choices, which may broadcast the result to
            // connected players.
            LOADED.put(level.getServer(), get(level));
            get(level).initializeOreChoices(level);
        }
    }

    private static void serverStopped(ServerStoppedEvent event) {
        LOADED.remove(event.getServer());
    }

    public static WorldProgressData forGeneration(ServerLevel level) {
        WorldProgressData data = LOADED.get(level.getServer());
        if (data == null) {
            throw new IllegalStateException("World progress was not loaded before chunk generation");
        }
        return data;
    }

    public boolean altarUnlocked() {
        return altarUnlocked;
    }

    public boolean squallSpawn() {
        return squallSpawn;
    }

    /**
     * Returns true only on the call that actually unlocks, so callers can react just once.
     */
    public boolean unlockAltars() {
        if (altarUnlocked) {
            return false;
        }
        altarUnlocked = true;
        setDirty();
        return true;
    }

    public int oreTier1() {
        return oreTier1;
    }

    public int oreTier2() {
        return oreTier2;
    }

    public void initializeOreChoices(ServerLevel level) {
        if (!level.getServer().isSameThread()) {
            throw new IllegalStateException("Ore selection must run on the server thread");
        }
        // When both tiers are already set, it returns without marking dirty or broadcasting.
        if (oreTier1 != 0 && oreTier2 != 0) {
            return;
        }

        // Only tiers still at 0 are rolled, and nextInt(2) + 1 gives 1 or 2. For example, loaded
        // values tier1 = 2 and tier2 = 0 roll just tier2.
        if (oreTier1 == 0) {
            oreTier1 = level.random.nextInt(2) + 1;
        }
        if (oreTier2 == 0) {
            oreTier2 = level.random.nextInt(2) + 1;
        }
        setDirty();
        ThermalShockReforged.LOGGER.debug("Ore choices initialized: tier1={}, tier2={}", oreTier1, oreTier2);
        OreChoicePayload.broadcast(level);
    }

    public static WorldProgressData get(ServerLevel level) {
        // Every dimension maps to the overworld's storage, so all levels on a server share one
        // instance.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    /**
     * Reserves the placement. Callers must call finishPalacePlacement afterwards, success or not,
     * or the reservation blocks every later attempt until restart.
     */
    public boolean beginPalacePlacement() {
        if (palaceExists || palacePlacing) {
            return false;
        }
        palacePlacing = true;
        return true;
    }

    /**
     * A failed placement releases only the reservation, leaving the palace free to be placed by a
     * later call.
     */
    public void finishPalacePlacement(boolean placed) {
        palacePlacing = false;
        if (placed && !palaceExists) {
            palaceExists = true;
            setDirty();
        }
    }

    public boolean beginShalespringPlacement() {
        if (shalespringExists || shalespringPlacing) {
            return false;
        }
        shalespringPlacing = true;
        return true;
    }

    public void finishShalespringPlacement(boolean placed) {
        shalespringPlacing = false;
        if (placed) {
            markShalespringExists();
        }
    }

    /**
     * Also callable directly to record a structure that already exists; it marks dirty only on the
     * first change.
     */
    public void markShalespringExists() {
        if (!shalespringExists) {
            shalespringExists = true;
            setDirty();
        }
    }

    public boolean beginKeystonePlacement() {
        if (keystoneExists || keystonePlacing) {
            return false;
        }
        keystonePlacing = true;
        return true;
    }

    /**
     * On the first success, the notice countdown starts at 0 with the dimension and an immutable
     * form of the anchor. On failure, only the reservation is released.
     */
    public void finishKeystonePlacement(boolean placed, ResourceLocation dimension, BlockPos anchor) {
        keystonePlacing = false;
        if (placed && !keystoneExists) {
            keystoneExists = true;
            keystoneNoticeTicks = 0;
            keystoneNoticeDimension = dimension;
            keystoneNoticeAnchor = anchor.immutable();
            setDirty();
        }
    }

    /**
     * Each call counts one step and returns 1 through 200. The call that reaches 200 sets the
     * counter back to -1, so from 199 it returns 200 and every later call returns -1. It marks
     * dirty on every counted step.
     */
    public int advanceKeystoneNotice() {
        if (keystoneNoticeTicks < 0 || keystoneNoticeTicks >= 200) {
            return -1;
        }

        int elapsed = ++keystoneNoticeTicks;
        if (elapsed == 200) {
            keystoneNoticeTicks = -1;
        }
        setDirty();
        return elapsed;
    }

    public ResourceLocation keystoneNoticeDimension() {
        return keystoneNoticeDimension;
    }

    public BlockPos keystoneNoticeAnchor() {
        return keystoneNoticeAnchor;
    }

    public boolean keystoneExists() {
        return keystoneExists;
    }

    /**
     * True once the keystone exists and no countdown is running, including when none was restored
     * on load.
     */
    public boolean keystoneNoticeComplete() {
        return keystoneExists && keystoneNoticeTicks < 0;
    }

    public boolean markKeystonePuzzleHintShown() {
        if (keystonePuzzleHintShown) {
            return false;
        }
        keystonePuzzleHintShown = true;
        setDirty();
        return true;
    }

    public boolean markKeystoneLeverHintShown() {
        if (keystoneLeverHintShown) {
            return false;
        }
        keystoneLeverHintShown = true;
        setDirty();
        return true;
    }

    public double worldCrux() {
        return worldCrux;
    }

    /**
     * Only raises the stage; NaN, infinities and values not above the current one are ignored.
     */
    public void advanceCrux(double stage) {
        if (Double.isFinite(stage) && stage > worldCrux) {
            worldCrux = stage;
            setDirty();
        }
    }

    private static WorldProgressData load(CompoundTag tag, HolderLookup.Provider registries) {
        WorldProgressData data = new WorldProgressData();
        double value = tag.getDouble("WorldCrux");
        // Non-finite values become 0 and negatives are clamped, so a stored -3.5 loads as 0.0.
        data.worldCrux = Double.isFinite(value) ? Math.max(0.0D, value) : 0.0D;
        data.altarUnlocked = tag.getBoolean("AltarUnlocked");
        data.squallSpawn = !tag.contains("SquallSpawn") || tag.getBoolean("SquallSpawn");
        data.palaceExists = tag.getBoolean("PalaceExists");
        data.shalespringExists = tag.getBoolean("ShalespringExists");
        data.keystoneExists = tag.getBoolean("KeystoneExists");
        data.keystonePuzzleHintShown = tag.getBoolean("KeystonePuzzleHintShown");
        data.keystoneLeverHintShown = tag.getBoolean("KeystoneLeverHintShown");
        data.keystoneNoticeDimension = ResourceLocation.tryParse(tag.getString("KeystoneNoticeDimension"));
        data.keystoneNoticeAnchor = BlockPos.of(tag.getLong("KeystoneNoticeAnchor"));
        int noticeTicks = tag.getInt("KeystoneNoticeTicks");
        // The countdown resumes only for an existing keystone that has a parsed dimension and a
        // stored numeric tick count from 0 to 199; otherwise it stays at -1.
        if (data.keystoneExists && data.keystoneNoticeDimension != null
                && tag.contains("KeystoneNoticeTicks", Tag.TAG_ANY_NUMERIC)
                && noticeTicks >= 0 && noticeTicks < 200) {
            data.keystoneNoticeTicks = noticeTicks;
        }
        data.oreTier1 = validOreTier(tag.getInt("OreTier1"));
        data.oreTier2 = validOreTier(tag.getInt("OreTier2"));
        return data;
    }

    private static int validOreTier(int tier) {
        // Anything but 1 or 2 becomes 0, so initializeOreChoices rolls that tier again.
        return tier == 1 || tier == 2 ? tier : 0;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("WorldCrux", worldCrux);
        tag.putBoolean("AltarUnlocked", altarUnlocked);
        tag.putBoolean("SquallSpawn", squallSpawn);
        tag.putBoolean("PalaceExists", palaceExists);
        tag.putBoolean("ShalespringExists", shalespringExists);
        tag.putBoolean("KeystoneExists", keystoneExists);
        tag.putBoolean("KeystonePuzzleHintShown", keystonePuzzleHintShown);
        tag.putBoolean("KeystoneLeverHintShown", keystoneLeverHintShown);
        tag.putInt("KeystoneNoticeTicks", keystoneNoticeTicks);
        if (keystoneNoticeDimension != null) {
            tag.putString("KeystoneNoticeDimension", keystoneNoticeDimension.toString());
        }
        tag.putLong("KeystoneNoticeAnchor", keystoneNoticeAnchor.asLong());
        tag.putInt("OreTier1", oreTier1);
        tag.putInt("OreTier2", oreTier2);
        return tag;
    }
}
