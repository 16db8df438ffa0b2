/*
 * Keeps a single non-negative contact counter that is saved with the world and marked dirty on
 * each increment.
 */
package com.hp.thermalshockreforged.entity.qo;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** World-wide count of Qo contacts, stored with the overworld. */
public final class QoProgressData extends SavedData {
    private static final Factory<QoProgressData> FACTORY = new Factory<>(QoProgressData::new, QoProgressData::load);
    private double contacts;
    /**
     * The overworld's storage is used whatever level is passed, so every dimension shares one
     * counter.
     */
    public static QoProgressData get(ServerLevel level) { return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY,"thermal_shock_reforged_qo_progress"); }
    public double contacts() { return contacts; }
    public void advance() { contacts += 1D; setDirty(); }
    /**
     * A stored value that is NaN, infinite or negative loads as 0.
     */
    private static QoProgressData load(CompoundTag tag, HolderLookup.Provider provider) { QoProgressData data=new QoProgressData(); double value=tag.getDouble("NPCiceArtifact"); data.contacts=Double.isFinite(value)&&value>=0D?value:0D; return data; }
    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) { tag.putDouble("NPCiceArtifact",contacts); return tag; }
}
