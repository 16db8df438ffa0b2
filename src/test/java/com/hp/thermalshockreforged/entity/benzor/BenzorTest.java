package com.hp.thermalshockreforged.entity.benzor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class BenzorTest {
    private static final BlockPos BASE = new BlockPos(9600, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void rightClickOpensItsMenuAndNoPlayerCanHurtIt() {
        ServerLevel level = ModHost.level();
        BenzorEntity benzor = BenzorContent.BENZOR.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        benzor.setNoAi(true);
        ServerPlayer player = player(level, BASE.east(3));

        player.interactOn(benzor, InteractionHand.MAIN_HAND);
        assertEquals(BenzorPage.MAIN, assertInstanceOf(BenzorMenu.class, player.containerMenu).page);
        assertTrue(player.getPersistentData().getBoolean("thermal_shock_reforged_npc_info_benzor"));

        float full = benzor.getHealth();
        player.attack(benzor);
        assertEquals(full, benzor.getHealth());
        player.setGameMode(GameType.CREATIVE);
        player.attack(benzor);
        assertEquals(full, benzor.getHealth(), "one of the #character_mobs: not even a creative player's hit lands");
        benzor.discard();
        player.discard();
    }
}
