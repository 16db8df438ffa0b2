/*
 * Registers one container menu type per dialogue page and opens those menus for a player standing
 * at a director desk. Each menu carries the desk position: open writes it into the opening buffer,
 * and the client-side factory registered here reads it back, so the write and the read must stay
 * in the same format and order. On success, open also plays a voiced line to that one player for
 * every page except the choice page.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.EnumMap;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SopelContent {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled in the static block below with one entry for each SopelPage, so menu always finds a
     * holder for any page.
     */
    private static final EnumMap<SopelPage, DeferredHolder<MenuType<?>, MenuType<SopelMenu>>> TYPES = new EnumMap<>(SopelPage.class);

    static {
        // Each page's id becomes the menu's registry name, and the client-side factory rebuilds
        // the menu from the single BlockPos the server wrote.
        for (SopelPage page : SopelPage.values()) TYPES.put(page, MENUS.register(page.id, () ->
                IMenuTypeExtension.create((id, inv, data) -> new SopelMenu(page, id, inv, data.readBlockPos()))));
    }

    private SopelContent() {
    }

    public static MenuType<SopelMenu> menu(SopelPage page) {
        return TYPES.get(page).get();
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }

    public static boolean open(ServerPlayer player, BlockPos pos, SopelPage page) {
        ServerLevel level = player.serverLevel();
        // Refuses when the chunk is not loaded, when the block is no longer the director desk, or
        // when the player is more than 8 blocks from the block centre (64 is 8 squared); a player
        // 9 blocks away gives 81, so the call returns false.
        if (!level.hasChunkAt(pos) || !level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.DESK_DIRECTOR))
                || player.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) > 64d) return false;
        // An immutable copy is taken because pos may be a mutable position that the caller goes on
        // changing, and both the menu factory and the buffer writer use it.
        BlockPos fixed = pos.immutable();
        OptionalInt id = player.openMenu(new SimpleMenuProvider((i, inv, p) -> new SopelMenu(page, i, inv, fixed),
                Component.literal(page.title)), buffer -> buffer.writeBlockPos(fixed));
        // The sound packet goes only to this player's connection, at the desk position, and only
        // when the menu really opened.
        if (id.isPresent() && page != SopelPage.CHOICE) player.connection.send(new ClientboundSoundPacket(
                Holder.direct(BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sopel_main_speak"))),
                SoundSource.VOICE, fixed.getX(), fixed.getY(), fixed.getZ(), 1, 1, player.getRandom().nextLong()));
        // SopelMenu relies on false here to roll back its page change.
        return id.isPresent();
    }
}
