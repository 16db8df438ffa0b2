package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Egg with a small inventory that counts incubation seconds until it hatches; also the base of other eggs. */
public class PondlerEggBlockEntity extends FarmInventoryBlockEntity {
    /** Seconds (calls of {@link #advanceIncubation()}, one every 20 ticks) until the egg hatches. */
    private static final int INCUBATION_SECONDS = 120;

    private int incubation;

    public PondlerEggBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.PONDLER_EGG.get(), pos, state);
    }

    protected PondlerEggBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Counts one more second of incubation; true when the egg should hatch now. */
    public boolean advanceIncubation() {
        incubation++;
        setChanged();
        return incubation >= INCUBATION_SECONDS;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        incubation = tag.getInt("Incubation");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Incubation", incubation);
    }
}
