/*
 * Handles the pre-armor damage event for players on the server. A dev scarf or silenced chestplate
 * in the chest slot gives each finite, non-negative hit a 50% chance to burst: a firework sound
 * with pitch 1 or 2 (nextInt excludes 3), 15 purple sparkle particles, and two seconds of fire for
 * every mob within a box two blocks out from the player's feet.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class SpecialArmorEvents {
    private SpecialArmorEvents() {
    }

    static void hurt(PreArmorDamageEvent event) {
        if (event.getEntity() instanceof Player player && player.level() instanceof ServerLevel level
                && Float.isFinite(event.getAmount()) && !(event.getAmount() < 0f)) {
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            ResourceLocation chestId = BuiltInRegistries.ITEM.getKey(chest.getItem());
            // The silenced chestplate is matched by its registry id rather than by an item
            // reference.
            boolean silenced = chestId.getNamespace().equals("thermal_shock_reforged")
                    && chestId.getPath().equals("silenced_armor_chestplate");
            if ((chest.is(ArmorContent.DEV_SCARF.get()) || silenced) && Math.random() < 0.5) {
                Vec3 position = player.position();
                level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL,
                        1f, ThreadLocalRandom.current().nextInt(1, 3));
                level.sendParticles(ArmorContent.PURPLE_SPARKLE.get(), position.x, position.y + 1.2,
                        position.z, 15, 1.0, 0.1, 1.0, 0.0);
                List<Mob> nearby = level.getEntitiesOfClass(Mob.class, new AABB(position, position).inflate(2.0));
                nearby.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(position)));
                for (Mob mob : nearby) {
                    mob.igniteForSeconds(2f);
                }
            }
        }
    }

}
