package com.hp.thermalshockreforged.content.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class ArmorTest {
    private static ServerPlayer player(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "armor"), ClientInformation.createDefault());
        player.setPos(x, 70, 9000);
        return player;
    }

    @Test
    void aFullCarborundumSetCancelsFallDamage() {
        ServerPlayer player = player(ModHost.level(), 10400);
        player.causeFallDamage(10, 1, player.damageSources().fall());
        assertTrue(player.getHealth() < player.getMaxHealth());
        player.setHealth(player.getMaxHealth());
        for (var piece : ArmorContent.CARBORUNDUM) player.setItemSlot(piece.get().getEquipmentSlot(), new ItemStack(piece.get()));
        assertFalse(player.causeFallDamage(10, 1, player.damageSources().fall()));
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void theDevScarfSometimesIgnitesMobsNextToAHurtWearer() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10420);
        player.setItemSlot(ArmorContent.DEV_SCARF.get().getEquipmentSlot(), new ItemStack(ArmorContent.DEV_SCARF.get()));
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(player.getX() + 1, 70, 9000);
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        // the status mixins post this before armour; its 50% roll is repeated until it passes
        for (int i = 0; i < 60 && !pig.isOnFire(); i++) {
            NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(player, player.damageSources().generic(), 2));
        }
        assertTrue(pig.isOnFire());
        pig.discard();
    }
}
