/*
 * Registers the concierge entity type, its spawn egg and one menu type per ConciergePage, and
 * opens concierge menus for server players. open builds the menu on the server and writes four
 * values to the packet: the NPC's network id, its UUID, the anchor position and the intro number.
 * Each registered menu factory reads those values back in the same order to build the client copy.
 * register must be given the mod event bus so the deferred registers and the attribute listener
 * attach there, and it also hooks two ConciergeQuest handlers onto the game bus.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ConciergeContent {
    private static final String MODID = "thermal_shock_reforged";
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Filled once in the static block with a holder for each ConciergePage constant, so menu()
     * finds an entry for any page.
     */
    private static final EnumMap<ConciergePage, DeferredHolder<MenuType<?>, MenuType<ConciergeMenu>>> PAGES = new EnumMap<>(ConciergePage.class);
    public static final DeferredHolder<EntityType<?>, EntityType<ConciergeEntity>> CONCIERGE = TYPES.register("concierge", () ->
            EntityType.Builder.of(ConciergeEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .setShouldReceiveVelocityUpdates(true)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(MODID + ":concierge"));

    static {
        ITEMS.register("concierge_spawn_egg", () -> new DeferredSpawnEggItem(CONCIERGE, -1, -1, new Item.Properties()));
        for (ConciergePage page : ConciergePage.values()) {
            // The lambda captures page, so each menu type rebuilds a ConciergeMenu for its own
            // page. The reads must stay in the order open writes them: var-int entity id, UUID,
            // block position, var-int intro.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new ConciergeMenu(page, id, inventory,
                    data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
        }
    }
    private ConciergeContent() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Resolves the registered menu type for the page; the holder only resolves after the menu
     * register has been fired through register(bus).
     */
    public static MenuType<ConciergeMenu> menu(ConciergePage page) {
        return PAGES.get(page).get();
    }

    /**
     * Returns false without opening anything when the NPC is null, dead, in another level or more
     * than 8 blocks away (64 is the squared distance). Otherwise it reports whether openMenu
     * produced a container.
     */
    public static boolean open(ServerPlayer player, ConciergeEntity npc, BlockPos anchor, ConciergePage page) {
        if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64.0D)
            return false;
        BlockPos fixedAnchor = anchor.immutable();
        // True when the player already has a menu for this same concierge, so the call is a page
        // switch rather than a fresh open.
        boolean continuing = player.containerMenu instanceof ConciergeMenu previous && previous.npcUuid.equals(npc.getUUID());
        // MAIN rolls a new intro of 1 or 2. Any other page inherits the intro of whatever
        // concierge menu is open, or 0 if none, so sub-pages keep the greeting chosen on MAIN.
        int intro = page == ConciergePage.MAIN
            ? player.getRandom().nextInt(2) + 1
            : player.containerMenu instanceof ConciergeMenu previous ? previous.intro : 0;
        MenuProvider provider = new MenuProvider() {
            public Component getDisplayName() {return Component.literal(page.title);}

            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new ConciergeMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
            }

            // Switching pages of the same concierge keeps the client screen open.
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // The write order must match the read order in the menu factory in the static block.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(fixedAnchor);
            data.writeVarInt(intro);
        }).isPresent();
    }

    /**
     * TYPES, ITEMS, MENUS and the attribute event go on the given bus, while the quest listeners
     * go on the NeoForge game bus.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(ConciergeContent::attributes);
        NeoForge.EVENT_BUS.addListener(ConciergeQuest::clonePlayer);
        NeoForge.EVENT_BUS.addListener(ConciergeQuest::advancement);
    }

    /**
     * Supplies the attribute table from createAttributes for the concierge type when the attribute
     * creation event fires.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(CONCIERGE.get(), ConciergeEntity.createAttributes().build());
    }
}
