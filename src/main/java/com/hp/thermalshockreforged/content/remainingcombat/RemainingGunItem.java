/*
 * Implements two shooting items: the Judge, a six-shot burning piercing shotgun that uses heavy
 * rounds, and the net launcher, which fires one net shot per string. Firing happens on swing,
 * server side, and needs the item off cooldown and one ammo item in the inventory. Shots are
 * spawned first; cooldown, reload task, sounds, recoil or speed, and ammo use follow only if at
 * least one projectile entered the world.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The judge flag picks every stat below, from projectile type to cooldown and tooltip length.
 */
public final class RemainingGunItem extends AnimatedCombatItem {
    private final boolean judge;

    public RemainingGunItem(boolean judge) {
        super(properties(judge));
        this.judge = judge;
    }

    /**
     * Both variants have 920 durability; only the Judge is EPIC and fire resistant.
     */
    private static Item.Properties properties(boolean judge) {
        Item.Properties props = new Item.Properties()
                .durability(920).rarity(judge ? Rarity.EPIC : Rarity.UNCOMMON);
        return judge ? props.fireResistant() : props;
    }

    public boolean isJudge() { return judge; }
    @Override public String modelName() { return judge ? "super_shotgun" : "net_launcher"; }
    @Override public String textureName() { return judge ? "supershotgun" : "net_launcher"; }

    @Override public int getEnchantmentValue() { return 5; }

    /**
     * While the stack is in the selected slot, the holder's no-melee state is refreshed on each
     * inventory tick.
     */
    @Override
    public void inventoryTick(
            ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        if (selected && entity instanceof LivingEntity living)
            HeldWeaponState.refreshNoMelee(living);
    }

    /**
     * Every path returns false, so the swing is never reported as handled.
     */
    @Override
    public boolean onEntitySwing(
            ItemStack stack, LivingEntity wielder,
            InteractionHand hand) {
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel level)
                || player.getCooldowns().isOnCooldown(this)) return false;
        Item ammo = judge
                ? MaterialContent.items().get("heavy_round").get()
                : Items.STRING;
        // Without ammo the swing only plays a click at pitch 5 and fires nothing.
        if (!player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON,
                    SoundSource.NEUTRAL, 1, 5);
            return false;
        }
        boolean started = false;
        Vec3 look = player.getLookAngle();
        // Six projectiles for the Judge, one for the net launcher; a null from create skips that
        // shot.
        for (int index = 0; index < (judge ? 6 : 1); index++) {
            LegacyArrowEntity projectile =
                    judge
                    ? ProjectileContent.VOLCANO_BULLET.get().create(level)
                    : ProjectileContent.NET_BULLET.get().create(level);
            if (projectile == null) continue;
            projectile.setOwner(player);
            projectile.setBaseDamage(judge ? 30 : 1);
            projectile.setImpactKnockback(judge ? 3 : 0);
            projectile.setSilent(true); projectile.setCritArrow(false);
            // Judge shots pierce three targets and burn for 100 seconds.
            if (judge) {
                ((ArrowPiercingAccess) projectile).thermalShockReforged$setPierceLevel((byte) 3);
                projectile.igniteForSeconds(100);
            }
            projectile.setPos(player.getX(), player.getY() + 1.5, player.getZ());
            // Both fire at speed 3 along the look vector; the Judge spreads wider with inaccuracy
            // 4 against 1.
            projectile.shoot(look.x, look.y, look.z, 3, judge ? 4 : 1);
            started |= level.addFreshEntity(projectile);
        }
        // If no projectile was added, no cooldown, sound or ammo use follows.
        if (!started) return false;
        animate(player, stack);
        // Cooldown of 32 ticks for the Judge and 21 for the net launcher.
        player.getCooldowns().addCooldown(this, judge ? 32 : 21);
        // A rejected reload task only writes a debug log; the shot still counts.
        if (!CombatItemTaskEntity.submit(level, player.position(), judge ? CombatItemTaskEntity.JUDGE : CombatItemTaskEntity.NET))
            ThermalShockReforged.LOGGER.debug(
                    "Combat item reload task rejected: player={}, judge={}", player.getUUID(), judge);
        if (judge) {
            CombatItemTaskEntity.sound(
                    level, player.position(), "minecraft:entity.generic.explode",
                    .2F, 3); CombatItemTaskEntity.sound(
                            level, player.position(), "volcanofire", .8F, .5F);
            // Recoil pushes the shooter backwards.
            player.setDeltaMovement(look.scale(-1));
            // hurtMarked makes the server send the new velocity to the client.
            player.hasImpulse = player.hurtMarked = true;
        } else {
            CombatItemTaskEntity.sound(level, player.position(),
                    "minecraft:entity.firework_rocket.shoot", .2F, 3);
            CombatItemTaskEntity.sound(level, player.position(),
                    "minecraft:item.crossbow.shoot", .7F, 1);
            // Two ticks of Speed I, ambient and with no particles.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2, 0, true, false));
        }
        // Removes only one ammo item per shot, even for six pellets, and may take it from the
        // crafting grid.
        player.getInventory().clearOrCountMatchingItems(
                candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        String key = "item.thermal_shock_reforged." + (judge ? "the_judge" : "net_launcher")
                + ".description_";
        // Adds description_0 to description_2 for the Judge and description_0 to description_1 for
        // the net launcher.
        for (int index = 0; index < (judge ? 3 : 2); index++)
            tooltip.add(Component.translatable(key + index));
    }
}
