/*
 * Tests the glastrekker in the ModHost level. Glastrekker armour used on a plain one replaces it
 * with an armoured one that keeps the same share of its health and can then be ridden. An
 * unarmoured one refuses a hit from a player level with it but not from a player five blocks up.
 * An egg block hatches one glastrekker on its third random tick. The helpers make glastrekkers and
 * players without gravity so positions hold, and each test discards what it created.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import com.hp.thermalshockreforged.content.MaterialContent;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class GlastrekkerTest {
    private static final BlockPos BASE = new BlockPos(10600, 70, 9000);

    /**
     * Centred server player added to the level. No gravity is what keeps the raised player five
     * blocks up.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        // Returns hurt's result, which is false when the attempt is refused before any damage.
        return target.hurt(source, amount);
    }

    /**
     * Spawns a glastrekker with no AI and no gravity so it stays where it was placed.
     */
    private static GlastrekkerEntity glastrekker(ServerLevel level, BlockPos pos) {
        GlastrekkerEntity entity = GlastrekkerContent.GLASTREKKER.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        entity.setNoAi(true);
        entity.setNoGravity(true);
        return entity;
    }

    @Test
    void armourTurnsAGlastrekkerIntoAnArmouredOneKeepingItsHealthRatio() {
        ServerLevel level = ModHost.level();
        GlastrekkerEntity plain = glastrekker(level, BASE);
        // Half health, so whatever the armoured max health is, the replacement must end at half of
        // it rather than at full.
        plain.setHealth(plain.getMaxHealth() / 2);
        ServerPlayer player = player(level, BASE.east(2));
        // Two armour items, of which the upgrade must consume exactly one.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("glastrekker_armor").get(), 2));

        player.interactOn(plain, InteractionHand.MAIN_HAND);
        assertTrue(plain.isRemoved());
        assertEquals(1, player.getMainHandItem().getCount());
        // Counts only entities that are not removed, so the single match must be the replacement.
        List<GlastrekkerEntity> armoured = level.getEntitiesOfClass(GlastrekkerEntity.class, new AABB(BASE).inflate(2), e -> !e.isRemoved());
        assertEquals(1, armoured.size());
        GlastrekkerEntity upgraded = armoured.get(0);
        assertEquals(GlastrekkerContent.ARMOURED_GLASTREKKER.get(), upgraded.getType());
        assertEquals(0.5F, upgraded.getHealth() / upgraded.getMaxHealth(), 1e-4);

        // armoured: right-click mounts it
        player.interactOn(upgraded, InteractionHand.MAIN_HAND);
        // The second interaction mounts the player on it. stopRiding detaches the player before
        // cleanup.
        assertEquals(upgraded, player.getVehicle());
        player.stopRiding();
        upgraded.discard();
        player.discard();
    }

    @Test
    void unarmouredLegsShrugOffHitsFromBelowButNotFromAbove() {
        ServerLevel level = ModHost.level();
        // Placed 20 blocks north, away from the first test's entities.
        GlastrekkerEntity trekker = glastrekker(level, BASE.north(20));
        ServerPlayer low = player(level, BASE.north(20).east(2));
        ServerPlayer high = player(level, BASE.north(20).east(2).above(5));
        float full = trekker.getHealth();
        // The low player's 2-point hit is refused and health stays full. The same hit from above
        // goes through.
        assertFalse(attempt(trekker, low.damageSources().playerAttack(low), 2.0F));
        assertEquals(full, trekker.getHealth());
        assertTrue(attempt(trekker, high.damageSources().playerAttack(high), 2.0F));
        trekker.discard();
        low.discard();
        high.discard();
    }

    @Test
    void eggHatchesAGlastrekkerOnItsThirdCrack() {
        ServerLevel level = ModHost.level();
        BlockPos egg = BASE.north(40);
        level.setBlockAndUpdate(egg, GlastrekkerContent.EGG.get().defaultBlockState());
        // Each direct random tick must crack it once, so two calls bring HATCH to 2.
        for (int crack = 0; crack < 2; crack++) level.getBlockState(egg).randomTick(level, egg, level.random);
        assertEquals(2, level.getBlockState(egg).getValue(GlastrekkerEggBlock.HATCH));
        // The third crack turns the block to air and releases one glastrekker within a block of
        // it.
        level.getBlockState(egg).randomTick(level, egg, level.random);
        assertTrue(level.getBlockState(egg).isAir());
        List<GlastrekkerEntity> hatched = level.getEntitiesOfClass(GlastrekkerEntity.class, new AABB(egg).inflate(1));
        assertEquals(1, hatched.size());
        hatched.get(0).discard();
    }
}
