/*
 * Container menu for a single WhisperPage, tied to the player who opened it and to one Whisper
 * entity by both numeric id and UUID. It adds the player's inventory slots only on pages that need
 * them. It becomes invalid once the player moves more than 8 blocks away, either party dies, or
 * the menu is closed. A button press either opens another page through WhisperContent or, on trade
 * pages, runs that page's NpcTradeRecipe. The changedPage and closed flags block further clicks
 * once the menu is being replaced or has been closed.
 */
package com.hp.thermalshockreforged.entity.whisper;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class WhisperMenu extends AbstractContainerMenu {
    public final WhisperPage page;
    public final int npcId;
    public final int intro;
    public final UUID npcUuid;
    public final BlockPos anchor;
    private final Player owner;
    private final Level level;
    private boolean changedPage;
    private boolean closed;

    public WhisperMenu(WhisperPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
        super(WhisperContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
        if (!page.inventory) return;
        // Menu slots 0-26 map to inventory slots 9-35 on an 18-pixel grid. For example, row 2, col
        // 8 is inventory slot 8 + 3×9 = 35, drawn at (23 + 144, 99 + 36) = (167, 135).
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, 23 + col * 18, 99 + row * 18));
        // Hotbar inventory slots 0-8 become menu slots 27-35 at y 157, and quickMoveStack depends
        // on that split.
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 23 + col * 18, 157));
    }

    private WhisperEntity npc() {
        // The UUID check rejects a different entity that now holds the same numeric id. A null
        // result means the NPC is gone or is not a Whisper.
        return level.getEntity(npcId) instanceof WhisperEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override public boolean stillValid(Player player) {
        var npc = npc();
        // 64.0 is compared against a squared distance, so the player must stay within 8 blocks.
        return !closed && player == owner && player.level() == level && player.isAlive() && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
    }

    @Override public boolean clickMenuButton(Player player, int action) {
        // Only the server's currently open menu accepts clicks, and only while no page change is
        // pending and the menu is still valid.
        if (changedPage || !(player instanceof ServerPlayer server) || server.containerMenu != this || !stillValid(player)) return false;
        var button = page.buttons.stream().filter(value -> value.action() == action).findFirst();
        if (button.isEmpty()) return false;
        // A button with an empty route is a trade button, and it is honoured only as action 0 on a
        // page that shows the inventory.
        if (button.get().route().isEmpty()) return page.inventory && action == 0 && buy(server);
        // The flag is set before opening, so repeat clicks are ignored while the new page opens.
        // It is cleared below if opening fails, so this page stays usable.
        changedPage = true;
        if (WhisperContent.open(server, npc(), WhisperPage.valueOf(button.get().route()))) {
            return true;
        }
        changedPage = false;
        return false;
    }

    private boolean buy(ServerPlayer player) {
        var recipe = NpcTradeRecipe.get(player.level(), page.id);
        // The recipe is looked up by the page id. A missing recipe, a disallowed player or a
        // failed trade sends nothing. After a successful trade, broadcastChanges pushes the
        // changed slots to the client.
        if (recipe == null || !recipe.allowed(player) || !recipe.trade(player)) return false;
        broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Whisper trade committed: player={}, page={}", player.getUUID(), page.id);
        return true;
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (!page.inventory || index < 0 || index >= slots.size() || !stillValid(player)) return ItemStack.EMPTY;
        var slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        var stack = slot.getItem();
        var original = stack.copy();
        // A stack from the main inventory (0-26) goes to the hotbar, filling from its last slot. A
        // stack from the hotbar goes into the main inventory, filling from its first slot.
        if (index < 27 ? !moveItemStackTo(stack, 27, 36, true) : !moveItemStackTo(stack, 0, 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        // Returning EMPTY when nothing moved ends the caller's repeated shift-click loop.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        ThermalShockReforged.LOGGER.debug("Whisper quick move committed: player={}, page={}, sourceSlot={}, reverseDestination={}", player.getUUID(), page.id, index, index < 27);
        return original;
    }

    /**
     * After closing, stillValid returns false, so later clicks and quick moves are refused.
     */
    @Override public void removed(Player player) { super.removed(player); closed = true; }
}
