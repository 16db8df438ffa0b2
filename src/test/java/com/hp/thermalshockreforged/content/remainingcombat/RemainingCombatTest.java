/*
 * Tests three combat items with a bare ServerPlayer built by player(), which places it at the
 * given x on a shared row at y 70, z 9000. The jelly umbrella's use must lift the player, grant
 * slow falling and then refuse a second use. The claw sickle must stack a wound over two hits and
 * burst it on the third. The judge must turn one heavy round into six volcano bullets.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.world.phys.AABB;
import java.util.List;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;
import com.hp.thermalshockreforged.content.MaterialContent;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RemainingCombatTest {
    private static ServerPlayer player(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "combat"), ClientInformation.createDefault());
        player.setPos(x, 70, 9000);
        return player;
    }

    /**
     * Advances the whole server n ticks, so effects, cooldowns and entities all move forward
     * together.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void aJellyUmbrellaLiftsAndSlowsTheFallThenCoolsDown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10500);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingCombatContent.JELLY_UMBRELLA.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // The use sets vertical velocity to exactly 0.5 and grants slow falling II for 120 ticks,
        // six seconds.
        assertEquals(0.5, player.getDeltaMovement().y, 1e-9);
        assertEquals(1, player.getEffect(MobEffects.SLOW_FALLING).getAmplifier());
        assertEquals(120, player.getEffect(MobEffects.SLOW_FALLING).getDuration());

        // Velocity is zeroed so that any lift from the second use would show; staying at 0 shows
        // the item is on cooldown.
        player.setDeltaMovement(0, 0, 0);
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(0, player.getDeltaMovement().y, "on cooldown");
    }

    @Test
    void threeClawSickleHitsBuildAWoundThatBursts() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10520);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingCombatContent.CLAW_SICKLE.get()));
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(player.getX() + 1, 70, 9000);
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        // The max health is raised before setHealth because setHealth clamps to the current
        // maximum; 100 keeps the pig alive through three hits and the burst.
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        pig.setHealth(100);

        player.attack(pig);
        // The hits are spaced 11 ticks apart; after two of them, the wound stands at amplifier 1.
        tick(11);
        player.attack(pig);
        assertEquals(1, pig.getEffect(WeaponContent.SICKLE_WOUND).getAmplifier());
        float before = pig.getHealth();
        tick(11);
        player.attack(pig);
        assertFalse(pig.hasEffect(WeaponContent.SICKLE_WOUND));
        // The third hit removes the wound and must cost at least 10 health compared with the
        // reading taken just before it.
        assertTrue(pig.getHealth() <= before - 10, "the burst adds 12 damage");
        pig.discard();
    }

    @Test
    void theJudgeFiresSixBurningPiercingVolcanoBulletsForOneHeavyRound() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10560);
        // This is the only test here that adds the player to the level before using the item.
        level.addFreshEntity(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingCombatContent.THE_JUDGE.get()));
        // The rounds sit in inventory slot 1 rather than in the hand, and two are given so the one
        // left after the swing shows exactly one was spent.
        player.getInventory().setItem(1, new ItemStack(MaterialContent.items().get("heavy_round").get(), 2));
        player.swing(InteractionHand.MAIN_HAND);
        List<VolcanoBulletEntity> bullets = level.getEntitiesOfClass(VolcanoBulletEntity.class, new AABB(player.blockPosition()).inflate(4), e -> true);
        assertEquals(6, bullets.size());
        assertTrue(bullets.stream().allMatch(b -> b.getPierceLevel() == 3 && b.isOnFire() && b.getOwner() == player));
        assertEquals(1, player.getInventory().getItem(1).getCount());
        bullets.forEach(VolcanoBulletEntity::discard);
        player.discard();
    }
}
