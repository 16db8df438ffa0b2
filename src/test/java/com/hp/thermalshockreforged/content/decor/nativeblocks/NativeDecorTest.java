/*
 * Checks the behaviour of the native decor blocks and items against a live server level from
 * ModHost. Helpers place each test at its own spot, add survival players or pigs there, simulate
 * right-clicks, and gather entities by type around a position. Most tests set a block with flag 3,
 * act on it directly or by ticking the level, then assert on block states, effects, entity counts
 * or inventories. Spawned entities are discarded at the end of each test so they don't leak into
 * later tests.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.TriState;
import org.junit.jupiter.api.Test;

class NativeDecorTest {
    /**
     * Counts the spots handed out so far, which gives each test its own area of the shared level.
     */
    private static int next;

    private static BlockPos spot() {
        ModHost.get(); // the mod's holders are bound once the host has started
        // Worked example: the first call gives x 6000, the second gives x 6040; a 40-block stride
        // keeps each test's blocks and entities apart.
        return new BlockPos(6000 + 40 * next++, 80, 6000);
    }

    private static ServerLevel level() {
        return ModHost.level();
    }

    private static ServerPlayer player(String name, BlockPos near) {
        ServerPlayer player = new ServerPlayer(level().getServer(), level(), new GameProfile(UUID.randomUUID(), name),
                ClientInformation.createDefault());
        // The player stands 2.5 blocks east of the given position, near the block but not inside
        // it.
        player.moveTo(near.getX() + 2.5, near.getY(), near.getZ() + 0.5);
        // Survival mode makes destroyBlock and useItemOn behave as for a normal player, not a
        // creative one.
        player.setGameMode(GameType.SURVIVAL);
        level().addNewPlayer(player);
        return player;
    }

    private static Pig pig(BlockPos pos) {
        Pig pig = EntityType.PIG.create(level());
        // Centers the pig on the block so it lies inside the block's space.
        pig.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level().addFreshEntity(pig);
        return pig;
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // Simulates a right-click on the top face at the block's center with the main-hand item.
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    private static List<Entity> around(BlockPos pos, double range, Predicate<Entity> filter) {
        // Searches the one-block box grown by range on every side; the null argument excludes no
        // entity.
        return level().getEntities((Entity) null, new AABB(pos).inflate(range), filter);
    }

    @Test
    void nativeBlocksCarryTheirTraits() {
        var cabinet = NativeDecorContent.CRAMMED_ARCHIVE_CABINET.get().defaultBlockState();
        // The cabinet is expected to add 2.0 enchanting power.
        assertEquals(2.0F, cabinet.getBlock().getEnchantPowerBonus(cabinet, level(), spot()));
        var soil = NativeDecorContent.SNOWY_PERMAFROST.get().defaultBlockState();
        assertEquals(TriState.TRUE, soil.getBlock().canSustainPlant(soil, level(), spot(), Direction.UP,
                Blocks.SNOW.defaultBlockState()));
    }

    @Test
    void phaserLiftsOrSlowsWhatIsInside() {
        BlockPos pos = spot();
        // Flag 3 both notifies neighbours and sends the change to clients.
        level().setBlock(pos, NativeDecorContent.PHASER.get().defaultBlockState(), 3);
        Pig pig = pig(pos);
        // Calls entityInside directly, so the effect is checked without ticking the level.
        level().getBlockState(pos).entityInside(level(), pos, pig);
        assertTrue(pig.hasEffect(MobEffects.LEVITATION));
        Pig sneaker = pig(pos);
        // A sneaking entity gets slow falling instead of levitation.
        sneaker.setShiftKeyDown(true);
        level().getBlockState(pos).entityInside(level(), pos, sneaker);
        assertTrue(sneaker.hasEffect(MobEffects.SLOW_FALLING));
        assertFalse(sneaker.hasEffect(MobEffects.LEVITATION));
        pig.discard();
        sneaker.discard();
    }

    @Test
    void explodedThermiteSubmitsADetonation() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.THERMITE.get().defaultBlockState(), 3);
        // The explosion is centered one block east of the thermite with power 2, so it reaches the
        // block without sitting on it.
        level().explode(null, pos.getX() + 1.5, pos.getY() + 0.5, pos.getZ() + 0.5, 2.0F, Level.ExplosionInteraction.BLOCK);
        // Exactly one detonation entity is expected within 2 blocks.
        List<Entity> detonations = around(pos, 2, e -> e.getType() == ThermiteContent.DETONATION.get());
        assertEquals(1, detonations.size());
        detonations.forEach(Entity::discard);
    }

    @Test
    void breakingATrappedArchiveCubeWakesTheKilolytes() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get().defaultBlockState(), 3);
        // Layout: a second cube 2 blocks east, and spawners 2 blocks west, 3 blocks above and 5
        // blocks north of the cube that gets broken.
        level().setBlock(pos.east(2), NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get().defaultBlockState(), 3);
        level().setBlock(pos.west(2), NativeDecorContent.KILOLYTE_SPAWNER.get().defaultBlockState(), 3);
        level().setBlock(pos.above(3), NativeDecorContent.KILOLYTE_SPAWNER.get().defaultBlockState(), 3);
        level().setBlock(pos.north(5), NativeDecorContent.KILOLYTE_SPAWNER.get().defaultBlockState(), 3);
        ServerPlayer player = player("archivist", pos);
        assertTrue(player.gameMode.destroyBlock(pos));
        // The second cube, the west spawner and the upper spawner are gone, while the north
        // spawner 5 blocks away stays.
        assertTrue(level().getBlockState(pos.east(2)).isAir());
        assertTrue(level().getBlockState(pos.west(2)).isAir());
        assertTrue(level().getBlockState(pos.above(3)).isAir());
        assertTrue(level().getBlockState(pos.north(5)).is(NativeDecorContent.KILOLYTE_SPAWNER.get()));
        List<Entity> kilolytes = around(pos, 4, e -> e.getType() == SanctumContent.KILOLYTE.get());
        // Two kilolytes are expected within 4 blocks of the broken cube.
        assertEquals(2, kilolytes.size());
        kilolytes.forEach(Entity::discard);
        player.discard();
    }

    @Test
    void spiceGeyserStoresWhatAHopperInserts() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.SPICE_GEYSER.get().defaultBlockState(), 3);
        // The handler is queried from the top side, the side a hopper above would insert from.
        var handler = level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        ItemStack spice = new ItemStack(NativeDecorContent.MITHRAL_SPICE.get(), 3);
        // With simulate false the items really go in; an empty remainder means all 3 were
        // accepted.
        assertTrue(handler.insertItem(0, spice, false).isEmpty());
        assertEquals(3, handler.getStackInSlot(0).getCount());
    }

    @Test
    void bouncersThrowFallersBackUpWithoutFallDamage() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.BOUNCER.get().defaultBlockState(), 3);
        // The pig starts 10 blocks above the bouncer so it falls far enough to take damage.
        Pig pig = pig(pos.above(10));
        pig.setNoAi(true); // straight down, no wandering off the bouncer
        float health = pig.getHealth();
        boolean bounced = false;
        // Ticks at most 40 times and stops at the first tick with upward velocity.
        for (int i = 0; i < 40 && !bounced; i++) {
            level().tick(() -> true);
            bounced = pig.getDeltaMovement().y > 0;
        }
        assertTrue(bounced);
        // Equal health means the landing did no fall damage.
        assertEquals(health, pig.getHealth());
        // without a bouncer below the same fall hurts
        Pig faller = pig(pos.east(3).above(10));
        faller.setNoAi(true);
        // The obsidian is placed after the pig has spawned above it, and the same 10-block fall
        // onto it must cost health.
        level().setBlock(pos.east(3), Blocks.OBSIDIAN.defaultBlockState(), 3);
        for (int i = 0; i < 40; i++) level().tick(() -> true);
        assertTrue(faller.getHealth() < health);
        pig.discard();
        faller.discard();
    }

    @Test
    void lapidarianWorkbenchCutsRoughGemsByResultOrByLootTable() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.LAPIDARIAN_WORKBENCH.get().defaultBlockState(), 3);
        ServerPlayer player = player("cutter", pos);
        for (String gem : List.of("ruby", "bloodstone")) {
            // Holds 2 rough gems; each use should consume exactly one.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("rough_" + gem).get(), 2));
            use(player, pos);
            assertEquals(1, player.getMainHandItem().getCount());
            // Cut gems are looked for around the block above the workbench, matching the cut item
            // for this gem name.
            List<Entity> drops = around(pos.above(), 1, e -> e instanceof ItemEntity item
                    && item.getItem().is(MaterialContent.items().get(gem).get()));
            assertEquals(1, drops.size(), gem);
            drops.forEach(Entity::discard);
        }
        player.discard();
    }

    @Test
    void deskPhotoOpensThePhotoScreen() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.DESK_PHOTO.get().defaultBlockState(), 3);
        ServerPlayer player = player("viewer", pos);
        use(player, pos);
        // Using the photo opens the photo screen's menu type on the server player.
        assertEquals(NativeDecorContent.DESK_PHOTO_SCREEN.get(), player.containerMenu.getType());
        player.discard();
    }

    @Test
    void spicesDescribeThemselves() {
        Item spice = NativeDecorContent.MITHRAL_SPICE.get();
        List<Component> lines = new ArrayList<>();
        spice.appendHoverText(new ItemStack(spice), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // The assertion looks for the translation key inside the line's text, so it expects the
        // key rather than translated wording.
        assertTrue(lines.stream().anyMatch(line -> line.getString().contains("item.thermal_shock_reforged.mithral_spice.description_0")));
    }

    @Test
    void rockClimbingWallsAreClimbable() {
        BlockPos pos = spot();
        level().setBlock(pos, NativeDecorContent.ROCK_CLIMBING_WALL.get().defaultBlockState(), 3);
        // An empty collision shape lets the pig be placed inside the wall.
        assertTrue(level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty(), "an entity can step inside the wall");
        Pig pig = pig(pos);
        assertTrue(pig.onClimbable());
        // Five blocks up the pig is outside the wall, so it no longer counts as climbing.
        pig.moveTo(pos.getX() + 0.5, pos.getY() + 5, pos.getZ() + 0.5);
        assertFalse(pig.onClimbable());
        pig.discard();
    }
}
