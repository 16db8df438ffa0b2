/*
 * Covers how a snobol changes with what it is fed: TNT makes an explosive one, and antitoxin makes
 * a siibol that can be bucketed and placed again. It also checks the siibol's toxic cast. Each
 * test builds its own Arena and ticks it to the tick before and after each delayed effect.
 */
package com.hp.thermalshockreforged.entity.snobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SnobolTest {
    /**
     * The player stands at the arena origin with the given stack in the main hand.
     */
    private static ServerPlayer holding(Arena arena, ItemStack stack) {
        ServerPlayer player = arena.player(0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    @Test
    void tntMakesAnExplosiveSnobolWhoseHitArmsATwentyTickFuse() {
        try (Arena arena = new Arena(40_000, 40_000)) {
            ServerPlayer player = holding(arena, new ItemStack(Items.TNT, 2));
            SnobolEntity snobol = arena.spawn(SnobolContent.SNOBOL.get(), 1, 0);
            // Feeding TNT replaces the snobol with an explosive snobol and takes one of the two
            // TNT.
            assertTrue(snobol.interact(player, InteractionHand.MAIN_HAND).consumesAction());
            assertTrue(snobol.isRemoved());
            assertEquals(1, player.getMainHandItem().getCount());
            ExplosiveSnobolEntity explosive = arena.find(ExplosiveSnobolEntity.class).get(0);

            Pig pig = arena.spawn(EntityType.PIG, 3, 3);
            float full = pig.getHealth();
            // Fall damage must not arm the fuse. After 21 ticks the pig is still unhurt.
            explosive.hurt(player.damageSources().fall(), 1f);
            arena.tick(21);
            assertEquals(full, pig.getHealth(), "a fall does not arm the fuse");
            // A player attack arms it. The pig is unhurt after 19 ticks and hurt after 2 more.
            explosive.hurt(player.damageSources().playerAttack(player), 1f);
            arena.tick(19);
            assertEquals(full, pig.getHealth());
            arena.tick(2);
            assertTrue(pig.getHealth() < full, "the blast hurts the pig 20 end-ticks after the hit");
        }
    }

    @Test
    void antitoxinMakesASiibolThatABucketCapturesAndPlacesAgain() {
        try (Arena arena = new Arena(40_000, 40_100)) {
            ServerPlayer player = holding(arena, new ItemStack(SnobolContent.ANTITOXIN.get()));
            arena.spawn(SnobolContent.SNOBOL.get(), 1, 0).interact(player, InteractionHand.MAIN_HAND);
            // Feeding the antitoxin hands a corrial flask back to the player.
            assertTrue(player.getInventory().contains(new ItemStack(MaterialContent.items().get("corrial_flask").get())));
            SiibolEntity siibol = arena.find(SiibolEntity.class).get(0);

            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
            // Using an empty bucket on the siibol removes it and puts a bucket of siibol into the
            // inventory.
            siibol.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(siibol.isRemoved());
            // Throws if no bucket of siibol was given.
            ItemStack bucket = player.getInventory().items.stream().filter(s -> s.is(SnobolContent.BUCKET_OF_SIIBOL.get())).findFirst().orElseThrow();
            player.setItemInHand(InteractionHand.MAIN_HAND, bucket);
            // The bucket is used on the top face of the block under (2, 2), which places the
            // siibol on it.
            bucket.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(arena.at(2, 2).below()), Direction.UP, arena.at(2, 2).below(), false)));
            assertEquals(1, arena.find(SiibolEntity.class).size());
            // Placing the siibol returns the empty bucket.
            assertTrue(player.getInventory().contains(new ItemStack(Items.BUCKET)));
        }
    }

    @Test
    void aSiibolsMeleeBecomesAToxicCastThatSparesAntitoxinHolders() {
        try (Arena arena = new Arena(40_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            ServerPlayer protectedPlayer = arena.player(1, 1);
            // The antitoxin effect lasts 400 ticks, far longer than the cast, so it is active when
            // the cast lands.
            protectedPlayer.addEffect(new MobEffectInstance(StatusContent.ANTITOXIN_EFFECT, 400));
            SiibolEntity siibol = arena.spawn(SnobolContent.SIIBOL.get(), 2, 0);
            // A false result means the melee hit was replaced by the cast rather than dealt.
            assertFalse(siibol.doHurtTarget(player));
            // No poison after 19 ticks. After 21, the unprotected player has Poison at amplifier 3
            // and the antitoxin holder has none.
            arena.tick(19);
            assertFalse(player.hasEffect(MobEffects.POISON));
            arena.tick(2);
            assertEquals(3, player.getEffect(MobEffects.POISON).getAmplifier());
            assertFalse(protectedPlayer.hasEffect(MobEffects.POISON));
        }
    }
}
