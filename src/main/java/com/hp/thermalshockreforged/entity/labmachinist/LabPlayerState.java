/*
 * Keeps a player's lab machinist progress in a nested compound under the player's persistent data,
 * and handles lab purchases and sounds that only that player hears. Reads go through data, which
 * walks the three nested tags, and every write goes back through save so the whole path is
 * reattached. clonePlayer carries the compound over to the new player, available and award check
 * and grant advancements by path, and buy pays for a page's trade recipe before playing sounds
 * that match what it cost.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/// 实验室进度、购买扣款与音效发送。
public final class LabPlayerState {
    private static final List<String> SPICES = List.of("adamantine_spice", "mithral_spice", "tourmaline_spice");

    private LabPlayerState() {
    }

    /**
     * A missing level yields a fresh empty compound that is not attached to the player, so changes
     * to the result persist only after save.
     */
    private static CompoundTag data(Player player) {
        // 进度存在 PlayerPersisted → thermal_shock_reforged → LabMachinist 下。
        return player.getPersistentData().getCompound("PlayerPersisted").getCompound("thermal_shock_reforged").getCompound("LabMachinist");
    }

    /**
     * Each level is put back into its parent because getCompound returns a new, detached tag when
     * the key is absent; without these puts, a player's first write would be lost.
     */
    private static void save(Player player, CompoundTag data) {
        CompoundTag playerData = player.getPersistentData();
        CompoundTag persisted = playerData.getCompound("PlayerPersisted");
        CompoundTag modData = persisted.getCompound("thermal_shock_reforged");
        modData.put("LabMachinist", data);
        persisted.put("thermal_shock_reforged", modData);
        playerData.put("PlayerPersisted", persisted);
    }

    static boolean introduced(Player player) {
        return data(player).getBoolean("QoLabIntroduced");
    }

    static void introduce(ServerPlayer player) {
        CompoundTag data = data(player);
        data.putBoolean("QoLabIntroduced", true);
        save(player, data);
    }

    /// 玩家克隆时复制实验室状态，以免复活时丢失。
    public static void clonePlayer(PlayerEvent.Clone evt) {
        CompoundTag original = data(evt.getOriginal());
        // An empty compound is skipped so a player with no lab progress never overwrites the new
        // player's data, and the copy keeps the two players from sharing one tag.
        if (!original.isEmpty()) {
            save(evt.getEntity(), original.copy());
        }
    }

    /**
     * Sums stack sizes over every slot of the inventory container, so split stacks count together;
     * for example, stacks of 40 and 30 of the item give 70.
     */
    static int count(Player player, Item item) {
        int amount = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                amount += stack.getCount();
            }
        }
        return amount;
    }

    /**
     * Stops at the first path whose advancement is not loaded on the server, logging it and
     * returning false; with no paths it returns true.
     */
    static boolean available(ServerPlayer player, String... paths) {
        for (String path : paths) {
            if (player.server.getAdvancements().get(LabContent.id(path)) == null) {
                ThermalShockReforged.LOGGER.warn("Lab advancement unavailable: player={}, id={}", player.getUUID(), path);
                return false;
            }
        }
        return true;
    }

    /**
     * Grants every criterion still outstanding, which completes the advancement; an unknown path
     * does nothing.
     */
    static void award(ServerPlayer player, String path) {
        var advancement = player.server.getAdvancements().get(LabContent.id(path));
        if (advancement != null) {
            for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }

    /// 只向该玩家本人发送指定 id 的声音。
    public static void sound(ServerPlayer player, ResourceLocation name, BlockPos pos, float volume, float pitch) {
        // Sent only over this player's connection, so nobody else hears it; the sound seed comes
        // from the player's random.
        player.connection.send(new ClientboundSoundPacket(
                Holder.direct(BuiltInRegistries.SOUND_EVENT.get(name)),
                SoundSource.NEUTRAL, pos.getX(), pos.getY(), pos.getZ(), volume, pitch, player.getRandom().nextLong()
        ));
    }

    /// 按页面对应的交易配方付款，成功时播放提示音。
    static boolean buy(ServerPlayer player, LabPage page, BlockPos pos) {
        NpcTradeRecipe recipe = NpcTradeRecipe.get(player.level(), page.id);
        // Order matters here: trade runs only after the recipe exists and allowed passes, and any
        // false result returns without playing sounds.
        if (recipe == null || !recipe.allowed(player) || !recipe.trade(player)) {
            return false;
        }
        sound(player, LabContent.id("npcbuy"), pos, 1F, 1F);
        // These extra cues mark a purchase that cost adamantine spice or experience levels, on top
        // of the base purchase sound.
        if (recipe.cost(UtilityContent.ADAMANTINE_SPICE.get()) > 0) {
            sound(player, ResourceLocation.withDefaultNamespace("block.dispenser.fail"), pos, .5F, 5F);
        }
        if (recipe.levels() > 0) {
            sound(player, ResourceLocation.withDefaultNamespace("entity.experience_orb.pickup"), pos, .5F, 5F);
        }
        ThermalShockReforged.LOGGER.debug("Lab purchase paid in full: player={}, page={}, levels={}, costs={}", player.getUUID(), page.id, recipe.levels(), recipe.costs().size());
        return true;
    }
}
