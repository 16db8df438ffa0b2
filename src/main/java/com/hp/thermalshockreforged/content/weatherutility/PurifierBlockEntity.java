/*
 * Keeps the UUID of the pulse entity that currently claims this purifier, and saves it to the
 * block entity's tag so the claim survives a reload. activated reports whether any claim exists,
 * assign sets or clears it and marks the block entity changed, and owns compares a UUID with the
 * claim.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class PurifierBlockEntity extends BlockEntity {
    private UUID pulse;

    public PurifierBlockEntity(BlockPos position, BlockState state) {
        super(WeatherUtilityContent.PURIFIER_ENTITY.get(), position, state);
    }

    boolean activated() {
        return pulse != null;
    }

    void assign(UUID pulse) {
        this.pulse = pulse;
        this.setChanged();
    }

    /**
     * The argument must be non-null; when no claim is stored the comparison simply yields false.
     */
    boolean owns(UUID pulse) {
        return pulse.equals(this.pulse);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without the key clears the claim, so a loaded purifier with no saved pulse reads
        // as not activated.
        this.pulse = tag.hasUUID("PurifierPulse") ? tag.getUUID("PurifierPulse") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (this.pulse != null) tag.putUUID("PurifierPulse", this.pulse);
    }
}
