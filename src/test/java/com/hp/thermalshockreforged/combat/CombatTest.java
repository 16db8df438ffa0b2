package com.hp.thermalshockreforged.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The listeners of AttackAttemptEvent. Each hit posts the event the way LivingEntityStatusMixin does at the head of
 * {@code hurt}.
 */
class CombatTest {
    private static final double X = -9500, Y = 80, Z = 9500;

    private static TagKey<EntityType<?>> tag(String path) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    /** Binds the shipped entity-type tags with these ones replacing/added, as a data pack would (data/.../tags/entity_type). */
    @SafeVarargs
    private static void bind(Map.Entry<TagKey<EntityType<?>>, List<EntityType<?>>>... tags) {
        Map<TagKey<EntityType<?>>, List<Holder<EntityType<?>>>> contents = new java.util.HashMap<>();
        for (var entry : tags) {
            contents.put(entry.getKey(), entry.getValue().stream().map(BuiltInRegistries.ENTITY_TYPE::wrapAsHolder).toList());
        }
        ModHost.bindEntityTypeTags(contents);
    }

    @AfterEach
    void unbind() {
        bind();
    }

    private static Pig pig(ServerLevel level) {
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(X, Y, Z);
        level.addFreshEntity(pig);
        return pig;
    }

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "combat"),
                ClientInformation.createDefault());
        player.moveTo(X + 2, Y, Z);
        level.addNewPlayer(player);
        return player;
    }

    private static AttackAttemptEvent hit(Pig victim, ServerPlayer attacker, float amount) {
        return NeoForge.EVENT_BUS.post(new AttackAttemptEvent(victim, victim.level().damageSources().playerAttack(attacker), amount));
    }

    @Test
    void characterMobsCannotBeAttackedOthersCan() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        Pig pig = pig(level);
        assertFalse(hit(pig, player, 5).isCanceled());
        bind(Map.entry(tag("character_mobs"), List.of(EntityType.PIG)), Map.entry(tag("cryo_type"), List.of(EntityType.PLAYER)),
                Map.entry(tag("cryo_weak"), List.of(EntityType.PIG)));
        assertTrue(hit(pig, player, 5).isCanceled());
        // the elemental bonus (LOWEST priority) skips the cancelled hit
        assertEquals(pig.getMaxHealth(), pig.getHealth());
        pig.discard();
        player.discard();
    }

    @Test
    void aCryoHitDealsHalfAgainToTheWeakAndOnlyOneToTheResistant() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = player(level);
        bind(Map.entry(tag("cryo_type"), List.of(EntityType.PLAYER)), Map.entry(tag("cryo_weak"), List.of(EntityType.PIG)));
        Pig weak = pig(level);
        assertFalse(hit(weak, player, 4).isCanceled());
        assertEquals(weak.getMaxHealth() - 6, weak.getHealth(), 1e-4);
        assertEquals(-0.05, player.getDeltaMovement().dot(player.getLookAngle()), 1e-6, "the striker recoils");

        bind(Map.entry(tag("cryo_type"), List.of(EntityType.PLAYER)), Map.entry(tag("cryo_resist"), List.of(EntityType.PIG)));
        Pig resistant = pig(level);
        assertTrue(hit(resistant, player, 4).isCanceled());
        assertEquals(resistant.getMaxHealth() - 1, resistant.getHealth(), 1e-4);

        bind();
        Pig plain = pig(level);
        assertFalse(hit(plain, player, 4).isCanceled());
        assertEquals(plain.getMaxHealth(), plain.getHealth());
        List.of(weak, resistant, plain, player).forEach(e -> e.discard());
    }
}
