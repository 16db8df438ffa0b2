/*
 * Checks the farming crop cycle and harvest tiers in the shared server level. The first test takes
 * a skorio seed on a planter pot through thirst, watering and growth. The seed keeps that state in
 * its block entity's persistent data under "thirsty" and "waterings". The second test breaks grown
 * skorio with a bare hand and with a stratosilver sickle, and counts petals and ancient seeds in
 * the drops.
 */
package com.hp.thermalshockreforged.content.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FarmingTest {
    @Test
    void aSeedInAPlanterGetsThirstyUntilWateredThreeTimesThenGrowsIntoItsCrop() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(11200, 70, 9000);
        level.setBlockAndUpdate(pos.below(), FarmingContent.PLANTER_POT.get().defaultBlockState());
        level.setBlockAndUpdate(pos, FarmingContent.seed(CropKind.SKORIO).defaultBlockState());
        FarmInventoryBlockEntity seed = (FarmInventoryBlockEntity) level.getBlockEntity(pos);

        // A random tick is called directly, so the seed turns thirsty without waiting for the game
        // to pick this block.
        level.getBlockState(pos).randomTick(level, pos, level.random);
        assertTrue(seed.getPersistentData().getBoolean("thirsty"));

        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "farm"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));
        // The can is used four times but waterings must read 3, so uses past the third are not
        // counted; three are enough to end the thirst.
        for (int i = 0; i < 4; i++) {
            level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
        assertEquals(3, seed.getPersistentData().getDouble("waterings"));
        assertFalse(seed.getPersistentData().getBoolean("thirsty"));

        // Once watered, one more random tick must replace the seed with the grown crop block.
        level.getBlockState(pos).randomTick(level, pos, level.random);
        assertEquals(FarmingContent.crop(CropKind.SKORIO), level.getBlockState(pos).getBlock());
    }

    /** How many of the items breaking a grown skorio with the tool drops. */
    private static int harvest(ServerPlayer player, ItemStack tool, List<Item> counted) {
        // Every call reuses this one position and puts a freshly grown crop there before breaking
        // it.
        BlockPos pos = new BlockPos(11210, 70, 9000);
        player.level().setBlockAndUpdate(pos, FarmingContent.crop(CropKind.SKORIO).defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        player.gameMode.destroyBlock(pos);
        // All item entities within a block are collected and discarded before counting, so one
        // harvest's drops never reach the next call. Only items listed in counted are summed, by
        // stack size.
        List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true);
        drops.forEach(ItemEntity::discard);
        return drops.stream().filter(e -> counted.contains(e.getItem().getItem())).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void aGrownCropDropsTheHarvestOfTheSickleTierThatBreaksIt() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "reaper"), ClientInformation.createDefault());
        // The player joins the level here and is taken off the player list at the end.
        level.addNewPlayer(player);
        List<Item> petal = List.of(MaterialContent.items().get("skorio_petal").get());
        // All seven ancient seed ids are looked up by name in the item registry under the mod's
        // namespace.
        List<Item> ancient = Stream.of("ancient_skorio_seed", "ancient_barbubble_seed", "dewleaf_seed", "hearthfly_branch_seed",
                "frost_lotus_seed", "neoflorm_seed", "volatine_seed")
                .map(id -> BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id))).toList();
        // Bare hand: 2 petals and no ancient seed. Sickle: 3 petals and at least one ancient seed,
        // checked only as a lower bound.
        assertEquals(2, harvest(player, ItemStack.EMPTY, petal));
        assertEquals(0, harvest(player, ItemStack.EMPTY, ancient));
        assertEquals(3, harvest(player, new ItemStack(WeaponContent.STRATOSILVER_SICKLE.get()), petal));
        assertTrue(harvest(player, new ItemStack(WeaponContent.STRATOSILVER_SICKLE.get()), ancient) >= 1, "an ancient seed");
        level.getServer().getPlayerList().removePlayer(player);
        player.discard();
    }
}
