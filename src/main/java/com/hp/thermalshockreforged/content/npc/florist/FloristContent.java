/*
 * Registers the florist entity type, its leafcutter and spawn egg items, and one menu type for
 * each FloristPage under the thermal_shock_reforged namespace. The static block fills PAGES so
 * that menu(page) can resolve a page's type, and FloristMenu's constructor depends on that lookup.
 * open builds the server-side menu and writes the NPC id, UUID, anchor and intro value in the same
 * order that the client factory reads them back. register must be called with the mod bus before
 * any of these entries exist.
 */
package com.hp.thermalshockreforged.content.npc.florist;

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

/**
 * Mod-bus registry for the florist entity, its items, and its menus.
 * Each page is registered as its own menu type.
 */
public final class FloristContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE,
            "thermal_shock_reforged"
    );

    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(
            "thermal_shock_reforged"
    );

    /** Page-specific menu types registry. */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "thermal_shock_reforged"
    );

    /**
     * The static block below puts an entry here for every FloristPage value, so menu(page) finds a
     * holder for any page.
     */
    private static final EnumMap<FloristPage, DeferredHolder<MenuType<?>, MenuType<FloristMenu>>> PAGES =
            new EnumMap<>(FloristPage.class);

    /**
     * The hitbox is 0.6 wide and 2.0 tall, the entity is fire immune, and position updates are
     * sent every 3 ticks within a tracking range of 64.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FloristEntity>> FLORIST = TYPES.register(
            "florist",
            () -> EntityType.Builder.of(FloristEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:florist")
    );

    static {
        ITEMS.register("leafcutter", LeafcutterItem::new);
        // FLORIST is declared above this block, and static initializers run in textual order, so
        // the holder already exists when the egg captures it.
        ITEMS.register("florist_spawn_egg", () -> new DeferredSpawnEggItem(FLORIST, -1, -1, new Item.Properties()));

        // One MenuType per page
        for (FloristPage page : FloristPage.values()) {
            // The client factory reads a varint, a UUID, a block pos and a varint in exactly the
            // order open() writes them, so changing either side alone misaligns the buffer.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create(
                    (id, inventory, data) -> new FloristMenu(
                            page,
                            id,
                            inventory,
                            data.readVarInt(),
                            data.readUUID(),
                            data.readBlockPos(),
                            data.readVarInt()
                    )
            )));
        }
    }

    /** Menu type registered for the given page. */
    public static MenuType<FloristMenu> menu(FloristPage page) {
        return PAGES.get(page).get();
    }

    public static void open(ServerPlayer player, FloristEntity npc, BlockPos anchor, FloristPage page) {
        // One immutable copy is shared by the server menu and the network buffer, so both sides
        // see the same anchor.
        BlockPos fixedAnchor = anchor.immutable();
        // On MAIN, nextInt(2) gives 0 or 1, so intro is 1 or 2; on every other page it is 0. It is
        // drawn once so both sides get the same value.
        int intro = page == FloristPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
        // True when the player is already in a florist menu for this same NPC, as happens when
        // moving between pages.
        boolean continuing = player.containerMenu instanceof FloristMenu previous && previous.npcUuid.equals(npc.getUUID());
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.empty();
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player ignored) {
                return new FloristMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                // Opening another page of the same NPC's menu skips the client-side close of the
                // previous screen.
                return !continuing;
            }
        };
        player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(fixedAnchor);
            data.writeVarInt(intro);
        });
    }

    /**
     * The attribute listener supplies attributes for the FLORIST type registered through TYPES.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(FloristContent::attributes);
    }

    /**
     * Attributes come from FloristEntity.createAttributes, so changes to its stats take effect
     * through this event.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(FLORIST.get(), FloristEntity.createAttributes().build());
    }
}
