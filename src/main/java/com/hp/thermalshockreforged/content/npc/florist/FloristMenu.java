/*
 * One menu class serves every florist page and is bound to a single NPC through its network id,
 * UUID and a fixed anchor position. On INFO, the server checks whether the player has completed
 * the blasphemy_1 advancement and syncs the result through a data slot, which the client reads
 * with conciergeAllowed. Server-side button clicks either buy the page's trade at the anchor or
 * open a target page through FloristContent.open. After the first navigation, changedPage makes
 * this instance reject further clicks. Trade pages add 36 player-inventory slots, and
 * shift-clicking moves stacks between the main inventory and the hotbar.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import com.hp.thermalshockreforged.content.npc.NpcTrade;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Menu class shared by all florist UI pages. The page determines what is
 * rendered. Pages with a trade show the player inventory; the others have no
 * slots. Buttons drive trading and page navigation.
 */
public final class FloristMenu extends AbstractContainerMenu {
    public final FloristPage page;
    public final UUID npcUuid;
    public final int intro;

    private final int npcId;
    private final BlockPos anchor;
    private final Player owner;
    private final Level level;
    private boolean changedPage;
    /**
     * Holds 1 when the concierge is unlocked and 0 otherwise; it is registered as a data slot so
     * the server value reaches the client.
     */
    private final DataSlot concierge = DataSlot.standalone();

    public FloristMenu(
            FloristPage page,
            int id,
            Inventory inventory,
            int npcId,
            UUID npcUuid,
            BlockPos anchor,
            int intro
    ) {
        // The type comes from FloristContent's per-page registry, so every page passed in must
        // have been registered there.
        super(FloristContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.intro = intro;
        this.owner = inventory.player;
        this.level = owner.level();
        addDataSlot(concierge);
        // The flag is set during construction, so the first sync already carries it.
        if (owner instanceof ServerPlayer server && page == FloristPage.INFO) {
            concierge.set(unlocked(server) ? 1 : 0);
        }

        // Only pages with a trade get the player inventory panel.
        if (page.trade != null) {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 9; column++) {
                    // Menu slots 0 to 26 map to inventory slots 9 to 35. For example, row 1,
                    // column 2 gives inventory index 2 + 9 + 9 = 20, drawn at x 59 and y 117.
                    addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
                }
            }
            for (int column = 0; column < 9; column++) {
                // Menu slots 27 to 35 are the hotbar, which is inventory slots 0 to 8.
                addSlot(new Slot(inventory, column, 23 + column * 18, 157));
            }
        }
    }

    private static boolean unlocked(ServerPlayer player) {
        AdvancementHolder advancement = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_1"));
        // If the advancement is not found on the server, this returns false, so the concierge
        // stays locked.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    public boolean conciergeAllowed() {
        return concierge.get() != 0;
    }

    @Override
    public void broadcastChanges() {
        // The flag is recomputed on every broadcast, so completing the advancement while the menu
        // is open unlocks it without reopening.
        if (owner instanceof ServerPlayer server && page == FloristPage.INFO) {
            concierge.set(unlocked(server) ? 1 : 0);
        }
        super.broadcastChanges();
    }

    private FloristEntity npc() {
        // The UUID check rejects a different entity that now holds the same network id. An
        // unloaded or missing NPC yields null.
        return level.getEntity(npcId) instanceof FloristEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        FloristEntity npc = npc();
        // The squared-distance limit of 64.0 is 8 blocks.
        return player == owner
                && player.level() == level
                && player.isAlive()
                && npc != null
                && npc.isAlive()
                && !npc.isRemoved()
                && player.distanceToSqr(npc) <= 64.0D;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Only the server acts, and only while this menu is the player's open, valid menu and has
        // not already navigated away.
        if (changedPage
                || !(player instanceof ServerPlayer server)
                || player.containerMenu != this
                || !stillValid(player)) {
            return false;
        }

        // Button 0 buys on trade pages
        if (page.trade != null && button == 0) {
            // The purchase uses the stored anchor, not the NPC's current position, and the click
            // counts as handled whatever the purchase outcome.
            NpcTrade.buy(server, anchor, page.trade);
            return true;
        }

        // Concierge button on INFO stays locked until the advancement is done
        if (page == FloristPage.INFO && button == 4 && !unlocked(server)) {
            return false;
        }

        // Navigate
        FloristPage next = page.target(button);
        // A button with no target page for this page is rejected.
        if (next == null) return false;

        // The flag is set before reopening, so this replaced instance refuses any further clicks.
        changedPage = true;
        // npc() is non-null here because stillValid just confirmed it.
        FloristContent.open(server, npc(), anchor, next);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Only trade pages have slots
        if (page.trade == null || player != owner || index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            // Indices below 27 are the main inventory and move into the hotbar range 27 to 35,
            // filling from the end; hotbar stacks move into the main range 0 to 26.
            if (index < 27) {
                moveItemStackTo(stack, 27, 36, true);
            } else {
                moveItemStackTo(stack, 0, 27, false);
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        // Always returning EMPTY ends the caller's repeated shift-click loop after a single move.
        return ItemStack.EMPTY;
    }
}
