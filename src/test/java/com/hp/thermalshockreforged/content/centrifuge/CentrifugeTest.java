/*
 * Opens the centrifuge's menu by using a placed centrifuge block and checks two things. Its input
 * slots accept only items that a recipe names for that slot. Menu button 0 spins one recipe,
 * taking one item from each of the three storage slots and giving the product to the player. The
 * menu and the block entity share the same container, so items written straight into the block
 * entity are seen by the menu's button.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CentrifugeTest {
    /**
     * Looks an item up by its id in the mod's material list; the test fails if the id is not
     * registered there.
     */
    private static Item item(String id) {
        return MaterialContent.items().get(id).get();
    }

    @Test
    void theCentrifugeConvertsTwoPyrogenicEnergiesWithAFrostPearlIntoCryonicEnergy() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(10000, 70, 9000);
        level.setBlockAndUpdate(pos, CentrifugeContent.BLOCK.get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "spin"), ClientInformation.createDefault());
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        // Using the block with no item in hand has to open the centrifuge menu as the player's
        // current container menu, which the next line casts to CentrifugeMenu.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        CentrifugeMenu menu = assertInstanceOf(CentrifugeMenu.class, player.containerMenu);

        // With every slot empty, button 0 reports failure.
        assertFalse(menu.clickMenuButton(player, 0), "empty slots");
        assertTrue(menu.getSlot(0).mayPlace(new ItemStack(item("pyrogenic_energy"))));
        // Slot 0 rejects a frost pearl that slot 2 accepts, so slot filters depend on the slot
        // index and not just on the item.
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(item("frost_pearl"))), "slots take only what a recipe names there");
        assertTrue(menu.getSlot(2).mayPlace(new ItemStack(item("frost_pearl"))));
        Container storage = (Container) level.getBlockEntity(pos);
        // Each slot gets two items, so one spin leaves one in every slot. For example, slot 0 goes
        // 2 → 1, slot 1 goes 2 → 1 and slot 2 goes 2 → 1, and the player gains one cryonic energy.
        storage.setItem(0, new ItemStack(item("pyrogenic_energy"), 2));
        storage.setItem(1, new ItemStack(item("pyrogenic_energy"), 2));
        storage.setItem(2, new ItemStack(item("frost_pearl"), 2));
        assertTrue(menu.clickMenuButton(player, 0));
        assertEquals(1, player.getInventory().countItem(item("cryonic_energy")));
        for (int slot = 0; slot < 3; slot++) assertEquals(1, storage.getItem(slot).getCount());
        // Removing the block keeps the position free for other tests that share the level.
        level.removeBlock(pos, false);
    }
}
