/*
 * Provides the three-slot centrifuge screen bound to one block position, plus the player's 27
 * inventory slots and 9 hotbar slots. On the server the slots write straight into the block
 * entity; on the client they use a local three-slot container that menu synchronization fills.
 * open checks the player and block before opening, stillValid repeats those checks before every
 * click and quick-move, and button 0 runs one recipe conversion from the three inputs.
 * Shift-clicking uses a local moveItemStackTo that respects each slot's mayPlace and stack limit.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class CentrifugeMenu extends AbstractContainerMenu {
    private final Level level;
    private final BlockPos pos;
    private final Player owner;
    /**
     * Null when the chunk is not loaded or no centrifuge block entity sits at the position; the
     * server's stillValid then always fails.
     */
    private final CentrifugeBlockEntity attached;
    /**
     * On a server with a block entity this is the same object as attached; otherwise it is a
     * throwaway container whose contents persist nowhere.
     */
    private final Container storage;

    /**
     * Client-side factory; the encoded position is checked again by {@link #stillValid(Player)}.
     */
    public CentrifugeMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(id, inventory, data.readBlockPos());
    }

    /**
     * @param pos position of the centrifuge block this menu is bound to.
     */
    public CentrifugeMenu(int id, Inventory inventory, BlockPos pos) {
        super(CentrifugeContent.MENU.get(), id);
        this.level = inventory.player.level();
        this.owner = inventory.player;
        this.pos = pos.immutable();
        this.attached = this.level.hasChunkAt(pos)
                && this.level.getBlockEntity(pos) instanceof CentrifugeBlockEntity entity ? entity : null;
        this.storage = !this.level.isClientSide && this.attached != null ? this.attached : new SimpleContainer(3) {
            @Override
            public int getMaxStackSize() {
                return 64;
            }
        };
        // Slots 0 to 2 map to container indices 0 to 2, and each asks CentrifugeRecipe.accepts
        // whether that position can take the stack.
        this.addSlot(new Slot(this.storage, 0, 59, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(CentrifugeMenu.this.level, 0, stack);
            }
        });
        this.addSlot(new Slot(this.storage, 1, 80, 10) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(CentrifugeMenu.this.level, 1, stack);
            }
        });
        this.addSlot(new Slot(this.storage, 2, 101, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CentrifugeRecipe.accepts(CentrifugeMenu.this.level, 2, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Menu slots 3 to 29 cover inventory indices 9 to 35; e.g. row 1, column 2 gives
                // index 2 + 2 * 9 = 20 at screen position 44, 102.
                this.addSlot(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) this.addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /**
     * Opens the menu only for a live player near an intact centrifuge with its block entity.
     *
     * @param player live server player whose distance is checked immediately before opening.
     * @param pos block position that must still contain this block and a block entity instance.
     * @return whether vanilla accepted the server-authored menu request.
     */
    public static boolean open(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        // 64.0 is the square of 8 blocks, measured from the player to the block's center;
        // stillValid rechecks the same limit.
        if (!player.isAlive() || !level.hasChunkAt(pos) || player.distanceToSqr(pos.getCenter()) > 64.0D
                || !level.getBlockState(pos).is(CentrifugeContent.BLOCK.get())
                || !(level.getBlockEntity(pos) instanceof CentrifugeBlockEntity)) return false;
        BlockPos fixed = pos.immutable();
        return player.openMenu(
                new SimpleMenuProvider(
                        (id, inventory, owner) -> new CentrifugeMenu(id, inventory, fixed),
                        Component.translatable("block.thermal_shock_reforged.centrifuge")
                ),
                buffer -> buffer.writeBlockPos(fixed)
        ).isPresent();
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.owner && player.isAlive() && player.level() == this.level && this.level.hasChunkAt(this.pos)
                && player.distanceToSqr(this.pos.getCenter()) <= 64.0D
                && this.level.getBlockState(this.pos).is(CentrifugeContent.BLOCK.get())
                && (this.level.isClientSide || this.attached != null && !this.attached.isRemoved()
                && this.level.getBlockEntity(this.pos) == this.attached);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean clickMenuButton(Player player, int id) {
        // Acts only for button 0, only on the server, and only on the menu the player currently
        // has open; anything else changes nothing.
        if (id != 0 || !(player instanceof ServerPlayer) || player.containerMenu != this || !this.stillValid(player)) {
            return false;
        }
        ItemStack first = this.storage.getItem(0);
        ItemStack second = this.storage.getItem(1);
        ItemStack ingredient = this.storage.getItem(2);
        CentrifugeRecipe recipe = CentrifugeRecipe.find(this.level, first, second, ingredient);
        if (recipe == null) return false;
        ItemStack result = recipe.result().copy();
        // Each input loses exactly one item per conversion, whatever its count, after the result
        // has been copied from the recipe.
        first.shrink(1);
        second.shrink(1);
        ingredient.shrink(1);
        this.storage.setChanged();
        ItemHandlerHelper.giveItemToPlayer(player, result.copy());
        this.broadcastChanges();
        ThermalShockReforged.LOGGER.debug(
                "Centrifuge conversion completed: output={}, player={}, position={}",
                result,
                player.getUUID(),
                this.pos
        );
        return true;
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {
        if (this.stillValid(player)) super.clicked(slot, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // A bad index or a failed validity check returns EMPTY, which the caller takes as nothing
        // left to move.
        if (!this.stillValid(player) || index < 0 || index >= this.slots.size()) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // From a machine slot the stack goes to slots 3 to 38, filled from 38 backwards; from a
        // player slot it tries the machine first, then e.g. index 10 falls back to the hotbar 30
        // to 38 backwards and index 32 to slots 3 to 29 forwards.
        if (index < 3) {
            if (!this.moveItemStackTo(stack, 3, this.slots.size(), true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, original);
        } else if (!this.moveItemStackTo(stack, 0, 3, false)
                && !(index < 30 ? this.moveItemStackTo(stack, 30, this.slots.size(), true)
                : this.moveItemStackTo(stack, 3, 30, false))) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // If no items moved, returning EMPTY stops the caller from repeating the same attempt.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    @Override
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean changed = false;
        int index = reverse ? end - 1 : start;
        // The first pass tops up matching stacks, capped by each slot's limit for that item; e.g.
        // 50 in a slot limited to 64 takes 14 from a stack of 20, leaving 6.
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? index >= start : index < end)) {
                Slot slot = this.slots.get(index);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && slot.mayPlace(existing)
                        && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int capacity = slot.getMaxStackSize(existing) - existing.getCount();
                    if (capacity > 0) {
                        int count = Math.min(capacity, stack.getCount());
                        stack.shrink(count);
                        existing.grow(count);
                        slot.setChanged();
                        changed = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            // The second pass puts what remains into the first empty slot that accepts it,
            // searching in the same direction, splits off at most that slot's limit, and stops
            // after one slot.
            index = reverse ? end - 1 : start;
            while (reverse ? index >= start : index < end) {
                Slot slot = this.slots.get(index);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    changed = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        return changed;
    }
}
