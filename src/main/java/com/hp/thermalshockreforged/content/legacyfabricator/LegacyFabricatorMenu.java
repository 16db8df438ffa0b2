/*
 * Runs a guide page as a container menu with an output slot, an energy slot and the player's 36
 * main and hotbar slots. On the server it tries to bind those two slots to an item handler taken
 * from a held stack, an entity or the block entity at the position. It accepts that handler only
 * if it is modifiable and has at least two slots, and otherwise uses a temporary store whose items
 * are handed back on close. Button 0 on the ender tentacle page runs one fabrication: it checks
 * the recipe against the player's inventory, energy and output room, then takes the charge and
 * materials and fills the output. stillValid gates clicks, quick moves and the button, and the
 * transacting flag blocks clicks while a fabrication is in progress.
 */
package com.hp.thermalshockreforged.content.legacyfabricator;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent.Page;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class LegacyFabricatorMenu extends AbstractContainerMenu {
    /**
     * Looked up on every fabrication press; only the ender tentacle page can reach it.
     */
    private static final ResourceLocation RECIPE = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "fabrication/ender_tentacle"
    );

    public final Page page;

    private final Player owner;
    private final Inventory inventory;
    private final Level level;
    private final BlockPos pos;
    private final IItemHandlerModifiable storage;
    /**
     * True only for a server-side handler that is modifiable with two or more slots; on the client
     * it is always false.
     */
    private final boolean bound;
    /**
     * Set when a handler was found but refused; stillValid then always fails, so such a menu
     * closes at once.
     */
    private final boolean rejectedBinding;
    private final InteractionHand hand;
    private final ItemStack boundStack;
    private final Entity boundEntity;
    private final BlockEntity boundBlock;
    private boolean transacting;
    /**
     * Set by removed so a second call does nothing and stillValid fails afterwards.
     */
    private boolean closed;

    private record Context(BlockPos pos, InteractionHand hand, int entityId) {
        // After the position, a single byte selects a hand; a byte followed by a varint names an entity.
        static Context read(RegistryFriendlyByteBuf data) {
            BlockPos pos = data.readBlockPos();
            // For example, a single trailing byte 1, or any other nonzero value, selects OFF_HAND,
            // and only 0 selects MAIN_HAND.
            if (data.readableBytes() == 1) {
                return new Context(pos, data.readByte() == 0
                        ? InteractionHand.MAIN_HAND
                        : InteractionHand.OFF_HAND, -1);
            }
            if (data.readableBytes() > 1) {
                data.readByte();
                return new Context(pos, null, data.readVarInt());
            }
            // No trailing bytes means a block context, which is what open writes.
            return new Context(pos, null, -1);
        }
    }

    public LegacyFabricatorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data, Page page) {
        this(id, inventory, Context.read(data), page);
    }

    private LegacyFabricatorMenu(int id, Inventory inventory, Context context, Page page) {
        super(page.type(), id);
        this.page = page;
        this.inventory = inventory;
        this.owner = inventory.player;
        this.level = owner.level();
        this.pos = context.pos().immutable();
        this.hand = context.hand();
        // The held stack object is kept so stillValid can check by identity that the same stack is
        // still in that hand.
        this.boundStack = hand == null ? ItemStack.EMPTY : owner.getItemInHand(hand);
        this.boundEntity = context.entityId() < 0 ? null : level.getEntity(context.entityId());
        // A block entity is looked up only when neither a hand nor an entity id was given and the
        // chunk is loaded.
        this.boundBlock = hand == null && context.entityId() < 0 && level.hasChunkAt(pos)
                ? level.getBlockEntity(pos)
                : null;
        IItemHandler bindingCapability = null;
        // Capabilities are read only on the server; the client keeps a null handler and so works
        // on a temporary store.
        if (!level.isClientSide) {
            if (hand != null) {
                bindingCapability = boundStack.getCapability(Capabilities.ItemHandler.ITEM);
            } else if (boundEntity != null) {
                bindingCapability = boundEntity.getCapability(Capabilities.ItemHandler.ENTITY);
            } else if (boundBlock != null) {
                bindingCapability = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
            }
        }
        // For example, a one-slot handler or one that cannot be modified is rejected rather than
        // used.
        this.bound = bindingCapability instanceof IItemHandlerModifiable
                && bindingCapability.getSlots() >= 2;
        this.rejectedBinding = bindingCapability != null && !bound;
        // Without a usable bound handler the menu works on a temporary two-slot store.
        this.storage = bound
                ? (IItemHandlerModifiable) bindingCapability
                : new ItemStackHandler(2);
        if (rejectedBinding) {
            ThermalShockReforged.LOGGER.debug(
                    "Legacy fabrication binding rejected: page={}, position={}, player={}",
                    page.id,
                    pos,
                    owner.getUUID()
            );
        }
        // Slot 0 holds results and refuses placement, so it can only be taken from.
        addSlot(new SlotItemHandler(storage, 0, 186, 15) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addSlot(new SlotItemHandler(storage, 1, 15, 123));
        // Inventory indexes 9 to 35 become menu slots 2 to 28, and the hotbar 0 to 8 becomes menu
        // slots 29 to 37.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + (row + 1) * 9, 43 + column * 18, 82 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 43 + column * 18, 140));
        }
    }

    /**
     * Returns false without opening for a dead player or an unloaded chunk. Only the position is
     * written to the buffer, so the client always reads a block context.
     */
    public static boolean open(ServerPlayer player, BlockPos pos, Page page) {
        if (!player.isAlive() || !player.serverLevel().hasChunkAt(pos)) {
            return false;
        }
        Context context = new Context(pos.immutable(), null, -1);
        return player.openMenu(
                new SimpleMenuProvider(
                        (id, inventory, owner) -> new LegacyFabricatorMenu(id, inventory, context, page),
                        Component.translatable(
                                "gui.thermal_shock_reforged." + page.id + ".label_fabricator_guide"
                        )
                ),
                buffer -> buffer.writeBlockPos(context.pos())
        ).isPresent();
    }

    @Override
    public boolean stillValid(Player player) {
        if (closed || rejectedBinding || player != owner || !player.isAlive()
                || player.level() != level) {
            return false;
        }
        // Client menus and menus on the temporary store need only the owner and level checks
        // above.
        if (level.isClientSide || !bound) {
            return true;
        }
        if (hand != null) {
            return owner.getItemInHand(hand) == boundStack;
        }
        if (boundEntity != null) {
            return boundEntity.isAlive() && boundEntity.level() == level;
        }
        // 64.0 is a squared distance, so the player must stay within 8 blocks of the block centre.
        return boundBlock != null
                && !boundBlock.isRemoved()
                && level.hasChunkAt(pos)
                && level.getBlockEntity(pos) == boundBlock
                && player.distanceToSqr(pos.getCenter()) <= 64.0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server may fabricate, only from the open menu, only with button 0 on the ender
        // tentacle page, and never while another run is in progress.
        if (!(player instanceof ServerPlayer) || player.containerMenu != this
                || id != 0 || page != Page.ENDER_TENTACLE || transacting
                || !stillValid(player)) {
            return false;
        }
        // The flag is set before the try, so the finally clears it on every return path, including
        // the early refusals.
        transacting = true;
        try {
            RecipeHolder<?> recipe = level.getRecipeManager().byKey(RECIPE).orElse(null);
            if (recipe == null
                    || !(recipe.value() instanceof FabricationRecipe fabricationRecipe)) {
                return false;
            }
            // The whole player container is gathered in slot order, so each index in the removal
            // plan is an inventory slot number.
            ArrayList<ItemStack> materials = new ArrayList<>(inventory.getContainerSize());
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                materials.add(inventory.getItem(slot));
            }
            FabricationRecipe.Input input = new FabricationRecipe.Input(
                    materials,
                    storage.getStackInSlot(1)
            );
            int[] removals = fabricationRecipe.removalPlan(input);
            // A null plan stops here, before anything has been changed.
            if (removals == null) {
                return false;
            }
            ItemStack result = fabricationRecipe.assemble(input, level.registryAccess());
            ItemStack existing = storage.getStackInSlot(0);
            int existingCount = existing.isEmpty() ? 0 : existing.getCount();
            // For example, a handler limit of 64, a result maximum of 16 and 10 items already
            // present leave room for 6, so a result of 8 is refused.
            int slotLimit = Math.min(storage.getSlotLimit(0), result.getMaxStackSize());
            // Energy is first extracted in simulation, so a short charge refuses the run without
            // touching the handler.
            if (result.isEmpty()
                    || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, result)
                    || result.getCount() > slotLimit - existingCount
                    || storage.extractItem(1, fabricationRecipe.energyCount(), true).getCount()
                    != fabricationRecipe.energyCount()) {
                return false;
            }
            // The real extraction is checked again before any material is removed.
            ItemStack charge = storage.extractItem(1, fabricationRecipe.energyCount(), false);
            if (charge.getCount() != fabricationRecipe.energyCount()) {
                return false;
            }
            for (int slot = 0; slot < removals.length; slot++) {
                if (removals[slot] > 0) {
                    inventory.removeItem(slot, removals[slot]);
                }
            }
            // The result is merged with the existing output so setStackInSlot writes the total;
            // for example, 10 present plus 4 made stores 14.
            result.grow(existingCount);
            storage.setStackInSlot(0, result);
            // Only a bound block entity is marked changed; item and entity handlers and the
            // temporary store are not.
            if (boundBlock != null && bound) {
                boundBlock.setChanged();
            }
            inventory.setChanged();
            // Pushes the new slot contents to the client right away.
            broadcastChanges();
            level.playSound(
                    null,
                    pos,
                    SoundEvents.CONDUIT_ACTIVATE,
                    SoundSource.NEUTRAL,
                    1.0F,
                    2.0F
            );
            level.playSound(
                    null,
                    pos,
                    SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            ThermalShockReforged.LOGGER.debug(
                    "Legacy fabrication completed: recipe={}, player={}, position={}",
                    RECIPE,
                    player.getUUID(),
                    pos
            );
            return true;
        } finally {
            transacting = false;
        }
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {
        // Clicks are dropped entirely while fabricating or once the menu is invalid.
        if (!transacting && stillValid(player)) {
            super.clicked(slot, button, type, player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (transacting || !stillValid(player) || index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot source = slots.get(index);
        if (!source.hasItem() || !source.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = source.getItem();
        ItemStack before = stack.copy();
        // Items from the two menu slots go to player slots, filling from the end of the list
        // first.
        if (index < 2) {
            if (!moveItemStackTo(stack, 2, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
            source.onQuickCraft(stack, before);
        } else if (!moveItemStackTo(stack, 1, 2, false)
                && (index < 29
                ? !moveItemStackTo(stack, 29, slots.size(), true)
                : !moveItemStackTo(stack, 2, 29, false))) {
            // Player slots try the energy slot first, then swap between main inventory and hotbar.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            source.set(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        // A stack whose count did not change is reported as EMPTY, meaning nothing was moved.
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        source.onTake(player, stack);
        return before;
    }

    @Override
    public void removed(Player player) {
        // The closed guard keeps the temporary store from being handed back twice.
        if (closed) {
            return;
        }
        closed = true;
        super.removed(player);
        // Bound handlers keep their contents, and on the client nothing is returned.
        if (bound || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        for (int slot = 0; slot < 2; slot++) {
            // Each slot is cleared before its copy is handed over, so the item is not also left in
            // the store.
            ItemStack stack = storage.getStackInSlot(slot).copy();
            storage.setStackInSlot(slot, ItemStack.EMPTY);
            if (stack.isEmpty()) {
                continue;
            }
            // A dead or disconnected player gets the items dropped in the world instead of put in
            // the inventory.
            if (serverPlayer.isAlive() && !serverPlayer.hasDisconnected()) {
                inventory.placeItemBackInInventory(stack);
            } else {
                serverPlayer.drop(stack, false);
            }
        }
    }
}
