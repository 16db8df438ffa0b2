/*
 * A slotless menu bound to one dialogue page, one player and one block position, which keeps a
 * dialogue screen open only while that setup still holds. stillValid combines cheap identity and
 * loading checks with the vanilla block-and-range check and, for civilian pages, a match on the
 * block's variant.
 */
package com.hp.thermalshockreforged.content.dialogue;

import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DialogueMenu extends AbstractContainerMenu {
    public final DialoguePage page;
    private final Player owner;
    private final Level level;
    private final BlockPos pos;

    public DialogueMenu(DialoguePage page, int id, Inventory inventory, BlockPos pos) {
        super(DialogueContent.type(page), id);
        this.page = page;
        owner = inventory.player;
        level = owner.level();
        // Copies a possibly mutable position, so later changes by the caller cannot move the
        // menu's target.
        this.pos = pos.immutable();
    }

    @Override
    public boolean stillValid(Player player) {
        // These checks run first, so the block lookups below only happen for the owning, living
        // player on a loaded chunk in the same level.
        if (player != owner || player.level() != level || !player.isAlive() || !level.hasChunkAt(pos)) return false;
        // Civilian pages additionally require the block to still show the matching variant.
        GeoDecorBlock block = GeoDecorContent.block(page == DialoguePage.RADIO ? GeoDecorKind.RUSTY_RADIO : GeoDecorKind.CIVILIAN);
        // The variant is read only after the vanilla check has confirmed that the block is the
        // civilian block, so the state is known to carry VARIANT. Radio pages skip the variant
        // test entirely.
        return AbstractContainerMenu.stillValid(ContainerLevelAccess.create(level, pos), player, block)
                && (page == DialoguePage.RADIO || level.getBlockState(pos).getValue(DialogueBlock.VARIANT) == page.variant);
    }

    /**
     * No slots are added, so shift-click has nothing to move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
