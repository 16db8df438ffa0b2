/*
 * A slotless container menu that ties an open dialogue screen to one portrait NPC. It stores that
 * NPC's network id and UUID at construction, and stillValid re-checks them so the screen closes
 * once the NPC is no longer usable.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PortraitMenu extends AbstractContainerMenu {
    public final boolean ibex;
    private final int npcId;
    private final UUID npcUuid;
    private final Player owner;
    private final Level level;

    public PortraitMenu(final boolean ibex, final int id, final Inventory inventory, final int npcId, final UUID npcUuid) {
        super(PortraitContent.menu(ibex), id);
        this.ibex = ibex;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.owner = inventory.player;
        this.level = this.owner.level();
    }

    @Override
    public boolean stillValid(final Player player) {
        // Requires the same living player in the same level, and an NPC that is found by id with a
        // matching UUID (ids can be reused). The NPC must also be alive, within 8 blocks (64 is 8
        // squared) and still on this menu's variant, so cycling the texture closes the screen.
        return player == this.owner && player.level() == this.level && player.isAlive()
                && this.level.getEntity(this.npcId) instanceof PortraitCharacterEntity npc
                && npc.getUUID().equals(this.npcUuid) && npc.isAlive() && !npc.isRemoved()
                && player.distanceToSqr(npc) <= 64.0
                && npc.texture().equals(this.ibex ? "portrait_ibex" : "portrait_default");
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int slot) {
        // With no slots, there is nothing to shift-click.
        return ItemStack.EMPTY;
    }
}
