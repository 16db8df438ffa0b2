/*
 * Menu for one dialogue page, tied to a desk position and to the player who opened it. It has no
 * slots, and its only input is a menu button click. On the server, a click opens the next page
 * through SopelContent.open or closes the menu after the last pages. Leaving the choice page also
 * grants every remaining criterion of a completion advancement.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SopelMenu extends AbstractContainerMenu {
    public final SopelPage page;
    public final BlockPos anchor;
    private final Player owner;
    private final Level level;
    /**
     * Set once a click has been acted on, so a repeated click on this same menu cannot open a
     * second page; it is cleared again if opening the next page fails.
     */
    private boolean changedPage;

    public SopelMenu(SopelPage page, int id, Inventory inventory, BlockPos pos) {
        super(SopelContent.menu(page), id);
        this.page = page;
        anchor = pos.immutable();
        owner = inventory.player;
        level = owner.level();
    }

    public boolean stillValid(Player player) {
        // Valid only for the opening player, in the same level, while alive, with the desk chunk
        // loaded, and while the vanilla check against the desk block at anchor passes.
        return player == owner && player.level() == level && player.isAlive() && level.hasChunkAt(anchor)
                && AbstractContainerMenu.stillValid(
                ContainerLevelAccess.create(level, anchor), player, GeoDecorContent.block(GeoDecorKind.DESK_DIRECTOR));
    }

    public boolean clickMenuButton(Player player, int button) {
        // Only the server acts, and only on the player's currently open menu; the button must be
        // 0, or on the choice page 0 or 1, where 0 leads to YES and 1 to NO.
        if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this
                || !stillValid(player) || button < 0 || button > (page == SopelPage.CHOICE ? 1 : 0)) return false;
        // The completion advancement is resolved before switching pages, so a missing one keeps the choice menu open.
        AdvancementHolder completion = page == SopelPage.CHOICE ? server.getServer().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "beta_complete")) : null;
        if (page == SopelPage.CHOICE && completion == null) {
            ThermalShockReforged.LOGGER.warn("Sopel completion advancement unavailable; keeping choice menu: "
                    + "player={}, position={}", player.getUUID(), anchor);
            return false;
        }
        SopelPage next = page.next(button);
        // Set before the switch so the flag already blocks further clicks while the next page
        // opens.
        changedPage = true;
        // YES and NO have no next page, so the dialogue ends by closing the container.
        if (next == null) server.closeContainer();
        else if (!SopelContent.open(server, anchor, next)) {
            changedPage = false;
            return false;
        } else if (completion != null) {
            // Every criterion still missing is awarded, so the advancement completes whichever
            // answer was chosen; this happens only after the next page has opened.
            AdvancementProgress progress = server.getAdvancements().getOrStartProgress(completion);
            if (!progress.isDone()) progress.getRemainingCriteria().forEach(name ->
                    server.getAdvancements().award(completion, name));
        }
        return true;
    }

    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }
}
