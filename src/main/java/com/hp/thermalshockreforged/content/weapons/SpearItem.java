/*
 * Charge-and-release polearm on the animated base, tuned by its Kind. Holding use keeps melee off
 * on every tick. On release, the server turns held ticks into charge and ignores taps under 5
 * ticks. It then either submits a Hi-Volt pulse or picks the nearest living entity in reach along
 * a ray and hurts it in proportion to the charge. Every counted release triggers the thrust
 * animation and spends one point of durability, and for players it also sets a 10-tick cooldown.
 */
package com.hp.thermalshockreforged.content.weapons;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Spears, halberds and the Hi-Volt lance. Held, they reach further; holding use charges a thrust (melee is
 * blocked meanwhile) that is released on the first living target straight ahead. The Hi-Volt lance releases a
 * pulse around its wielder instead, electrified when fully charged; the speleothem's thrust is followed by its
 * dripstone sound.
 */
public final class SpearItem extends AnimatedWeaponItem {
    /**
     * Ticks of holding needed for full thrust damage and for the Hi-Volt lance's full-charge
     * pulse.
     */
    private static final int FULL_CHARGE = 20;

    public enum Kind {
        SPELEOTHEM("speleothem", "speleothem", 6.0F, 2, 450),
        RUBY("ruby_spear", "ruby_spear", 7.0F, 2, 1200),
        CARBORUNDUM("carborundum_spear", "carborundum_spear", 8.0F, 2, 900),
        BLOODSTONE_HALBERD("bloodstone_halberd", "bloodstone_halberd", 9.0F, 1, 1500),
        CARBORUNDUM_HALBERD("carborundum_halberd", "carborundum_halberd", 10.0F, 1, 900),
        HI_VOLT("hi_volt_lance", "hi_volt_lance", 8.0F, 2, 1000);

        /**
         * These names are read only outside this class; every kind uses the same string for model
         * and texture.
         */
        public final String model;
        public final String texture;
        /**
         * Thrust is the damage at full charge; reach is the number of extra blocks added both to
         * held reach and to the thrust ray.
         */
        private final float thrust;
        private final int reach;
        private final int durability;

        Kind(String model, String texture, float thrust, int reach, int durability) {
            this.model = model;
            this.texture = texture;
            this.thrust = thrust;
            this.reach = reach;
            this.durability = durability;
        }
    }

    private final Kind kind;

    public SpearItem(Kind kind) {
        // The damage modifiers use iron-tier numbers for every kind: +3 attack damage and -2.8
        // attack speed.
        super(new Properties().durability(kind.durability).rarity(Rarity.UNCOMMON)
                .attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.8F)));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public int getEnchantmentValue() {
        return 10;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A spear that is still cooling down cannot start a new charge.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Reapplied on every tick of the charge, so melee stays blocked for as long as use is
        // held.
        HeldWeaponState.refreshNoMelee(user, 1, 20);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Charge is the number of held ticks; for example, remaining at 71988 out of 72000 means
        // 12 ticks.
        int charge = getUseDuration(stack, user) - remaining;
        // On the client, and for taps under 5 ticks, release does nothing at all: no animation,
        // cooldown or durability loss.
        if (!(level instanceof ServerLevel server) || charge < 5) return;
        boolean full = charge >= FULL_CHARGE;
        triggerAnim(user, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        if (user instanceof Player player) player.getCooldowns().addCooldown(this, 10);
        if (kind == Kind.HI_VOLT) {
            HiVoltPulseEntity.submit(server, user, full);
        } else {
            LivingEntity target = target(server, user);
            if (target != null) {
                DamageSource source = user instanceof Player player ? server.damageSources().playerAttack(player)
                        : server.damageSources().mobAttack(user);
                // Damage scales linearly up to full charge. A ruby spear held for 10 ticks deals
                // 7.0 x 10/20 = 3.5, and any hold of 20 ticks or more deals the full 7.0.
                target.hurt(source, kind.thrust * Math.min(1.0F, (float) charge / FULL_CHARGE));
            }
            // The speleothem's sound is queued whether or not the thrust hit anything.
            if (kind == Kind.SPELEOTHEM) SpeleothemSoundEntity.submit(server, user.getX(), user.getY(), user.getZ());
        }
        // Durability is spent on every counted release, hit or miss, from the hand that was using
        // the item.
        stack.hurtAndBreak(1, user, LivingEntity.getSlotForHand(user.getUsedItemHand()));
    }

    private LivingEntity target(ServerLevel level, LivingEntity user) {
        // The ray is 3 blocks plus the kind's reach: 5 for the spears and the lance, 4 for the
        // halberds.
        double reach = 3.0 + kind.reach;
        Vec3 eye = user.getEyePosition();
        Vec3 look = user.getLookAngle();
        // The search box stretches the user's bounding box along the look ray and pads it by one
        // block. A candidate counts only if its box, grown by 0.3, is crossed by the ray from the
        // eyes.
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class,
                user.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.0),
                entity -> entity != user && entity.isAlive() && entity.getBoundingBox().inflate(0.3)
                        .clip(eye, eye.add(look.scale(reach))).isPresent());
        // The hit closest to the eyes wins; null means nothing lay along the ray.
        return candidates.stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(eye))).orElse(null);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // The extra reach is refreshed only while this spear is the selected item.
        if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshReach(living, kind.reach);
    }
}
