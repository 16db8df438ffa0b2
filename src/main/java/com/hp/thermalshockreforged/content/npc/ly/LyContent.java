/*
 * Registers the Ly NPC's entity type, spawn egg and one menu type per LyPage, and opens those
 * menus for a server player. open builds a LyMenu on the server and writes the NPC id, UUID,
 * anchor and intro into the open packet; the client factory in the static block reads them back in
 * the same order, so both sides must change together.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LyContent {
   private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
   private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
   private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
   /**
    * Filled in the static block with one holder for every LyPage constant, so menu(page) finds an
    * entry for each page.
    */
   private static final EnumMap<LyPage, DeferredHolder<MenuType<?>, MenuType<LyMenu>>> PAGES = new EnumMap<>(LyPage.class);
   /**
    * 1.1 wide, 2.1 tall and fire immune; declared before the static block so the spawn egg's
    * supplier can refer to it.
    */
   public static final DeferredHolder<EntityType<?>, EntityType<LyEntity>> LY = TYPES.register("ly", () -> EntityType.Builder.of(LyEntity::new, MobCategory.MONSTER).sized(1.1F, 2.1F).fireImmune().clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:ly"));

   private LyContent() {
   }

   /**
    * LyMenu's constructor calls this, so a menu can only be built once the menu registry has been
    * bound through register.
    */
   public static MenuType<LyMenu> menu(LyPage page) {
      return PAGES.get(page).get();
   }

   public static boolean open(ServerPlayer player, LyEntity ly, BlockPos anchor, LyPage page) {
      BlockPos fixed = anchor.immutable();
      // True only when the player already has a LyMenu open for this same NPC, compared by UUID.
      boolean continuing = player.containerMenu instanceof LyMenu menu && menu.npcUuid.equals(ly.getUUID());
      // MAIN rolls a fresh intro of 1 or 2, since nextInt(2) gives 0 or 1; other pages carry over
      // the open LyMenu's intro, or 0 when none is open.
      int intro = page == LyPage.MAIN
         ? player.getRandom().nextInt(2) + 1
         : player.containerMenu instanceof LyMenu menu ? menu.intro : 0;
      MenuProvider provider = new MenuProvider() {
         public Component getDisplayName() {
            return Component.literal(page.title);
         }

         public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
            return new LyMenu(page, id, inventory, ly.getId(), ly.getUUID(), fixed, intro);
         }

         // Moving between pages of the same NPC keeps the client screen from closing first.
         public boolean shouldTriggerClientSideContainerClosingOnOpen() {
            return !continuing;
         }
      };
      // Write order must match the reads in the static block: varint entity id, UUID, block pos,
      // varint intro. Returns false when openMenu yields no container.
      return player.openMenu(provider, buffer -> {
         buffer.writeVarInt(ly.getId());
         buffer.writeUUID(ly.getUUID());
         buffer.writeBlockPos(fixed);
         buffer.writeVarInt(intro);
      }).isPresent();
   }

   public static void register(IEventBus bus) {
      TYPES.register(bus);
      ITEMS.register(bus);
      MENUS.register(bus);
      bus.addListener(LyContent::attributes);
   }

   private static void attributes(EntityAttributeCreationEvent event) {
      event.put(LY.get(), LyEntity.createAttributes().build());
   }

   static {
      ITEMS.register("ly_spawn_egg", () -> new DeferredSpawnEggItem(LY, -1, -1, new Item.Properties()));
      // Each page's id becomes its menu registry name, and the client factory rebuilds the menu
      // from the buffer written in open.
      for (LyPage page : LyPage.values()) {
         PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inv, data) -> new LyMenu(page, id, inv, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
      }
   }
}
