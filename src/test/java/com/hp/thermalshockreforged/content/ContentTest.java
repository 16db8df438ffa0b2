/*
 * Checks registered blocks, items, sounds, game rules and a damage type by running them against
 * the shared server level near BASE and reading back the results. Each world test uses its own
 * offset from BASE and removes what it placed or spawned at the end, so tests don't see each
 * other's leftovers. Players come from player(), built at BASE but not added to the level, and
 * tooltips from tooltip(), which renders an item's hover text to plain strings.
 */
package com.hp.thermalshockreforged.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ContentTest {
    /**
     * Anchor for every world position here; the tests use x offsets 2, 4 and 6 so their blocks
     * don't overlap.
     */
    private static final BlockPos BASE = new BlockPos(4000, 70, 4000);

    private static ServerPlayer player(String name) {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), name),
                ClientInformation.createDefault());
        // Centres the player on BASE's block column.
        player.moveTo(BASE.getX() + 0.5, BASE.getY(), BASE.getZ() + 0.5);
        return player;
    }

    /**
     * Uses an empty tooltip context and the normal flag and maps each line with getString; the
     * assertions compare the raw translation keys these strings come out as.
     */
    private static List<String> tooltip(String id) {
        List<Component> lines = new ArrayList<>();
        Item item = MaterialContent.items().get(id).get();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void materialBlocksAreRegisteredWithItemsTooltipsAndFlammability() {
        ModHost.get();
        // The same id is checked in both registries, so the block also has its block item.
        ResourceLocation ruby = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ruby_block");
        assertTrue(BuiltInRegistries.BLOCK.containsKey(ruby));
        assertTrue(BuiltInRegistries.ITEM.containsKey(ruby));
        assertTrue(tooltip("pure_muck_stairs").contains("block.thermal_shock_reforged.pure_muck_stairs.description_0"));
        BlockState stairs = MaterialContent.blocks().get("vermilli_stairs").get().defaultBlockState();
        // Flammability 6 is read from the default state, without placing it, at BASE facing up.
        assertEquals(6, stairs.getBlock().getFlammability(stairs, ModHost.level(), BASE, Direction.UP));
    }

    @Test
    void mobsOnlyPressurePlateIgnoresItemsButNotMobs() {
        ServerLevel level = ModHost.level();
        BlockPos pos = BASE.offset(2, 0, 0);
        level.setBlock(pos, MaterialContent.blocks().get("muck_pressure_plate").get().defaultBlockState(), 3);
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, new ItemStack(MaterialContent.items().get("rough_ruby").get()));
        level.addFreshEntity(item);
        // entityInside is called directly instead of waiting for a level tick, so the plate's
        // state can be checked at once.
        level.getBlockState(pos).entityInside(level, pos, item);
        assertFalse(level.getBlockState(pos).getValue(BlockStateProperties.POWERED));
        // The item is discarded before the pig arrives so only the pig can trigger the next check.
        item.discard();
        var pig = EntityType.PIG.create(level);
        pig.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(pig);
        level.getBlockState(pos).entityInside(level, pos, pig);
        // A mob on the plate gives the full signal strength of 15.
        assertEquals(15, level.getBlockState(pos).getSignal(level, pos, Direction.UP));
        pig.discard();
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void aPlainDoorIsPlacedWholeOpensBothHalvesAndDropsOnceWhenItsTopBreaks() {
        ServerLevel level = ModHost.level();
        // floor is one below BASE's row; the door takes the two blocks above it, door and
        // door.above().
        BlockPos floor = BASE.offset(4, -1, 0), door = floor.above();
        level.setBlockAndUpdate(floor, MaterialContent.blocks().get("shale").get().defaultBlockState());
        ServerPlayer player = player("doorman");
        Item item = MaterialContent.items().get("vermilli_door").get();
        player.gameMode.useItemOn(player, level, new ItemStack(item), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        // Placing on the floor's top face fills both halves; the upper half at door.above()
        // confirms it.
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(door.above()).getValue(DoorBlock.HALF));

        // Using the upper half with an empty hand toggles the door.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(door.above()), Direction.NORTH, door.above(), false));
        assertTrue(level.getBlockState(door).getValue(DoorBlock.OPEN), "the lower half opens with the upper");

        // Breaking the top half must clear the lower one too, and the drops within two blocks must
        // be exactly one door item, not two.
        player.gameMode.destroyBlock(door.above());
        assertTrue(level.getBlockState(door).isAir());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(door).inflate(2), e -> true);
        assertEquals(List.of(item), drops.stream().map(e -> e.getItem().getItem()).toList());
        // Drops and the floor are removed so later tests near BASE start clear.
        drops.forEach(ItemEntity::discard);
        level.setBlockAndUpdate(floor, Blocks.AIR.defaultBlockState());
    }

    @Test
    void describedItemsShowTheirLinesAndFoodsFeed() {
        assertTrue(tooltip("rough_ruby").contains("item.thermal_shock_reforged.rough_ruby.description_0"));
        ServerPlayer player = player("eater");
        // Food level 4 plus the snowcone's 8 gives 12, under the cap of 20, so nothing is clipped.
        player.getFoodData().setFoodLevel(4);
        ItemStack cone = new ItemStack(MaterialContent.items().get("icy_snowcone").get());
        cone.finishUsingItem(ModHost.level(), player);
        assertEquals(12, player.getFoodData().getFoodLevel());
    }

    @Test
    void heartCrystalIsConsumedAndRaisesMaxHealth() {
        ServerPlayer player = player("hearty");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("heart_crystal").get()));
        // Base max health is 20 and each crystal adds 4: 20, then 24, then 28 after the second.
        assertEquals(20.0F, player.getMaxHealth());
        player.getMainHandItem().use(ModHost.level(), player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        // The boost is held as an effect; the second use raises it further instead of only
        // refreshing it.
        assertTrue(player.hasEffect(ModEffects.HEART_BOOST));
        assertEquals(24.0F, player.getMaxHealth());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("heart_crystal").get()));
        player.getMainHandItem().use(ModHost.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(28.0F, player.getMaxHealth());
    }

    @Test
    void pondlerEggHatchesIntoAPondlerAfterItsIncubation() {
        ServerLevel level = ModHost.level();
        BlockPos pos = BASE.offset(6, 0, 0);
        level.setBlock(pos, MaterialContent.blocks().get("pondler_egg").get().defaultBlockState(), 3);
        assertTrue(level.getBlockEntity(pos) instanceof PondlerEggBlockEntity);
        // 119 direct tick calls leave the egg in place; the 120th turns it to air and spawns
        // exactly one pondler.
        for (int second = 0; second < 119; second++) {
            level.getBlockState(pos).tick(level, pos, level.random);
        }
        assertTrue(level.getBlockState(pos).is(MaterialContent.blocks().get("pondler_egg").get()));
        level.getBlockState(pos).tick(level, pos, level.random);
        assertTrue(level.getBlockState(pos).isAir());
        // Searches one block around the egg's position for pondlers only.
        var pondlers = level.getEntities(null, new AABB(pos).inflate(1), e -> e.getType() == ModEntities.PONDLER.get());
        assertEquals(1, pondlers.size());
        pondlers.forEach(e -> e.discard());
    }

    @Test
    void modSoundsAreRegistered() {
        ModHost.get();
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "npcbuy")));
    }

    @Test
    void progressionGameRulesAreRegisteredOnByDefault() {
        GameRules rules = ModHost.level().getGameRules();
        assertTrue(rules.getBoolean(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES));
        assertTrue(rules.getBoolean(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION));
        assertEquals("loqendiaEnforceProgression", ModGameRules.LOQENDIA_ENFORCE_PROGRESSION.getId());
    }

    @Test
    void iframeBypassDamageTypeHurtsThroughTheDataPackEntry() {
        ServerLevel level = ModHost.level();
        var pig = EntityType.PIG.create(level);
        pig.moveTo(BASE.getX() + 0.5, BASE.getY() + 5, BASE.getZ() + 0.5);
        level.addFreshEntity(pig);
        // The damage type is looked up in the level's registry, which is where the data pack entry
        // ends up.
        var type = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS);
        // hurt returns true only when the damage was applied.
        assertTrue(pig.hurt(new net.minecraft.world.damagesource.DamageSource(type), 1.0F));
        pig.discard();
    }
}
