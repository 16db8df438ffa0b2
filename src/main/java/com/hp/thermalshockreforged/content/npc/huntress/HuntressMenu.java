/*
 * A container menu for one huntress dialog page, tied to a single NPC by both entity id and UUID.
 * stillValid keeps it open only while the same living player stays within 8 blocks of that living
 * NPC. On a page other than MAIN, button id 0 reopens the MAIN page through HuntressMenus.open, at
 * most once per menu instance. The menu has no slots, so quickMoveStack always returns an empty
 * stack.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class HuntressMenu extends AbstractContainerMenu {
    public final HuntressPage page;
    public final UUID npcUuid;
    public final int intro;

    private final int npcId;
    private final Player owner;
    private final Level level;
    private boolean changedPage;

    public HuntressMenu(HuntressPage page, int id, Inventory inventory, int npcId, UUID npcUuid, int intro) {
        super(HuntressMenus.menu(page), id);
        this.page = page;
        this.npcId = npcId;
        this.npcUuid = npcUuid;
        this.intro = intro;
        owner = inventory.player;
        level = owner.level();
    }

    private HuntressEntity npc() {
        // Both the id and the UUID must match. Otherwise it returns null, for example when the
        // entity is gone or a different entity holds that id.
        return level.getEntity(npcId) instanceof HuntressEntity huntress && huntress.getUUID().equals(npcUuid) ? huntress : null;
    }

    @Override
    public boolean stillValid(Player player) {
        HuntressEntity huntress = npc();
        // A squared distance of 64.0 means a limit of 8 blocks, the same as the check in
        // HuntressMenus.open.
        return player == owner && player.level() == level && player.isAlive()
                && huntress != null && huntress.isAlive() && !huntress.isRemoved()
                && player.distanceToSqr(huntress) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only action 0 (the "next" buttons in HuntressPage) is handled. The containerMenu check
        // rejects clicks aimed at a menu that has already been replaced.
        if (changedPage || page == HuntressPage.MAIN || id != 0 || !(player instanceof ServerPlayer serverPlayer)
                || player.containerMenu != this || !stillValid(player)) {
            return false;
        }
        changedPage = true;
        boolean opened = HuntressMenus.open(serverPlayer, npc(), HuntressPage.MAIN);
        // The flag is reset after a failed open so the button can be pressed again.
        if (!opened) {
            changedPage = false;
        }
        return opened;
    }
}
