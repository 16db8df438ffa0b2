/*
 * Checks armour set bonuses by dressing players from player() and firing by hand the events the
 * bonuses respond to: fall damage, a post-tick event, a death event and the pre-armour damage
 * event. Each test gives its player its own x at z 9000, so their surroundings don't overlap.
 */
package com.hp.thermalshockreforged.content.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.tools.ToolsContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.Test;

class ArmorTest {
    /**
     * Positions but does not add the player; x keeps each test's player apart.
     */
    private static ServerPlayer player(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "armor"), ClientInformation.createDefault());
        player.setPos(x, 70, 9000);
        return player;
    }

    @Test
    void aFullCarborundumSetCancelsFallDamage() {
        ServerPlayer player = player(ModHost.level(), 10400);
        // Without armour a 10-block fall hurts, which shows the later zero damage comes from the
        // set.
        player.causeFallDamage(10, 1, player.damageSources().fall());
        assertTrue(player.getHealth() < player.getMaxHealth());
        // Health is reset so the second check compares against full health.
        player.setHealth(player.getMaxHealth());
        // Each piece goes into its own equipment slot, dressing the full set.
        for (var piece : ArmorContent.CARBORUNDUM) player.setItemSlot(piece.get().getEquipmentSlot(), new ItemStack(piece.get()));
        assertFalse(player.causeFallDamage(10, 1, player.damageSources().fall()));
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void aFullRubyZenithSetDigsTwiceAsFastAwardsZenithGetAndHealsOnARubySwordKill() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10440);
        for (var piece : ArmorContent.RUBY_ZENITH) player.setItemSlot(piece.get().getEquipmentSlot(), new ItemStack(piece.get()));
        // Set effects are applied on the post-tick event, fired once here.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        // Amplifier 1 is the second level of Haste; the message ties it to the helmet's tag.
        assertEquals(1, player.getEffect(MobEffects.DIG_SPEED).getAmplifier(), "its helmet is #zenith");
        var zenith = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "zenith_get"));
        assertTrue(player.getAdvancements().getOrStartProgress(zenith).isDone());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("ruby_sword").get()));
        // The dying pig is never added to the level; the death is credited to the player's attack
        // while the ruby sword is in hand.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(EntityType.PIG.create(level), player.damageSources().playerAttack(player)));
        assertTrue(player.hasEffect(MobEffects.REGENERATION), "the ruby sword is #ruby");
    }

    @Test
    void aFullBloodSetResistsAndSlowsAWearerHoldingAWeapon() {
        ServerPlayer player = player(ModHost.level(), 10460);
        for (var piece : ArmorContent.BLOOD) player.setItemSlot(piece.get().getEquipmentSlot(), new ItemStack(piece.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.FROZEN_BLADE.get()));
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        assertTrue(player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // Slowness amplifier 1 depends on holding a weapon-tagged item.
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier(), "the frozen blade is #weapon");
    }

    @Test
    void theDevScarfSometimesIgnitesMobsNextToAHurtWearer() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level, 10420);
        player.setItemSlot(ArmorContent.DEV_SCARF.get().getEquipmentSlot(), new ItemStack(ArmorContent.DEV_SCARF.get()));
        Pig pig = EntityType.PIG.create(level);
        // One block beside the player and without gravity, so the pig stays next to the wearer
        // through all the rolls.
        pig.setPos(player.getX() + 1, 70, 9000);
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        // the status mixins post this before armour; its 50% roll is repeated until it passes
        for (int i = 0; i < 60 && !pig.isOnFire(); i++) {
            // Sixty tries at 50% each leave a 0.5^60 chance of never igniting, so a false failure
            // is practically ruled out.
            NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(player, player.damageSources().generic(), 2));
        }
        assertTrue(pig.isOnFire());
        pig.discard();
    }
}
