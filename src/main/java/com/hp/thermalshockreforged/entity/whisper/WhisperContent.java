/*
 * Registers the whisper entity type, its spawn egg and one menu type per WhisperPage in the mod
 * namespace. It also hooks listeners for attributes, spawn placement and incoming damage.
 * register(bus) attaches the deferred registers and the mod-bus listeners. open checks the player
 * and the NPC, then opens a page menu, writing the entity id, UUID, anchor position and intro
 * value in the same order the client menu factory reads them. Damage to a whisper is cancelled
 * when the amount is finite and positive and its vanish() returns true.
 */
package com.hp.thermalshockreforged.entity.whisper;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WhisperContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled for every WhisperPage value in the static block, so menu() finds a holder for any
     * page; the holder resolves only after the menu registry is populated.
     */
    private static final EnumMap<WhisperPage, DeferredHolder<MenuType<?>, MenuType<WhisperMenu>>> PAGES =
            new EnumMap<>(WhisperPage.class);

    /**
     * The whisper is 0.8 blocks wide and 3.5 blocks tall, immune to fire, tracked within 10 chunks
     * and sends a position update every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WhisperEntity>> WHISPER = TYPES.register(
            "whisper",
            () -> EntityType.Builder.of(WhisperEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 3.5F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .build(id("whisper").toString()));

    static {
        ITEMS.register("whisper_spawn_egg",
                () -> new DeferredSpawnEggItem(WHISPER, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        // One menu type per page; the client reads the same fields that open() writes.
        for (WhisperPage page : WhisperPage.values()) {
            // The client reads a varint, a UUID, a block position and a varint, which must match
            // the write order in open.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inv, data) ->
                    new WhisperMenu(page, id, inv, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
        }
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<WhisperMenu> menu(WhisperPage page) {
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, WhisperEntity npc, WhisperPage page) {
        // The limit of 64.0 is a squared distance, so the player must be within 8 blocks of the
        // NPC.
        if (!player.isAlive() || npc == null || !npc.isAlive() || npc.isRemoved()
                || player.level() != npc.level() || player.distanceToSqr(npc) > 64.0D) {
            return false;
        }
        // This is true when the player already has a whisper menu open for the same NPC. In that
        // case the client skips its close step, so changing pages does not count as closing.
        boolean continuing = player.containerMenu instanceof WhisperMenu open && open.npcUuid.equals(npc.getUUID());
        // Inventory pages use intro 0, and other pages pick 1 or 2 at random.
        int intro = page.inventory ? 0 : 1 + player.getRandom().nextInt(2);
        // The anchor is captured once, so the server menu and the client buffer get the same
        // position.
        BlockPos anchor = npc.blockPosition();
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player owner) {
                return new WhisperMenu(page, id, inv, npc.getId(), npc.getUUID(), anchor, intro);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // Returns true only when openMenu reports that a menu was opened.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(anchor);
            data.writeVarInt(intro);
        }).isPresent();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(WhisperContent::attributes);
        bus.addListener(WhisperContent::placements);
        // LOWEST priority on the game bus means this listener sees the damage amount after other
        // listeners have changed it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, WhisperContent::incoming);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(WHISPER.get(), WhisperEntity.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(WHISPER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> {
                    // The block below is compared by registry id with four mod blocks, and the
                    // spawn position must also see the sky.
                    String below = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()).toString();
                    return (below.equals(id("snowy_shale").toString())
                            || below.equals(id("grassy_shale").toString())
                            || below.equals(id("snowy_cobalt").toString())
                            || below.equals(id("snowy_sanctum_bricks").toString()))
                            && level.canSeeSkyFromBelowWater(pos);
                }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void incoming(LivingIncomingDamageEvent event) {
        // Because of short-circuit evaluation, vanish() runs only for finite positive amounts.
        // NaN, infinite, zero or negative damage is never cancelled here.
        if (event.getEntity() instanceof WhisperEntity whisper
                && Float.isFinite(event.getAmount()) && event.getAmount() > 0.0F && whisper.vanish()) {
            event.setCanceled(true);
        }
    }

    /**
     * A private constructor, since the class holds only static registration state.
     */
    private WhisperContent() {
    }
}
