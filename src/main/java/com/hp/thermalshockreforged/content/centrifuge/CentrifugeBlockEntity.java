/*
 * Stores the centrifuge's three slots and saves them to NBT, unless a loot table is pending. It
 * sends the full data to clients in update packets and exposes one sided item handler per
 * direction. Insertion, whether from a menu, a hopper or a handler, goes through canPlaceItem and
 * so through CentrifugeRecipe.accepts for that slot. Extraction is allowed from every slot on
 * every side.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/** The centrifuge's three slots: energy 0, energy 1 and the ingredient, each taking what a recipe accepts there. */
public final class CentrifugeBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * This array is shared, so getSlotsForFace hands out a clone that callers cannot use to change
     * it.
     */
    private static final int[] SLOTS = {0, 1, 2};
    private NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    /**
     * One wrapper is built per Direction and indexed by ordinal, so lookups reuse the same handler
     * each time.
     */
    private final IItemHandler[] handlers;

    public CentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(CentrifugeContent.ENTITY.get(), pos, state);
        handlers = Arrays.stream(Direction.values())
                .map(side -> new SidedInvWrapper(this, side))
                .toArray(IItemHandler[]::new);
    }

    public IItemHandler itemHandler(Direction side) {
        // A null side gives no handler, so unsided capability queries get nothing.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots are reset before loading so that any slot missing from the tag ends up empty
        // instead of keeping its earlier item.
        items = NonNullList.withSize(3, ItemStack.EMPTY);
        // While a loot table is pending, the stored items are not read. The base class fills them
        // from the loot table later.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The same rule applies on save: a pending loot table is written in place of the items.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the same data as a save, so clients receive the slot contents.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 3;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.centrifuge");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The menu is given the block's position so it can find this block entity again.
        return new CentrifugeMenu(id, inventory, worldPosition);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // With no level, for example before the block is placed, every item is refused.
        return level != null && CentrifugeRecipe.accepts(level, slot, stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Every face applies the same per-slot recipe rule as direct placement.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }
}
