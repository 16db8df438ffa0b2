/*
 * Server-side dialogue menu with no item slots, bound to one machinist NPC: button clicks either
 * move the player to another Qo page or run the one-time stratus errand, which takes one stratus
 * alloy item and awards two advancements plus a bundle. The NPC is looked up afresh on each check,
 * and `changedPage` lets each menu instance start at most one successful page change or payment.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class QoMenu extends AbstractContainerMenu {
    public final QoPage page;
    public final String openingSound;
    public final UUID npcUuid;
    public final BlockPos anchor;
    private final int npcId;
    private final Player owner;
    private final Level level;
    private boolean changedPage;
    private boolean closed;
    public QoMenu(QoPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, String openingSound) { super(QoContent.menu(page), id); this.page=page; this.openingSound=openingSound; this.npcId=npcId; this.npcUuid=npcUuid; this.anchor=anchor.immutable(); owner=inventory.player; level=owner.level(); }
    /**
     * Resolves the NPC by numeric entity id, then requires a matching UUID and machinist type, so
     * an id reused by another entity yields null.
     */
    private PathfinderMob npc() { return level.getEntity(npcId) instanceof PathfinderMob npc && (npc instanceof DefectorMachinistEntity || npc instanceof LabMachinistEntity) && npc.getUUID().equals(npcUuid) ? npc : null; }
    /**
     * 64 is 8 blocks squared; `closed` keeps the menu invalid once `removed` has run.
     */
    @Override public boolean stillValid(Player player) { PathfinderMob npc=npc(); return !closed && player==owner && player.level()==level && player.isAlive() && npc!=null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc)<=64D; }
    public static boolean completed(ServerPlayer player,String id) { var advancement=player.server.getAdvancements().get(QoContent.id(id)); return advancement!=null && player.getAdvancements().getOrStartProgress(advancement).isDone(); }
    @Override public boolean clickMenuButton(Player player,int button) {
        // Refusing clicks after `changedPage` is set keeps a repeated click from paying twice
        // through the same menu.
        if (changedPage || !(player instanceof ServerPlayer sp) || player.containerMenu!=this || !stillValid(player)) return false;
        // STRATUS_1 with button 0 leads to STRATUS_2, and STRATUS_2 with button 1 leads to
        // STRATUS_REJECT; every other pair gives null, and STRATUS_2 with button 0 is handled by
        // the next line.
        QoPage next=page==QoPage.STRATUS_1&&button==0?QoPage.STRATUS_2:page==QoPage.STRATUS_2&&button==1?QoPage.STRATUS_REJECT:null;
        if (page==QoPage.STRATUS_2&&button==0) return accept(sp);
        // The flag is cleared when the page fails to open, so the player can click again.
        if (next==null) return false; changedPage=true; boolean opened=QoContent.open(sp,npc(),anchor,next); if(!opened) changedPage=false; return opened;
    }
    private boolean accept(ServerPlayer player) {
        var errands=player.server.getAdvancements().get(QoContent.id("errands_get"));
        var alliance=player.server.getAdvancements().get(QoContent.id("uneasy_alliance_1"));
        // Missing advancements end the errand before anything is taken from the player.
        if(errands==null||alliance==null) { ThermalShockReforged.LOGGER.warn("Qo errand advancements unavailable; keeping payment: player={}",player.getUUID()); return false; }
        if(player.getAdvancements().getOrStartProgress(alliance).isDone()) return false;
        // The alloy may sit in the main inventory or in the player's crafting grid; both are
        // searched.
        Item input=MaterialContent.items().get("stratus_alloy").get(); if(!player.getInventory().contains(stack->stack.is(input))&&!player.inventoryMenu.getCraftSlots().hasAnyOf(Set.of(input))) return false;
        // The accept page opens before payment, so if it cannot open nothing is removed.
        changedPage=true; if(!QoContent.open(player,npc(),anchor,QoPage.STRATUS_ACCEPT)){changedPage=false;return false;}
        // A limit of 1 removes at most one alloy; any other count means the item vanished after
        // the check, and the errand stops without rewards.
        int paid=player.getInventory().clearOrCountMatchingItems(stack->stack.is(input),1,player.inventoryMenu.getCraftSlots()); if(paid!=1){ThermalShockReforged.LOGGER.error("Qo payment changed during server transaction: player={}",player.getUUID());return false;}
        // Granting every remaining criterion completes both advancements whatever progress they
        // already had.
        for(var advancement:List.of(errands,alliance)) for(String criterion:player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) player.getAdvancements().award(advancement,criterion);
        // The jingle packet goes only to this player, positioned at the anchor.
        QoContent.give(player,new ItemStack(QoContent.ALLIANCE_BUNDLE.get())); var jingle=BuiltInRegistries.SOUND_EVENT.get(QoContent.id("thermalshockjingle")); player.connection.send(new ClientboundSoundPacket(Holder.direct(jingle),SoundSource.NEUTRAL,anchor.getX(),anchor.getY(),anchor.getZ(),1F,1F,player.getRandom().nextLong()));
        ThermalShockReforged.LOGGER.debug("Qo stratus errand committed: player={}, npc={}",player.getUUID(),npcUuid); return true;
    }
    @Override public void removed(Player player) { super.removed(player); closed=true; }
    /**
     * With no slots, shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player,int index) { return ItemStack.EMPTY; }
}
