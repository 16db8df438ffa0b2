/*
 * Drives three machines in the shared test level. The extractor and transmutator are worked by a
 * fresh player using a held stack on the placed block; the blasphemer process is submitted
 * directly and the server ticked. Each test then counts item entities near the machine to see what
 * it produced, and discards them afterwards. The positions sit ten blocks apart along x, so the
 * search boxes of different tests never overlap.
 */
package com.hp.thermalshockreforged.content.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

class MachinesTest {
    private static Item item(String id) {
        // Resolves a mod item by its id through MaterialContent's item holders.
        return MaterialContent.items().get(id).get();
    }

    private static List<ItemEntity> drops(BlockPos pos) {
        // The block's one-block box grown by two on every side spans five blocks a side around the
        // machine, and every item entity inside it is returned.
        return ModHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> true);
    }

    /** A new player uses the held stack on the block; returns the player. */
    private static ServerPlayer use(BlockPos pos, ItemStack held) {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "machine"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The very stack the caller passed is used, so whatever the machine takes shows up in the
        // caller's own stack count.
        level.getBlockState(pos).useItemOn(held, level, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player;
    }

    @Test
    void theExtractorDrawsPrimordialBloodFromAnInfectedCoreSampleAndAwardsItsAdvancement() {
        BlockPos pos = new BlockPos(9900, 70, 9000);
        ModHost.level().setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.EXTRACTOR).defaultBlockState());
        ItemStack sample = new ItemStack(item("infected_core_sample"));
        ServerPlayer player = use(pos, sample);
        // The single core sample is consumed by the extraction.
        assertTrue(sample.isEmpty());
        ItemStack other = new ItemStack(item("bloodstone"), 3);
        // Bloodstone has no extractor recipe, so this second use must leave all three and drop
        // nothing.
        use(pos, other);
        assertEquals(3, other.getCount(), "no recipe, nothing taken");
        List<ItemEntity> drops = drops(pos);
        // Exactly one drop across both uses: the primordial blood from the first.
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(item("primordial_blood")));
        var blasphemy3 = ModHost.get().server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_3"));
        // The advancement goes to the player who ran the extraction.
        assertTrue(player.getAdvancements().getOrStartProgress(blasphemy3).isDone());
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void theTransmutatorTurnsOneBloodstoneIntoARuby() {
        BlockPos pos = new BlockPos(9910, 70, 9000);
        ModHost.level().setBlockAndUpdate(pos, MachineContent.TRANSMUTATOR.get().defaultBlockState());
        ItemStack held = new ItemStack(item("bloodstone"), 2);
        use(pos, held);
        // One of the two bloodstones is used for the single use.
        assertEquals(1, held.getCount());
        List<ItemEntity> drops = drops(pos);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(item("ruby")));
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void theBlasphemerProcessDropsAnInfectedCoreSampleAt134Ticks() {
        BlockPos pos = new BlockPos(9920, 70, 9000);
        assertTrue(BlasphemerProcessEntity.submit(ModHost.level(), pos, UUID.randomUUID())); // as GrandBlasphemerBlockEntity.activate does
        // After 133 ticks nothing has dropped yet.
        for (int i = 0; i < 133; i++) ModHost.get().server.tickServer(() -> true);
        assertTrue(drops(pos).isEmpty());
        // Two more ticks, 135 in all, must bring the single sample, so it lands at tick 134 or
        // 135.
        for (int i = 0; i < 2; i++) ModHost.get().server.tickServer(() -> true);
        List<ItemEntity> drops = drops(pos);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(item("infected_core_sample")));
        drops.forEach(ItemEntity::discard);
    }
}
