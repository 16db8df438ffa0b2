/*
 * Server and client container for one concierge page, tied to a specific concierge by network id
 * and UUID, and to an anchor position. Button clicks are handled only on the server. On a trade
 * page, button 0 buys. Otherwise the current page and button pick the next page, which
 * ConciergeContent.open opens as a new menu. A synced data slot tells the client whether the
 * vilebath page is unlocked and is refreshed on every broadcast. Trade pages also get the player's
 * 36 inventory slots, so items can be shift-moved between the main inventory and the hotbar.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.world.ErrandMaps;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ConciergeMenu extends AbstractContainerMenu {
    public final ConciergePage page;
    public final UUID npcUuid;
    public final BlockPos anchor;
    public final int intro;
    private final int npcId;
    private final Player owner;
    private final Level level;
    /**
     * Synced flag, 1 when ConciergeQuest.vilebath holds for the owner; the client only reads it.
     */
    private final DataSlot unlocked = DataSlot.standalone();
    /**
     * Set once this menu has started opening another page, so further clicks on the old menu are
     * refused.
     */
    private boolean changedPage;
    /**
     * Set while a purchase or quest finish runs, so a click that arrives during it is refused.
     */
    private boolean transaction;
    public ConciergeMenu(ConciergePage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
        super(ConciergeContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
        addDataSlot(unlocked);
        // Only the server computes the flag; on the client it keeps its default until synced.
        if (owner instanceof ServerPlayer server) unlocked.set(ConciergeQuest.vilebath(server) ? 1 : 0);
        // Pages without a trade get no slots.
        if (page.trade == null) return;

        // Menu slots 0..26 map to inventory indices 9..35 (the main grid); for example, row 1,
        // column 2 is 2 + 9 + 9 = 20. Menu slots 27..35 map to hotbar indices 0..8.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 23 + column * 18, 157));
    }
    public boolean vilebathAllowed() {return unlocked.get() != 0;}
    public void broadcastChanges() {
        // Recomputed before each sync, so an unlock during the session reaches an open screen.
        if (owner instanceof ServerPlayer server) unlocked.set(ConciergeQuest.vilebath(server) ? 1 : 0);
        super.broadcastChanges();
    }
    private ConciergeEntity npc() {
        // Looks the entity up by network id and accepts it only if its UUID matches, so a reused
        // id cannot bind the menu to another entity.
        return level.getEntity(npcId) instanceof ConciergeEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }
    /**
     * Valid only for the owner in the same level, with both alive, the concierge not removed and
     * within 8 blocks (64 squared).
     */
    public boolean stillValid(Player player) {
        ConciergeEntity npc = npc();
        return player == owner && player.level() == level && player.isAlive()
            && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0D;
    }
    public boolean clickMenuButton(Player player, int button) {
        // Refuses clicks on the client, from a player whose open menu is not this one, on a menu
        // already replaced, during a transaction, or once the menu is no longer valid.
        if (changedPage || transaction || !(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player))
            return false;
        // On a trade page, button 0 buys and returns the buy result without changing page.
        if (page.trade != null && button == 0) {
            transaction = true;
            try {return ConciergeTrade.buy(server, page.trade);}
            finally {transaction = false;}
        }
        ConciergePage next = null;
        switch (page) {
            case MAIN -> {
                if (button == 0) next = ConciergePage.INFO;
                if (button == 1) {
                    // The first trade visit goes through TRADE_INTRO; the INTRO flag then sends
                    // later visits straight to WIDE.
                    next = server.getPersistentData().getBoolean(ConciergeQuest.INTRO) ? ConciergePage.WIDE : ConciergePage.TRADE_INTRO;
                    server.getPersistentData().putBoolean(ConciergeQuest.INTRO, true);
                }
                if (button == 2) {
                    // A failed award leaves the page unchanged. On success, players whose quest is
                    // completed get NONE instead of the first errand page.
                    if (!ConciergeQuest.award(server, "errands_get")) return false;
                    next = ConciergeQuest.completed(server) ? ConciergePage.NONE : ConciergePage.ERRAND_1;
                }
            }
            case INFO -> next = switch (button) {
                case 0 -> ConciergePage.INFECTION;
                case 1 -> ConciergePage.BLIZZARD;
                case 2 -> ConciergePage.SELF;
                // VILEBATH is reachable only when the unlock holds on the server, whatever the
                // client shows.
                case 3 -> ConciergeQuest.vilebath(server) ? ConciergePage.VILEBATH : null;
                case 4 -> ConciergePage.FLORIST;
                default -> null;
            };
            case INFECTION, BLIZZARD, SELF, VILEBATH, FLORIST -> {if (button == 0) next = ConciergePage.INFO;}
            case TRADE_INTRO -> {if (button == 0) next = ConciergePage.LILIES;}
            case ERRAND_1 -> {if (button == 0) next = ConciergePage.ERRAND_2;}
            case ERRAND_2 -> {
                if (button == 0) {
                    // Read before awarding, so the map is handed out only on the first award.
                    boolean fresh = !ConciergeQuest.has(server, "blasphemy_1");
                    if (!ConciergeQuest.award(server, "blasphemy_1")) return false;
                    if (fresh) ErrandMaps.give(server, "vilebath_castle");
                    next = ConciergePage.ERRAND_3;
                }
            }
            case ERRAND_3, NONE, FINISH -> {
                if (button == 0) {
                    transaction = true;
                    // If finish returns true, FINISH is shown; otherwise the player goes back to
                    // MAIN.
                    try {next = ConciergeQuest.finish(server, anchor) ? ConciergePage.FINISH : ConciergePage.MAIN;}
                    finally {transaction = false;}
                }
            }
            case WIDE -> {
                if (button == 1) next = ConciergePage.LILIES;
                if (button == 2) next = ConciergeQuest.completed(server) ? ConciergePage.PANACEA : ConciergePage.SPECIAL;
            }
            case LILIES -> {
                if (button == 1) next = ConciergePage.LARGE_LILY;
                if (button == 2) next = ConciergePage.WIDE;
            }
            case LARGE_LILY -> {
                if (button == 1) next = ConciergePage.LIGHT;
                if (button == 2) next = ConciergePage.LILIES;
            }
            case LIGHT -> {
                if (button == 1) next = ConciergePage.HEAVY;
                if (button == 2) next = ConciergePage.LARGE_LILY;
            }
            case HEAVY -> {
                if (button == 1) next = ConciergePage.SPECIAL;
                if (button == 2) next = ConciergePage.LIGHT;
            }
            case SPECIAL -> {
                if (button == 1) next = ConciergeQuest.completed(server) ? ConciergePage.PANACEA : ConciergePage.WIDE;
                if (button == 2) next = ConciergePage.HEAVY;
            }
            case PANACEA -> {
                if (button == 1) next = ConciergePage.WIDE;
                if (button == 2) next = ConciergePage.SPECIAL;
            }
            default -> {}
        }
        // Buttons with no mapping leave next null and do nothing.
        if (next == null) return false;
        // Set before opening so clicks on this menu during the switch are refused, and cleared if
        // the open fails so the page stays usable.
        changedPage = true;
        boolean opened = ConciergeContent.open(server, npc(), anchor, next);
        if (!opened) changedPage = false;
        return opened;
    }
    public ItemStack quickMoveStack(Player player, int index) {
        // Ignores shift-clicks on pages without slots, from anyone but the owner, or with an
        // out-of-range index.
        if (page.trade == null || player != owner || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            // Indices below 27 are the main grid and move to the hotbar, filling from its end;
            // hotbar items move into the main grid from the start.
            if (index < 27) moveItemStackTo(stack, 27, 36, true);
            else moveItemStackTo(stack, 0, 27, false);
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        // Always returns EMPTY, so the caller does not repeat the move for the same slot.
        return ItemStack.EMPTY;
    }
}
