// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.SidedInvWrapper: an item handler over the slots a container exposes to one side.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int slot(int index) {
        int[] slots = inv.getSlotsForFace(side);
        return index >= 0 && index < slots.length ? slots[index] : -1;
    }

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        int slot = slot(index);
        return slot == -1 ? ItemStack.EMPTY : inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int slot = slot(index);
        if (slot == -1 || !inv.canPlaceItemThroughFace(slot, stack, side) || !inv.canPlaceItem(slot, stack)) {
            return stack;
        }
        ItemStack existing = inv.getItem(slot);
        int limit = Math.min(inv.getMaxStackSize(stack), stack.getMaxStackSize());
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) {
                return stack;
            }
            limit -= existing.getCount();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(slot, existing.isEmpty() ? stack.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.EMPTY;
        }
        int slot = slot(index);
        if (slot == -1) {
            return ItemStack.EMPTY;
        }
        ItemStack existing = inv.getItem(slot);
        if (existing.isEmpty() || !inv.canTakeItemThroughFace(slot, existing, side)) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, existing.getCount());
        if (simulate) {
            return existing.copyWithCount(taken);
        }
        ItemStack result = inv.removeItem(slot, taken);
        inv.setChanged();
        return result;
    }

    @Override
    public void setStackInSlot(int index, ItemStack stack) {
        int slot = slot(index);
        if (slot != -1) {
            inv.setItem(slot, stack);
        }
    }

    @Override
    public int getSlotLimit(int index) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int index, ItemStack stack) {
        int slot = slot(index);
        return slot != -1 && inv.canPlaceItem(slot, stack);
    }
}
