// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private int containerCounter;
    // the game's criteria listener: a change in one of this player's inventory slots fires inventory_changed
    private final net.minecraft.world.inventory.ContainerListener containerListener = (menu, slot, stack) -> {
        if (menu.getSlot(slot).container == this.getInventory())
            net.minecraft.advancements.CriteriaTriggers.INVENTORY_CHANGED.trigger(this, this.getInventory(), stack);
    };
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements.setPlayer(this);
        this.inventoryMenu.addSlotListener(this.containerListener);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level();
    }

    @Override
    public MinecraftServer getServer() {
        return this.server;
    }

    public PlayerAdvancements getAdvancements() {
        return this.advancements;
    }

    public ServerStatsCounter getStats() {
        return this.stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        this.stats.increment(this, stat, amount);
    }

    public boolean setGameMode(GameType gameMode) {
        return this.gameMode.changeGameModeForPlayer(gameMode);
    }

    @Override
    public boolean isSpectator() {
        return this.gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return this.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    // Messages go to the client as packets; the stand-in connection keeps them, so they can be read back.
    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        this.connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void sendSystemMessage(Component message) {
        this.sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        this.connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (this.containerMenu != this.inventoryMenu) this.closeContainer();
        this.containerCounter = this.containerCounter % 100 + 1;
        // Unlike the game, opening sends the client no open-screen packet and posts no NeoForge
        // container-open event.
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, this.getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        menu.addSlotListener(this.containerListener);
        this.containerMenu = menu;
        return OptionalInt.of(this.containerCounter);
    }

    @Override
    public void closeContainer() {
        // The game also sends the client a close packet and posts a NeoForge container-close
        // event; this stub does neither.
        this.containerMenu.removed(this);
        super.closeContainer();
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != this.level()) {
            this.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(level, new net.minecraft.world.phys.Vec3(x, y, z),
                    net.minecraft.world.phys.Vec3.ZERO, yRot, xRot, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        } else {
            this.moveTo(x, y, z, yRot, xRot);
        }
    }

    public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor fromAnchor, net.minecraft.world.entity.Entity entity,
            net.minecraft.commands.arguments.EntityAnchorArgument.Anchor toAnchor) {
        this.lookAt(fromAnchor, toAnchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? entity.getEyePosition() : entity.position());
    }

    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        this.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(net.minecraft.core.Holder.direct(sound), source,
                this.getX(), this.getY(), this.getZ(), volume, pitch, this.random.nextLong()));
    }

    @Override
    @Nullable
    public net.minecraft.world.entity.Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> from = this.level().dimension();
        net.minecraft.world.entity.Entity moved = super.changeDimension(transition);
        if (from != this.level().dimension()) {
            net.minecraft.advancements.CriteriaTriggers.CHANGED_DIMENSION.trigger(this, from, this.level().dimension());
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from, this.level().dimension()));
        }
        return moved;
    }

    public boolean hasDisconnected() {
        return this.disconnected;
    }

    public void disconnect() {
        this.disconnected = true;
        this.closeContainer();
    }
}
