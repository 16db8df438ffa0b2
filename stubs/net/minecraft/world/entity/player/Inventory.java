// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(this.items, this.armor, this.offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(this.selected) ? this.items.get(this.selected) : ItemStack.EMPTY;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    private NonNullList<ItemStack> compartmentFor(int[] slot) {
        for (NonNullList<ItemStack> list : this.compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return this.items.size() + this.armor.size() + this.offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : this.compartments) for (ItemStack stack : list) if (!stack.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = this.compartmentFor(index);
        return list == null ? ItemStack.EMPTY : list.get(index[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> list = this.compartmentFor(index);
        if (list != null) list.set(index[0], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> list = this.compartmentFor(index);
        if (list == null || list.get(index[0]).isEmpty()) return ItemStack.EMPTY;
        ItemStack split = list.get(index[0]).split(amount);
        if (list.get(index[0]).isEmpty()) list.set(index[0], ItemStack.EMPTY);
        return split;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = this.getItem(slot);
        this.setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < this.items.size(); i++) if (this.items.get(i).isEmpty()) return i;
        return -1;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (this.hasRemainingSpaceForItem(this.getItem(this.selected), stack)) return this.selected;
        if (this.hasRemainingSpaceForItem(this.getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < this.items.size(); i++) if (this.hasRemainingSpaceForItem(this.items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, origin) && destination.isStackable()
                && destination.getCount() < this.getMaxStackSize(destination);
    }

    // Merges into matching stacks first, then fills empty slots; what does not fit stays in the given stack.
    public boolean add(ItemStack stack) {
        return this.add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged() || !stack.isStackable()) {
            if (slot == -1) slot = this.getFreeSlot();
            if (slot < 0) return false;
            this.items.set(slot, stack.copyAndClear());
            return true;
        }
        int before;
        do {
            before = stack.getCount();
            int target = slot == -1 ? this.getSlotWithRemainingSpace(stack) : slot;
            if (target == -1) target = this.getFreeSlot();
            if (target == -1) break;
            ItemStack existing = this.getItem(target);
            if (existing.isEmpty()) {
                int moved = Math.min(stack.getCount(), this.getMaxStackSize(stack));
                this.setItem(target, stack.copyWithCount(moved));
                stack.shrink(moved);
            } else {
                int moved = Math.min(stack.getCount(), this.getMaxStackSize(existing) - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
            slot = -1;
        } while (!stack.isEmpty() && stack.getCount() < before);
        return stack.getCount() < before || stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        this.add(stack);
        if (!stack.isEmpty()) this.player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : this.compartments) {
            for (ItemStack held : list) if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) return true;
        }
        return false;
    }

    public boolean contains(TagKey<Item> tag) {
        return this.contains(stack -> stack.is(tag));
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (NonNullList<ItemStack> list : this.compartments) for (ItemStack held : list) if (!held.isEmpty() && predicate.test(held)) return true;
        return false;
    }

    // Removes up to maxCount matching items (everything when maxCount is -1; nothing, only counting, when 0), the crafting grid included.
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int maxCount, Container craftSlots) {
        int count = 0;
        boolean countOnly = maxCount == 0;
        for (int i = 0; i < this.getContainerSize(); i++) count += this.clearMatching(this.getItem(i), predicate, maxCount - count, countOnly);
        // The stack held on the cursor in an open menu is not counted or cleared, unlike
        // Minecraft, which includes it after the crafting slots.
        for (int i = 0; i < craftSlots.getContainerSize(); i++) count += this.clearMatching(craftSlots.getItem(i), predicate, maxCount - count, countOnly);
        return count;
    }

    private int clearMatching(ItemStack stack, Predicate<ItemStack> predicate, int left, boolean countOnly) {
        if (stack.isEmpty() || !predicate.test(stack)) return 0;
        int taken = left < 0 || countOnly ? stack.getCount() : Math.min(left, stack.getCount());
        if (!countOnly) stack.shrink(taken);
        return taken;
    }

    public void tick() {
        for (NonNullList<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(this.player.level(), this.player, i, this.selected == i);
            }
        }
    }

    public void dropAll() {
        for (NonNullList<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) {
                    this.player.drop(stack, true);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    public ListTag save(ListTag tag) {
        HolderLookup.Provider registries = this.player.registryAccess();
        for (int i = 0; i < this.getContainerSize(); i++) {
            ItemStack stack = this.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            // Slots are saved by flat index, 0 to 40, unlike Minecraft, which writes armor as 100
            // to 103 and the offhand as 150, so saves from either side do not line up.
            slot.putByte("Slot", (byte) i);
            tag.add(stack.save(registries, slot));
        }
        return tag;
    }

    public void load(ListTag tag) {
        this.clearContent();
        HolderLookup.Provider registries = this.player.registryAccess();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag slot = tag.getCompound(i);
            int index = slot.getByte("Slot") & 255;
            // The byte goes straight to setItem as a flat index; indexes past 40 find no
            // compartment and are dropped.
            ItemStack.parse(registries, slot).ifPresent(stack -> this.setItem(index, stack));
        }
    }

    /**
     * Does nothing here, unlike Minecraft, which counts each change so other code can tell when
     * the inventory has changed.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Checks that the given player is alive, unlike Minecraft, which requires that the owning
     * player is not removed and that the given player is within 8 blocks of them.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : this.compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
