/*
 * Tests electric sphere content in the ModHost server level. Placing the constructor block leaves
 * air and one sphere entity. A player striking the sphere is knocked upward, while the sphere
 * heals to full before taking the punch. Shearing the sphere removes it and leaves only a
 * bioelectric cell drop. Each test discards the entities it made.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ElectricSphereTest {
    private static final BlockPos BASE = new BlockPos(9000, 70, 9000);

    /**
     * Adds a server player centred on the block. Gravity stays on here, but the velocity check
     * reads the value right after the attack, before any tick could pull it down.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void constructorBecomesASphereThatReboundsItsAttacker() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE, ElectricSphereContent.CONSTRUCTOR.get().defaultBlockState());
        // No tick runs between placement and this check, so the swap to air happens during
        // placement itself.
        assertTrue(level.getBlockState(BASE).is(Blocks.AIR));
        List<ElectricSphereEntity> spheres = level.getEntitiesOfClass(ElectricSphereEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, spheres.size());
        ElectricSphereEntity sphere = spheres.get(0);

        ServerPlayer player = player(level, BASE.east(2));
        // Health is dropped first so that the heal before the hit can be seen.
        sphere.setHealth(40.0F);
        player.attack(sphere);
        // Vertical velocity must be exactly 0.35 straight after the attack, set by the sphere's
        // rebound.
        assertEquals(0.35, player.getDeltaMovement().y, 1e-6);
        // healed to full before the 1-point punch lands
        assertEquals(sphere.getMaxHealth() - 1.0F, sphere.getHealth());
        sphere.discard();
        player.discard();
    }

    @Test
    void shearingASphereTurnsItIntoItsShearingLoot() {
        ServerLevel level = ModHost.level();
        BlockPos pos = BASE.east(20);
        ElectricSphereEntity sphere = ElectricSphereContent.ELECTRIC_SPHERE.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        ServerPlayer player = player(level, pos.east(2));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        // The shears interaction alone removes the sphere within this call.
        player.interactOn(sphere, InteractionHand.MAIN_HAND);
        assertTrue(sphere.isRemoved());
        // Every item entity within two blocks is gathered, so the list must hold exactly one
        // bioelectric cell and nothing else.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> true);
        assertEquals(List.of(MaterialContent.items().get("bioelectric_cell").get()), drops.stream().map(e -> e.getItem().getItem()).toList());
        drops.forEach(ItemEntity::discard);
        player.discard();
    }
}
