package com.hp.thermalshockreforged.entity.whisper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class WhisperTest {
    private static final BlockPos BASE = new BlockPos(9500, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    private static WhisperEntity whisper(ServerLevel level) {
        WhisperEntity whisper = WhisperContent.WHISPER.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        whisper.setNoAi(true);
        return whisper;
    }

    @Test
    void rightClickOpensTheMainPageWhoseButtonRoutesToInfo() {
        ServerLevel level = ModHost.level();
        WhisperEntity whisper = whisper(level);
        ServerPlayer player = player(level, BASE.east(2));

        player.interactOn(whisper, InteractionHand.MAIN_HAND);
        WhisperMenu main = assertInstanceOf(WhisperMenu.class, player.containerMenu);
        assertEquals(WhisperPage.MAIN, main.page);
        assertFalse(main.clickMenuButton(player, 9));
        assertTrue(main.clickMenuButton(player, 0));
        assertEquals(WhisperPage.INFO, ((WhisperMenu) player.containerMenu).page);
        whisper.discard();
        player.discard();
    }

    @Test
    void anyHitMakesTheWhisperVanishUnharmed() {
        ServerLevel level = ModHost.level();
        WhisperEntity whisper = whisper(level);
        ServerPlayer player = player(level, BASE.west(2));

        player.attack(whisper);
        assertTrue(whisper.isRemoved());
        assertEquals(whisper.getMaxHealth(), whisper.getHealth());
        player.discard();
    }
}
