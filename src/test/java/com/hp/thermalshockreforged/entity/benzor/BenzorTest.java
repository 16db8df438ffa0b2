/*
 * Checks the Benzor NPC in the shared host level. Right-clicking him opens his menu on the main
 * page and sets a persistent info flag on the player. Neither a survival nor a creative player's
 * attack changes his health. One page of the menu is refused until the player has picked up
 * blackpowder spice, which earns the unlock. Each test discards its NPC and player.
 */
package com.hp.thermalshockreforged.entity.benzor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class BenzorTest {
    private static final BlockPos BASE = new BlockPos(9600, 70, 9000);

    /**
     * Builds a test server player with a random UUID, centres them on the given block and adds
     * them to the level.
     */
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
        // AI is off so he stays where he was spawned, three blocks from the player.
        benzor.setNoAi(true);
        ServerPlayer player = player(level, BASE.east(3));

        // Opens a BenzorMenu on the MAIN page and records the info flag in the player's persistent
        // data.
        player.interactOn(benzor, InteractionHand.MAIN_HAND);
        assertEquals(BenzorPage.MAIN, assertInstanceOf(BenzorMenu.class, player.containerMenu).page);
        assertTrue(player.getPersistentData().getBoolean("thermal_shock_reforged_npc_info_benzor"));

        float full = benzor.getHealth();
        // A survival player's hit leaves his health unchanged.
        player.attack(benzor);
        assertEquals(full, benzor.getHealth());
        player.setGameMode(GameType.CREATIVE);
        player.attack(benzor);
        assertEquals(full, benzor.getHealth(), "one of the #character_mobs: not even a creative player's hit lands");
        benzor.discard();
        player.discard();
    }

    @Test
    void itsBlackpowderPageOpensOnlyOnceThePlayerHasPickedUpBlackpowderSpice() {
        ServerLevel level = ModHost.level();
        // Spawned eight blocks south so he does not meet the first test's NPC.
        BenzorEntity benzor = BenzorContent.BENZOR.get().spawn(level, BASE.south(8), MobSpawnType.MOB_SUMMONED);
        benzor.setNoAi(true);
        ServerPlayer player = player(level, BASE.south(8).east(3));
        player.interactOn(benzor, InteractionHand.MAIN_HAND);
        // Button 0 is accepted, but button 4 is refused while the unlock is missing.
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        assertFalse(player.containerMenu.clickMenuButton(player, 4), "INFO 4 is locked without blackpowder_get");
        // The menu is closed before the pickup, and reopened afterwards so the new state is read.
        player.closeContainer();

        // the spice at his feet: the player's tick picks it up and his inventory's change earns blackpowder_get
        level.addFreshEntity(new ItemEntity(level, player.getX(), player.getY(), player.getZ(), new ItemStack(NativeDecorContent.BLACKPOWDER_SPICE.get())));
        // One player tick performs the pickup.
        player.tick();
        player.interactOn(benzor, InteractionHand.MAIN_HAND);
        assertTrue(player.containerMenu.clickMenuButton(player, 0));
        // After the pickup, button 4 is accepted and switches the menu to the BLACKPOWDER page.
        assertTrue(player.containerMenu.clickMenuButton(player, 4));
        assertEquals(BenzorPage.BLACKPOWDER, ((BenzorMenu) player.containerMenu).page);
        benzor.discard();
        player.discard();
    }
}
