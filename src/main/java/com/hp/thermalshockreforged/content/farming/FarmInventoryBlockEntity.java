/*
 * Nine-slot container block entity that also serves as its own menu, comparator source and
 * per-side item handler. Items are saved under the standard container key unless a loot table is
 * set, in which case only the table is saved. The full save data is sent to clients for syncing.
 * Every slot is open to every side, both for inserting and for taking.
 */
package com.hp.thermalshockreforged.content.farming;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/** Nine-slot inventory shared by seeds, crops, bulbs and geysers, exposed per side as an item handler. */
public class FarmInventoryBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Slot indices for every face: all nine.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Nine slots, matching getContainerSize and the one-row menu.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * One handler per Direction, indexed by ordinal, built once in the constructor and reused.
     */
    private final IItemHandler[] handlers;

    public FarmInventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        handlers = Arrays.stream(Direction.values())
                .map(side -> new SidedInvWrapper(this, side))
                .toArray(IItemHandler[]::new);
    }

    public IItemHandler itemHandler(Direction side) {
        // A null side gets no handler, as there is no unsided handler.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Carry over persistent data (waterings, thirsty) stored under the old Forge key.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            // Old data is merged only when the new key is absent, so the new key always wins.
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        // A fresh list keeps stale items out when the block entity reloads with a loot table.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // While a loot table is set, the slots stay empty until the table is unpacked.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // With a loot table set, only the table is written and the items are not.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full save data, items included, when the chunk loads or the packet above
        // is sent.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One row of nine, matching the nine slots.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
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
    public int[] getSlotsForFace(Direction side) {
        // A clone, so a caller that changes the array cannot alter SLOTS for every other side.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Any item fits any slot through any side; the same holds for taking.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }
}
