/*
 * Backs the server and client menu for two GUI pages: a trade page that pairs the player's
 * inventory with three offer slots, and a vault page that takes a typed code. The constructor
 * reads an anchor position from the open buffer, then the trade page's bind step reads whatever
 * bytes remain to tie the menu to a held item, an entity or the block at the anchor. That binding
 * and the closed flag drive stillValid, which the button, code and quick-move handlers check
 * before acting. Offers left in the slots go back to the player when the menu is removed.
 */
package com.hp.thermalshockreforged.content.remaininggui;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class RemainingGuiMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
    public final RemainingGuiPage page;
    public final BlockPos anchor;
    private final Player owner;
    private final Level level;
    /**
     * Holds offer slots under keys 0 to 2, filled only on the trade page; other pages leave it
     * empty.
     */
    private final Map<Integer, Slot> customSlots = new HashMap<>();
    private final SimpleContainer offers = new SimpleContainer(3);

    private Supplier<Boolean> boundItemMatcher;
    private Entity boundEntity;
    private BlockEntity boundBlockEntity;
    private boolean bound;
    private boolean closed;

    public RemainingGuiMenu(RemainingGuiPage page, int id, Inventory inventory, FriendlyByteBuf data) {
        super(RemainingGuiContent.type(page), id);
        this.page = page;
        owner = inventory.player;
        level = owner.level();
        // The anchor must be read before bind, which decides the binding from the bytes left after
        // it; with no buffer the anchor is the origin and nothing is bound.
        anchor = data == null ? BlockPos.ZERO : data.readBlockPos().immutable();
        if (page == RemainingGuiPage.CHAR_TRADE_TEMPLATE) {
            if (data != null) bind(data);
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 9; c++) {
                    // Inventory indices 9 to 35 fill menu slots 0 to 26, e.g. row 1, column 2 is
                    // inventory index 20 drawn at x 59, y 117.
                    addSlot(new Slot(inventory, c + (r + 1) * 9, 23 + c * 18, 99 + r * 18));
                }
            }
            // Hotbar indices 0 to 8 become menu slots 27 to 35, below the three main rows.
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 23 + c * 18, 157));
            // The three offers sit over the price labels, after the inventory so that its indices stay.
            for (int slot = 0; slot < 3; slot++) {
                customSlots.put(slot, addSlot(new Slot(offers, slot, 47 + slot * 20, 50)));
            }
        }
    }

    // Remaining bytes pick the binding: one byte is a hand, more is an entity id, none is the block at the anchor.
    private void bind(FriendlyByteBuf data) {
        if (data.readableBytes() == 1) {
            byte hand = data.readByte();
            ItemStack stack = hand == 0 ? owner.getMainHandItem() : owner.getOffhandItem();
            // The matcher compares by identity, so the menu stays valid only while that exact
            // stack remains in the same hand.
            boundItemMatcher = () -> stack == (hand == 0 ? owner.getMainHandItem() : owner.getOffhandItem());
            bound = stack.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ITEM) != null;
        } else if (data.readableBytes() > 1) {
            // The first byte is skipped here; only the following var-int id selects the entity.
            data.readByte();
            boundEntity = level.getEntity(data.readVarInt());
            bound = boundEntity != null && boundEntity.getCapability(
                    net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ENTITY) != null;
        } else {
            boundBlockEntity = level.getBlockEntity(anchor);
            bound = boundBlockEntity != null && level.getCapability(
                    net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, anchor, null) != null;
        }
    }

    @Override
    public boolean stillValid(Player player) {
        if (closed || player != owner || player.level() != level || !player.isAlive()) return false;
        // An unbound menu stays valid for its owner as long as the checks above pass.
        if (!bound) return true;
        // Only one of the matcher, block entity or entity is set by bind, so the first non-null
        // one decides.
        if (boundItemMatcher != null) return boundItemMatcher.get();
        if (boundBlockEntity != null) {
            return AbstractContainerMenu.stillValid(
                    ContainerLevelAccess.create(level, anchor),
                    player,
                    boundBlockEntity.getBlockState().getBlock()
            );
        }
        if (boundEntity != null) return boundEntity.isAlive();
        return true;
    }

    @Override
    public Map<Integer, Slot> get() {
        return customSlots;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0 on the trade page, pressed by the server player who has this menu open, is
        // accepted.
        if (page != RemainingGuiPage.CHAR_TRADE_TEMPLATE || id != 0
                || !(player instanceof ServerPlayer sp) || player.containerMenu != this
                || player.isSpectator() || !stillValid(player) || !level.hasChunkAt(anchor)) {
            return false;
        }
        for (int slot = 0; slot < 3; slot++) {
            if (customSlots.get(slot) == null) {
                ThermalShockReforged.LOGGER.debug("Legacy trade template rejected missing custom slots: player={}, position={}",
                        player.getUUID(), anchor);
                return false;
            }
        }
        boolean anyOffer = false;
        // Awards every remaining criterion of the advancement once any of the three offers holds
        // an item; empty offers award nothing.
        for (int slot = 0; slot < 3; slot++) anyOffer |= !customSlots.get(slot).getItem().isEmpty();
        if (anyOffer) {
            var advancement = sp.server.getAdvancements().get(RemainingGuiContent.id("whisper_advancement"));
            if (advancement != null) {
                var progress = sp.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        sp.getAdvancements().award(advancement, criterion);
                    }
                }
            }
        }
        for (int slot = 0; slot < 3; slot++) {
            // Each item pays 2 << slot points, i.e. 2, 4 or 8, so 5 items in the third slot give
            // 40 experience before the slot is emptied.
            sp.giveExperiencePoints(customSlots.get(slot).getItem().getCount() * (2 << slot));
            customSlots.get(slot).set(ItemStack.EMPTY);
            broadcastChanges();
        }
        return true;
    }

    public boolean submitVaultCode(Player player, String code) {
        if (page != RemainingGuiPage.LIMBO_VAULT_GUI
                || !(player instanceof ServerPlayer sp)
                || player.containerMenu != this
                || player.isSpectator()
                || !stillValid(player)
                || !level.hasChunkAt(anchor)
                || code.length() > 32767) {
            return false;
        }
        // Only one fixed code gives the reward; each match gives one item.
        if (!"DumbBug".equals(code)) return false;
        net.neoforged.neoforge.items.ItemHandlerHelper.giveItemToPlayer(
                sp, new ItemStack(RemainingCombatContent.ANTENNAE.get()));
        // A null player argument means no nearby player is excluded from hearing the sound.
        level.playSound(null, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        ThermalShockReforged.LOGGER.debug("Limbo vault reward committed: player={}, position={}",
                player.getUUID(), anchor);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (page != RemainingGuiPage.CHAR_TRADE_TEMPLATE || index < 0 || index >= slots.size() || !stillValid(player)) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack moving = slot.getItem();
        // Menu slots below 27 move to the hotbar starting from its end; hotbar and offer slots
        // move into the main rows. The empty return ends the client's repeated shift-click loop.
        if (index < 27) moveItemStackTo(moving, 27, 36, true);
        else moveItemStackTo(moving, 0, 27, false);
        return ItemStack.EMPTY;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Setting closed makes stillValid false from here on, so later button or code packets for
        // this menu are refused.
        closed = true;
        // Offers not traded go back to the player.
        if (!level.isClientSide) clearContainer(player, offers);
    }
}
