/*
 * Container menu behind every lab page: it records the page, the NPC or block it was opened from,
 * and, for assembly, a one-slot output bound to the machine block entity at the anchor.
 * Server-side button clicks either craft on the assembly page, buy or cycle through trade pages,
 * close terminal pages, or move to another page through LabContent.open. A changedPage flag stops
 * further clicks from acting once a switch or close has started. Validity ties the menu to its
 * owner and level and to either the NPC or the anchor block within eight blocks. Pages with an
 * inventory add the player's 36 slots after the optional output slot, which fixes the index ranges
 * quickMoveStack relies on.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.AssemblerRecipe;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.world.ErrandMaps;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class LabMenu extends AbstractContainerMenu {
    /**
     * Cycling order for the arrow buttons; stepping past either end wraps around.
     */
    private static final List<LabPage> TRADE = List.of(
            LabPage.SHOCK_STICK, LabPage.ZAP_GAUNTLET, LabPage.SYLVIA_RIFLE,
            LabPage.WALLBORE, LabPage.PYLON_CORE, LabPage.ZENITH, LabPage.KINETIC_HOOK);

    public final LabPage page;
    public final UUID npcUuid;
    /**
     * A negative id marks a menu opened from a block rather than from the NPC; stillValid and
     * craft branch on it.
     */
    public final int npcId;
    public final BlockPos anchor;
    public final String openingSound;
    public final int intro;

    /**
     * Registry key string compared against the block currently at anchor.
     */
    private final String blockId;
    private final Player owner;
    private final Level level;
    private final Container output;
    /**
     * Set before routing or closing so no later click acts on this stale menu; route clears it
     * again if the open fails.
     */
    private boolean changedPage;
    /**
     * Set once the menu is removed, after which stillValid always fails.
     */
    private boolean closed;

    public LabMenu(LabPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor,
            String blockId, String openingSound, int intro) {
        super(LabContent.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.anchor = anchor.immutable();
        this.blockId = blockId;
        this.openingSound = openingSound;
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
        // Only an assembly page on a non-wallbore LabMachineBlockEntity binds the real machine;
        // otherwise a throwaway one-slot container is used, which craft rejects and the
        // server-side stillValid check fails for assembly.
        output = page == LabPage.ASSEMBLY && level.getBlockEntity(anchor) instanceof LabMachineBlockEntity machine
                && !machine.wallbore ? machine : new SimpleContainer(1);
        if (page == LabPage.ASSEMBLY) {
            // Slot 0 is take-only: mayPlace blocks inserting, so the machine's output can only be
            // removed.
            addSlot(new Slot(output, 0, 186, 15) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }
        if (page.inventory) {
            // Assembly shifts the grid to start at (43, 82); other pages start at (23, 99).
            int px = page == LabPage.ASSEMBLY ? 43 : 23;
            int py = page == LabPage.ASSEMBLY ? 82 : 99;
            for (int row = 0; row < 3; row++) {
                // Container indices 9 to 35 form the three main rows, and the hotbar, indices 0 to
                // 8, sits 58 pixels below the top row.
                for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, px + col * 18, py + row * 18));
            }
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, px + col * 18, py + 58));
        }
    }

    private LabMachinistEntity npc() {
        // Entity ids can be reused, so the UUID check confirms the same NPC; otherwise null is
        // returned.
        return level.getEntity(npcId) instanceof LabMachinistEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
    }

    @Override
    public boolean stillValid(Player player) {
        if (closed || player != owner || player.level() != level || !player.isAlive()) return false;
        if (npcId >= 0) {
            var npc = npc();
            // 64.0 is the square of an 8-block reach.
            return npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
        }
        // Block menus measure from the anchor block's centre and need its chunk loaded and the
        // same block still there; for assembly the server also requires the bound output to still
        // be that block entity and "icebreaker_1" to be completed, while the client skips both.
        return level.hasChunkAt(anchor)
                && !(player.distanceToSqr(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5) > 64.0)
                && BuiltInRegistries.BLOCK.getKey(level.getBlockState(anchor).getBlock()).toString().equals(blockId)
                && (page != LabPage.ASSEMBLY || (level.isClientSide || output == level.getBlockEntity(anchor)
                && player instanceof ServerPlayer server && QoMenu.completed(server, "icebreaker_1")));
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Rejects clicks after a page change, on the client, from a menu that is not the player's
        // current one, when invalid, or for a button id the page does not declare.
        if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player)
                || page.buttons.stream().noneMatch(b -> b.action() == button)) return false;
        if (page == LabPage.ASSEMBLY) return craft(server);
        if (page.trade()) {
            if (!QoMenu.completed(server, "uneasy_alliance_1")) return false;
            if (button == 0) return LabPlayerState.buy(server, page, anchor);
            int index = TRADE.indexOf(page);
            // Button 1 steps forward, any other non-zero button back; for example, SHOCK_STICK
            // (index 0) stepping back gives floorMod(-1, 7) = 6, KINETIC_HOOK.
            return route(server, TRADE.get(Math.floorMod(index + (button == 1 ? 1 : -1), TRADE.size())));
        }
        // Button 0 leads to the trades or, before "uneasy_alliance_1", their intro; any other
        // button leads to the errand pages, whose variant depends on "icebreaker_2".
        if (page == LabPage.MAIN) return route(server, button == 0
                ? (QoMenu.completed(server, "uneasy_alliance_1") ? LabPage.SHOCK_STICK : LabPage.TRADE_INTRO)
                : (QoMenu.completed(server, "icebreaker_2") ? LabPage.ERRAND_NULL : LabPage.ERRAND));
        if (page == LabPage.ERRAND_D && !LabPlayerState.available(server, "errands_get", "icebreaker_1")) return false;
        // Terminal pages only close the screen; the flag is set first so nothing else acts on this
        // menu.
        if (page == LabPage.ERRAND_E || page == LabPage.SAFE_1 || page == LabPage.SAFE_2) {
            changedPage = true;
            server.closeContainer();
            return true;
        }
        var next = switch (page) {
            case ERRAND -> LabPage.ERRAND_B;
            case ERRAND_B -> LabPage.ERRAND_C;
            case ERRAND_C -> LabPage.ERRAND_D;
            case ERRAND_D -> LabPage.ERRAND_E;
            default -> LabPage.MAIN;
        };
        // Captured before the awards below so the errand map is given only on the first
        // completion.
        boolean fresh = page == LabPage.ERRAND_D && !QoMenu.completed(server, "icebreaker_1");
        boolean opened = route(server, next);
        if (opened && page == LabPage.ERRAND_D) {
            LabPlayerState.award(server, "errands_get");
            LabPlayerState.award(server, "icebreaker_1");
        }
        if (opened && fresh) ErrandMaps.give(server, "blizzard_sanctum");
        return opened;
    }

    private boolean route(ServerPlayer player, LabPage next) {
        changedPage = true;
        // npc() is null for block menus; the anchor is passed either way.
        boolean opened = LabContent.open(player, npc(), anchor, next);
        if (!opened) changedPage = false;
        return opened;
    }

    private boolean craft(ServerPlayer player) {
        // Only block-opened, non-wallbore machines with an empty output slot craft, so an existing
        // result is never overwritten.
        if (npcId >= 0 || !(output instanceof LabMachineBlockEntity machine) || machine.wallbore
                || !output.getItem(0).isEmpty() || !QoMenu.completed(player, "icebreaker_1")) return false;
        var recipe = AssemblerRecipe.find(level, player.getInventory());
        if (recipe == null) return false;
        // A null plan means the inventory cannot cover the ingredients; checking it first means
        // nothing is consumed on failure.
        int[] plan = recipe.removalPlan(player.getInventory());
        if (plan == null) return false;
        recipe.consume(player.getInventory(), plan);
        player.getInventory().setChanged();
        // A copy keeps the recipe's own result stack out of the machine slot.
        output.setItem(0, recipe.result().copy());
        output.setChanged();
        player.level().playSound(null, anchor, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1.0f, 2.0f);
        player.level().playSound(null, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0f, 1.0f);
        LabPlayerState.award(player, "icebreaker_2");
        LabPlayerState.sound(player, LabContent.id("thermalshockjingle"), anchor, 1.0f, 1.0f);
        // Pushes the consumed inventory and the new output to the client right away.
        broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Lab assembly committed: player={}, position={}", player.getUUID(), anchor);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!page.inventory || index < 0 || index >= slots.size() || !stillValid(player)) return ItemStack.EMPTY;
        var slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        var stack = slot.getItem();
        var original = stack.copy();
        // The assembly output occupies slot 0, shifting every player slot up by one.
        int offset = page == LabPage.ASSEMBLY ? 1 : 0;
        if (offset == 1 && index == 0) {
            // Output goes to the whole player inventory, filling the hotbar end first.
            if (!moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else if (index < offset + 27) {
            // Main grid moves to the hotbar, and hotbar moves to the main grid.
            if (!moveItemStackTo(stack, offset + 27, offset + 36, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, offset, offset + 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        // Returning EMPTY when nothing moved ends the repeated shift-click transfer.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        ThermalShockReforged.LOGGER.debug("Lab quick move committed: player={}, page={}, sourceSlot={}, playerSlotOffset={}",
                player.getUUID(), page.id, index, offset);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        closed = true;
    }
}
