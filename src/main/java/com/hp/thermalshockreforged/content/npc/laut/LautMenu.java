/*
 * Slotless menu for one dialogue page, bound to a Laut by network id and UUID. On the server,
 * button 0 on HAVE opens CONFIRM. On CONFIRM, button 1 opens REJECT and button 0 runs
 * LautQuest.accept, then opens ACCEPT or NEED or closes. The committed flag lets each menu
 * instance act on at most one button press.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Menu for one Laut dialogue page. It exposes no slots. */
public final class LautMenu extends AbstractContainerMenu {
    public final LautPage page;
    public final UUID npcUuid;
    private final int npcId;
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    private boolean committed;

    public LautMenu(LautPage page, int id, Inventory inv, int npcId, UUID npcUuid, BlockPos anchor) {
        super(LautContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.owner = inv.player;
        this.level = owner.level();
    }

    /**
     * Requires both id and UUID to match, so a network id now held by a different entity yields
     * null.
     */
    private LautEntity npc() {
        return level.getEntity(npcId) instanceof LautEntity laut && laut.getUUID().equals(npcUuid) ? laut : null;
    }

    /**
     * 64.0 is the squared distance, so 8 blocks. Non-terminal pages become invalid once the NPC is
     * completed, while ACCEPT and REJECT stay open.
     */
    @Override public boolean stillValid(Player player) {
        LautEntity laut = npc();
        return player == owner && player.level() == level && player.isAlive() && laut != null && laut.isAlive()
                && !laut.isRemoved() && player.distanceToSqr(laut) <= 64.0D && (page.terminal() || !laut.completed());
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean clickMenuButton(Player player, int id) {
        // Rejects repeated presses, client-side calls, menus that are no longer the player's open
        // one, and invalid menus.
        if (committed || !(player instanceof ServerPlayer serverPlayer) || player.containerMenu != this || !stillValid(player)) return false;
        LautEntity laut = npc();
        if (page == LautPage.HAVE && id == 0) {
            committed = true;
            LautContent.open(serverPlayer, laut, anchor, LautPage.CONFIRM);
            ThermalShockReforged.LOGGER.debug("Laut confirmation requested: player={}, npc={}", serverPlayer.getUUID(), npcUuid);
            return true;
        }
        // Apart from HAVE's button 0, only buttons 0 and 1 on CONFIRM are handled.
        if (page != LautPage.CONFIRM || id < 0 || id > 1) return false;
        committed = true;
        if (id == 1) {
            LautContent.open(serverPlayer, laut, anchor, LautPage.REJECT);
            return true;
        }
        switch (LautQuest.accept(serverPlayer, laut, anchor)) {
            case ACCEPTED -> LautContent.open(serverPlayer, laut, anchor, LautPage.ACCEPT);
            case INSUFFICIENT -> LautContent.open(serverPlayer, laut, anchor, LautPage.NEED);
            // ALREADY_DONE and UNAVAILABLE both close the screen.
            default -> serverPlayer.closeContainer();
        }
        return true;
    }
}
