/*
 * Gun on the animated base, where one boolean switches every tuning value between the two
 * variants. Pressing use starts an endless use and fires at once; only the hailfall goes on firing
 * from onUseTick, throttled by the item cooldown. Each server-side shot checks the cooldown and
 * ammunition, then spawns a bullet and triggers the firing animation. It then plays sounds, sets
 * the cooldown and spends durability, plus one round for players who are not in creative mode.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Flintsteel rifle and hailfall. Holding use aims the gun and fires a round of specialized ammunition; the
 * rifle fires single heavy shots followed by its bolt cycle sound, the hailfall keeps firing light shots
 * while use is held.
 */
public final class FirearmItem extends AnimatedWeaponItem {
    /**
     * True selects the hailfall tuning and false the flintsteel rifle; the choice is fixed per
     * item instance.
     */
    private final boolean hailfall;

    public FirearmItem(boolean hailfall) {
        super(new Properties().durability(hailfall ? 1600 : 1200).rarity(Rarity.UNCOMMON));
        this.hailfall = hailfall;
    }

    public boolean isHailfall() {
        return hailfall;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72000 ticks, one hour, keeps the use running for as long as the button is held.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // No vanilla use pose is shown while the gun is held in use.
        return UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Use starts before firing, so the used hand is already set when fire charges durability
        // to it.
        player.startUsingItem(hand);
        fire(player, stack);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Runs on every tick of held use; the 4-tick cooldown that fire sets limits the hailfall
        // to about one shot per 4 ticks, five per second.
        if (hailfall) fire(user, stack);
    }

    private void fire(LivingEntity user, ItemStack stack) {
        // Only players on the server fire, and never while the item is cooling down; this check is
        // also what throttles hold-to-fire.
        if (!(user instanceof Player player) || !(player.level() instanceof ServerLevel server)
                || player.getCooldowns().isOnCooldown(this)) {
            return;
        }
        Item ammo = MaterialContent.items().get("specialized_round").get();
        // Creative players need no ammunition. Anyone else without a specialized round gets a dry
        // click and a 10-tick cooldown, so held use clicks at most every 10 ticks instead of every
        // tick.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            server.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1, 5);
            player.getCooldowns().addCooldown(this, 10);
            return;
        }
        FirearmBulletEntity bullet = FirearmBulletEntity.shotBy(hailfall ? WeaponContent.HAILFALL_BULLET.get()
                : WeaponContent.FLINTSTEEL_RIFLE_BULLET.get(), player, server);
        Vec3 look = player.getLookAngle();
        // The rifle fires at speed 4 with no spread; the hailfall fires at speed 3 with spread 2.
        bullet.shoot(look.x, look.y, look.z, hailfall ? 3.0F : 4.0F, hailfall ? 2.0F : 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        // Base damage is 3 for the rifle and 1 for the hailfall.
        bullet.setBaseDamage(hailfall ? 1.0 : 3.0);
        server.addFreshEntity(bullet);
        // Plays the "1" animation on the "procedure" controller for this stack's GeckoLib id,
        // assigning an id if the stack has none yet.
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        // The firing sound is looked up by id in the mod's namespace on every shot.
        server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation
                .fromNamespaceAndPath("thermal_shock_reforged", hailfall ? "hailfire" : "flintsteelfire")),
                SoundSource.NEUTRAL, 1, 1);
        // Only the rifle queues the delayed bolt-cycle sound, at the shooter's position.
        if (!hailfall) RifleCycleSoundEntity.submit(server, player.getX(), player.getY(), player.getZ());
        // The cooldown is 25 ticks after a rifle shot and 4 ticks after a hailfall shot.
        player.getCooldowns().addCooldown(this, hailfall ? 4 : 25);
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        if (!player.getAbilities().instabuild) {
            // Removes one matching round and searches the crafting grid slots as well; ammunition
            // is taken only after the shot succeeds.
            player.getInventory().clearOrCountMatchingItems(s -> s.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // While the gun is the selected item, HeldWeaponState keeps melee switched off.
        if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living);
    }
}
