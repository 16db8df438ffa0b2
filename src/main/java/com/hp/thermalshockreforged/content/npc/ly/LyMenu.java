/*
 * Holds one player's menu session with a Ly NPC for a single LyPage: trade pages add the player's
 * 36 inventory slots, button clicks either buy through NpcTrade or reopen the menu on another page
 * via LyContent.open, and stillValid ties the session to its owner staying near the same living
 * NPC.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import com.hp.thermalshockreforged.content.npc.NpcTrade;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class LyMenu extends AbstractContainerMenu {
   public final LyPage page;
   public final UUID npcUuid;
   public final int intro;
   private final int npcId;
   private final BlockPos anchor;
   private final Player owner;
   private final Level level;
   /**
    * Set before switching pages so a repeated click on this menu cannot start a second switch;
    * cleared again if the switch fails.
    */
   private boolean changedPage;

   public LyMenu(LyPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
      super(LyContent.menu(page), id);
      this.page = page;
      this.npcId = npcId;
      this.npcUuid = npcUuid;
      this.anchor = anchor.immutable();
      this.intro = intro;
      this.owner = inventory.player;
      this.level = this.owner.level();
      if (page.trade != null) {
         for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
               // Player inventory 9..35 fills menu slots 0..26 in rows at y 99, 117 and 135; the
               // hotbar 0..8 then fills menu slots 27..35 at y 157.
               this.addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
            }
         }
         for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(inventory, column, 23 + column * 18, 157));
         }
      }
   }

   private LyEntity npc() {
      // Looks the NPC up by network id and also requires the UUID to match, so a reused id
      // pointing at another entity yields null.
      return this.level.getEntity(this.npcId) instanceof LyEntity ly && ly.getUUID().equals(this.npcUuid) ? ly : null;
   }

   public boolean stillValid(Player player) {
      LyEntity ly = this.npc();
      // 64 is a squared distance: 8 blocks gives 64 and passes, 8.1 gives 65.61 and fails.
      return player == this.owner
         && player.level() == this.level
         && player.isAlive()
         && ly != null
         && ly.isAlive()
         && !ly.isRemoved()
         && player.distanceToSqr(ly) <= 64.0;
   }

   public boolean clickMenuButton(Player player, int id) {
      if (this.changedPage || !(player instanceof ServerPlayer serverPlayer) || player.containerMenu != this || !this.stillValid(player)) {
         return false;
      }
      // On trade pages button 0 buys; other ids fall through to page navigation.
      if (this.page.trade != null && id == 0) {
         NpcTrade.buy(serverPlayer, this.anchor, this.page.trade);
         return true;
      }
      LyPage next = this.page.target(id);
      if (next == null) {
         return false;
      }
      this.changedPage = true;
      boolean opened = LyContent.open(serverPlayer, this.npc(), this.anchor, next);
      if (!opened) {
         this.changedPage = false;
      }
      return opened;
   }

   public ItemStack quickMoveStack(Player player, int index) {
      if (this.page.trade == null || player != this.owner || index < 0 || index >= this.slots.size()) {
         return ItemStack.EMPTY;
      }
      Slot source = this.slots.get(index);
      if (source.hasItem()) {
         ItemStack stack = source.getItem();
         // Main inventory slots move to the hotbar, filled from its end; hotbar slots move to the
         // main inventory. Returning EMPTY every time ends the caller's quick-move repeat after
         // one pass.
         if (index < 27) {
            this.moveItemStackTo(stack, 27, 36, true);
         } else {
            this.moveItemStackTo(stack, 0, 27, false);
         }
         if (stack.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
         } else {
            source.setChanged();
         }
      }
      return ItemStack.EMPTY;
   }
}
