/*
 * Stores on the reactor core the UUID of the sequence entity that owns it and saves that UUID in
 * the block's NBT under "ReactorSequence". This lets a sequence check that the core it would
 * destroy is still the one it was started from.
 */
package com.hp.thermalshockreforged.content.reactor;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ReactorCoreBlockEntity extends BlockEntity {
    /**
     * Null when no sequence owns the core. assign(null) clears it, and a tag without the key loads
     * as null.
     */
    private UUID sequence;

    public ReactorCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ReactorContent.CORE_ENTITY.get(), pos, state);
    }

    void assign(UUID id) {
        sequence = id;
        setChanged();
    }

    /**
     * id must be non-null. With no owner this returns false, because equals(null) is false.
     */
    boolean owns(UUID id) {
        return id.equals(sequence);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        sequence = tag.hasUUID("ReactorSequence") ? tag.getUUID("ReactorSequence") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (sequence != null) {
            tag.putUUID("ReactorSequence", sequence);
        }
    }
}
