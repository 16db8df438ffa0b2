/*
 * Slotless container menu for an Atlas block. The client copy is built from a block position in
 * the open-menu buffer, and the server copy turns a button press into AtlasTravel.travel for that
 * position.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class AtlasMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Level level;
    private final net.minecraft.world.entity.player.Player owner;
    private boolean committed;

    public AtlasMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) { this(id, inventory, data.readBlockPos()); }

    public AtlasMenu(int id, Inventory inventory, BlockPos pos) {
        super(AtlasContent.MENU.get(), id);
        this.pos = pos.immutable();
        this.level = inventory.player.level();
        this.owner = inventory.player;
    }

    @Override public boolean stillValid(net.minecraft.world.entity.player.Player player) {
        // Valid only for the player who opened it, in the same level, while alive, with the chunk
        // loaded and the Atlas block still at pos within interaction range.
        return player == owner && player.level() == level && player.isAlive() && level.hasChunkAt(pos) && stillValid(ContainerLevelAccess.create(level, pos), player, GeoDecorContent.block(GeoDecorKind.ATLAS));
    }

    @Override public boolean clickMenuButton(net.minecraft.world.entity.player.Player player, int id) {
        // Only buttons 0 to 2, on the server, while this menu is open, are accepted; committed
        // stops a second press from starting another trip.
        if (committed || id < 0 || id > 2 || !(player instanceof ServerPlayer sp) || player.containerMenu != this || !stillValid(player)) return false;
        committed = true;
        boolean result = AtlasTravel.travel(sp, pos, id);
        // A failed trip clears the flag so the player can try again; after a success the flag
        // stays set.
        if (!result) committed = false;
        return result;
    }

    @Override public ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) { return ItemStack.EMPTY; }
}
