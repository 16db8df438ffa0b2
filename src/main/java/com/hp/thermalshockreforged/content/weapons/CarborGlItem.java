/*
 * Implements a held grenade launcher whose shots each cost one "heavy_round" item, with creative
 * players firing for free. Right-click starts a bow-style hold that fires once immediately, and
 * `onUseTick` then keeps calling `fire` every tick, so the 6-tick cooldown paces an automatic
 * stream of shots. A swing also fires. `fire` does its work only on the server: it checks the
 * cooldown and ammo, fires through `GrenadeBulletEntity`, and then starts the cooldown, triggers
 * the "procedure" animation, plays a sound and removes a round. Per-stack animation state lives in
 * a `BoundedItemAnimationCache`, which outside code can prune or clear.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.GrenadeBulletEntity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class CarborGlItem extends Item implements GeoItem {
    /**
     * Handed to GeckoLib as this item's instance cache; `pruneAnimations` and `clearAnimations`
     * forward to it.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public CarborGlItem() {
        super(new Properties().durability(1000).fireResistant().rarity(Rarity.UNCOMMON));
        // Registering as a synced animatable lets animations triggered on the server in `fire`
        // reach clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false stops changes to the stack, such as cooldown or inventory updates, from
        // replaying the hand re-equip animation.
        return false;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // A 60-tick hold with a 6-tick cooldown gives at most about ten shots per trigger pull.
        return 60;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without ammo, `fire` is still called so the player hears the empty click, and `fail`
        // keeps the hold from starting.
        if (!hasAmmo(player)) {
            fire(player, stack);
            return InteractionResultHolder.fail(stack);
        }

        // The hold starts before the first shot, so later shots come from `onUseTick` once the
        // cooldown from this one expires.
        player.startUsingItem(hand);
        fire(player, stack);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (wielder instanceof Player player) {
            fire(player, stack);
        }

        // Returning false leaves the normal swing in place while still firing.
        return false;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        super.onUseTick(level, user, stack, remaining);
        // Only the stack actually being used counts, and only players can fire, since `fire` needs
        // a `Player`.
        if (user.getUseItem() != stack || !(user instanceof Player player)) {
            return;
        }

        HeldWeaponState.refreshNoMelee(user);
        fire(player, stack);

        // Once the last round is spent the hold ends, so the player doesn't keep hearing empty
        // clicks.
        if (!hasAmmo(player)) {
            player.stopUsingItem();
        }
    }

    private boolean hasAmmo(Player player) {
        // `contains` matches by item kind, so any stack of heavy rounds counts, whatever its size.
        return player.getAbilities().instabuild || player.getInventory().contains(new ItemStack(MaterialContent.items().get("heavy_round").get()));
    }

    private void fire(Player player, ItemStack stack) {
        // Client calls return here, so ammo, cooldown and sounds are only handled server-side.
        if (!(player.level() instanceof ServerLevel level) || player.getCooldowns().isOnCooldown(this)) {
            return;
        }

        Item ammo = MaterialContent.items().get("heavy_round").get();
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }

        // If no shot was produced, no cooldown starts and no ammo is taken.
        if (!GrenadeBulletEntity.fireWeaponShot(level, player)) {
            return;
        }

        player.getCooldowns().addCooldown(this, 6);
        // `getOrAssignId` gives the stack a GeckoLib id, so the animation plays on this particular
        // stack.
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (!player.getAbilities().instabuild) {
            // A count of 1 removes exactly one matching round from the inventory, with the
            // player's crafting grid included in the search.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // Adds the translation keys `description_0` to `description_2`.
        for (int line = 0; line < 3; line++) {
            lines.add(Component.translatable("item.thermal_shock_reforged.carbor_gl.description_" + line));
        }
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The default state is STOP, so this controller plays only when animation "1" is
        // triggered.
        AnimationController<CarborGlItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // Idle loops "0" except while the fire animation is playing, so the two never overlap.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
