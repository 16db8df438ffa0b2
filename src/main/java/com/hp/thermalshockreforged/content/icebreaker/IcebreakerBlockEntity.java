/*
 * Block entity for icebreaker decor that stores at most one pulse UUID; null means none has been
 * assigned. Package callers check activated, set the pulse with assign and compare with owns. The
 * UUID is saved under the IcebreakerPulse key and restored on load.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** Icebreaker decor entity remembering the pulse it started. */
public final class IcebreakerBlockEntity extends GeoDecorBlockEntity {
    private UUID pulse;

    public IcebreakerBlockEntity(BlockPos position, BlockState state) {
        super(GeoDecorKind.ICEBREAKER, position, state);
    }

    boolean activated() {
        return pulse != null;
    }

    void assign(UUID pulse) {
        this.pulse = pulse;
        // Marks the entity dirty so the new pulse is written on the next save.
        this.setChanged();
    }

    boolean owns(UUID pulse) {
        // Comparing from the argument side gives false, rather than an error, when no pulse is
        // stored.
        return pulse.equals(this.pulse);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.pulse = tag.hasUUID("IcebreakerPulse") ? tag.getUUID("IcebreakerPulse") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (this.pulse != null) tag.putUUID("IcebreakerPulse", this.pulse);
    }
}
