/*
 * Registers the Qo entity types, items, a spawn egg and one menu type per QoPage, and opens
 * dialogue menus for Qo and Lab NPCs. The static fields and block run in textual order, so the
 * entity holders exist before the spawn egg refers to them, and PAGES has an entry for every page
 * before menu is called. Nothing reaches the game until register attaches the three registers and
 * the attribute listener to the mod event bus. open checks the NPC and distance, then sends a
 * QoMenu whose client factory reads the same four buffer fields that open writes.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMenu;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registered Qo defector Machinist content: entity types, items and one dialogue menu type per page.
 */
public final class QoContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Has one entry for every QoPage, filled in the static block, so menu never looks up an absent
     * page.
     */
    private static final EnumMap<QoPage, DeferredHolder<MenuType<?>, MenuType<QoMenu>>> PAGES =
            new EnumMap<>(QoPage.class);

    public static final DeferredHolder<EntityType<?>, EntityType<DefectorMachinistEntity>> DEFECTOR_MACHINIST =
            TYPES.register("defector_machinist", () -> EntityType.Builder.of(
                            DefectorMachinistEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.4F)
                    .setShouldReceiveVelocityUpdates(true)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("defector_machinist").toString()));
    public static final DeferredHolder<EntityType<?>, EntityType<ThermoidEntity>> THERMOID =
            TYPES.register("thermoid", () -> EntityType.Builder.of(ThermoidEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 0.8F)
                    .setShouldReceiveVelocityUpdates(true)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("thermoid").toString()));
    public static final DeferredItem<IceArtifactItem> ICE_ARTIFACT =
            ITEMS.register("ice_artifact", IceArtifactItem::new);
    public static final DeferredItem<UneasyAllianceBundleItem> ALLIANCE_BUNDLE =
            ITEMS.register("uneasy_alliance_loot_bundle", UneasyAllianceBundleItem::new);
    static {
        ITEMS.register("defector_machinist_spawn_egg",
                () -> new DeferredSpawnEggItem(DEFECTOR_MACHINIST, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        for (QoPage page : QoPage.values()) {
            // The client factory reads the NPC id, UUID, anchor position and opening sound in the
            // same order open writes them. Changing either side alone breaks menu opening.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, buffer) ->
                    new QoMenu(page, id, inventory, buffer.readVarInt(), buffer.readUUID(), buffer.readBlockPos(),
                            buffer.readUtf()))));
        }
    }

    private QoContent() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<QoMenu> menu(QoPage page) {
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, PathfinderMob npc, BlockPos anchor, QoPage page) {
        // Returns false for a null NPC, a type other than the two machinist classes, a dead NPC, a
        // different level, or a squared distance over 64, which is more than 8 blocks.
        if (npc == null || (!(npc instanceof DefectorMachinistEntity)
                && !(npc instanceof LabMachinistEntity))
                || !npc.isAlive() || npc.level() != player.level()
                || player.distanceToSqr(npc) > 64.0D) return false;
        // An immutable copy keeps a mutable position passed by the caller from shifting after the
        // menu is built.
        BlockPos fixed = anchor.immutable();
        // A menu already open for this same NPC means the dialogue continues. The override below
        // then skips the client-side close, so the screen switches without closing first.
        boolean continuing = (player.containerMenu instanceof QoMenu previous
                && previous.npcUuid.equals(npc.getUUID()))
                || (player.containerMenu instanceof LabMenu previousLab
                && previousLab.npcUuid.equals(npc.getUUID()));
        // The opening sound comes from the page of whichever Qo or Lab menu is currently open,
        // even one for another NPC. It falls back to "qo_main_speak" when neither is open.
        String openingSound = player.containerMenu instanceof QoMenu previous ? previous.page.sound
                : player.containerMenu instanceof LabMenu previousLab
                ? previousLab.page.sound
                : "qo_main_speak";
        return player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player ignored) {
                return new QoMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixed, openingSound);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        }, buffer -> {
            buffer.writeVarInt(npc.getId());
            buffer.writeUUID(npc.getUUID());
            buffer.writeBlockPos(fixed);
            buffer.writeUtf(openingSound);
        }).isPresent();
    }

    public static void give(ServerPlayer player, ItemStack reward) {
        // Stack parts that do not fit in the inventory are dropped near the player rather than
        // lost.
        ItemHandlerHelper.giveItemToPlayer(player, reward);
    }

    /**
     * This must be called once with the mod event bus, or no entities, items, menus or attributes
     * are registered.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(QoContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Both entity types need their attributes here, or they cannot be created as living
        // entities.
        event.put(DEFECTOR_MACHINIST.get(), DefectorMachinistEntity.createAttributes().build());
        event.put(THERMOID.get(), ThermoidEntity.createAttributes().build());
    }
}
