/*
 * Registers the kofoni entity, its spawn egg and one menu type per KofoniPage, and opens those
 * menus for players. open() checks that the NPC is alive, in the player's level and nearby. It
 * then sends the NPC's network id, UUID, anchor position and an intro number to the client. The
 * client factory in the static block reads those four values back in the same order to build its
 * KofoniMenu. register(bus) attaches the three deferred registers and the attribute listener.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

public final class KofoniContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled for every page in the static block; menu(page) resolves through it.
     */
    private static final EnumMap<KofoniPage, DeferredHolder<MenuType<?>, MenuType<KofoniMenu>>> PAGES = new EnumMap<>(KofoniPage.class);

    /**
     * Fire-immune monster type with a box 0.9 wide and 1.2 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KofoniEntity>> KOFONI = TYPES.register("kofoni", () ->
            EntityType.Builder.of(KofoniEntity::new, MobCategory.MONSTER).sized(0.9F, 1.2F)
                    .setShouldReceiveVelocityUpdates(true).fireImmune().clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:kofoni"));

    static {
        ITEMS.register("kofoni_spawn_egg", () -> new DeferredSpawnEggItem(KOFONI, -1, -1, new Item.Properties()));
        for (var page : KofoniPage.values())
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
                    new KofoniMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
    }

    private KofoniContent() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<KofoniMenu> menu(KofoniPage page) {
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, KofoniEntity npc, BlockPos anchor, KofoniPage page) {
        // 64.0 is a squared distance, so the limit is 8 blocks; a null or dead NPC, or one in
        // another level, refuses the open and returns false.
        if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64.0D) return false;
        // Captured once as an immutable position, so the menu and the buffer both get the same
        // anchor even if the caller's position object changes later.
        var fixedAnchor = anchor.immutable();
        // True when the player already has a KofoniMenu open for this same NPC, as happens when
        // moving between pages.
        boolean continuing = player.containerMenu instanceof KofoniMenu previous && previous.npcUuid.equals(npc.getUUID());
        // Opening MAIN rolls a new intro: nextInt(2) yields 0 or 1, so intro is 1 or 2. Other
        // pages carry over the intro of any open Kofoni menu, or use 0 when none is open.
        int intro = page == KofoniPage.MAIN
                ? player.getRandom().nextInt(2) + 1
                : player.containerMenu instanceof KofoniMenu previous ? previous.intro : 0;
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player ignored) {
                return new KofoniMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                // When continuing with the same NPC, the client is not told to close the old
                // screen first, so switching pages goes straight to the new one.
                return !continuing;
            }
        };
        // The buffer writer must match the factory's read order; the result is true only when
        // openMenu returns an id for a newly opened menu.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(fixedAnchor);
            data.writeVarInt(intro);
        }).isPresent();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(KofoniContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(KOFONI.get(), KofoniEntity.createAttributes().build());
    }
}
