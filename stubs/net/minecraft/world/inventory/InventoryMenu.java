// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        // Only inventory slots are added, all at 0,0; Minecraft's menu also adds the crafting
        // result, grid, armour and offhand slots.
        for (int i = 0; i < inventory.getContainerSize(); i++) this.addSlot(new Slot(inventory, i, 0, 0));
    }

    public CraftingContainer getCraftSlots() {
        return this.craftSlots;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
