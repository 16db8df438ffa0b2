/*
 * Implements a two-mode flare gun. A swing fires a flare bullet for one "light_round", and
 * right-click ejects a launched core entity for one "heavy_round". Both modes go through `fire`,
 * which runs only on the server and shares one item cooldown: 25 ticks after a bullet, 35 after a
 * core. Each shot triggers its own animation on the "procedure" controller, plays its sounds,
 * calls `FlareGunCycleEntity.submit`, and removes a round unless the player is in creative. While
 * the gun is held in a server inventory, `inventoryTick` keeps a GeckoLib id on the stack and
 * calls `HeldWeaponState.refreshNoMelee` whenever it is the selected item.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.FlareBulletEntity;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class CoreEjectFlareGunItem extends Item implements GeoItem {
    /**
     * Returned as the GeckoLib instance cache, and emptied through `pruneAnimations` and
     * `clearAnimations`.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public CoreEjectFlareGunItem() {
        super(new Properties().durability(345).fireResistant().rarity(Rarity.COMMON));
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (wielder instanceof Player player) {
            // The swing is the primary mode and uses light rounds.
            fire(player, stack, false);
        }
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The result of `Item.use` is returned unchanged, so no hold begins, and its stack is used
        // to key the animation.
        InteractionResultHolder<ItemStack> result = super.use(level, player, hand);
        fire(player, result.getObject(), true);
        return result;
    }

    private void fire(Player player, ItemStack stack, boolean alternate) {
        if (!(player.level() instanceof ServerLevel level) || player.getCooldowns().isOnCooldown(this)) {
            return;
        }

        // For example, right-click (`alternate` true) needs "heavy_round", while a swing needs
        // "light_round".
        Item ammo = MaterialContent.items().get(alternate ? "heavy_round" : "light_round").get();
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }

        // Both modes share one item cooldown, so after a core shot a swing is blocked for 35
        // ticks.
        player.getCooldowns().addCooldown(this, alternate ? 35 : 25);
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", alternate ? "2" : "1");
        level.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                        alternate ? "flarealtshoot" : "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (alternate) {
            level.playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.NEUTRAL, 0.7F, -2.0F);
            // The core spawns in the block containing the point 1.5 above the player's feet.
            FlareGunCoreEntity core = WeaponContent.FLARE_GUN_CORE.get().spawn(level,
                    BlockPos.containing(player.getX(), player.getY() + 1.5, player.getZ()),
                    MobSpawnType.MOB_SUMMONED);
            // `spawn` can return null, in which case nothing is launched but the cooldown and ammo
            // cost still apply.
            if (core != null) {
                Vec3 look = player.getLookAngle();
                // Velocity is the look vector raised by 0.25; for example, looking straight along
                // +X gives (1, 0.25, 0). Setting `hasImpulse` makes the server send this motion to
                // clients.
                core.setDeltaMovement(look.x, look.y + 0.25, look.z);
                core.hasImpulse = true;
            }
        } else {
            FlareBulletEntity.fireWeaponShot(level, player);
        }

        // The result is only used in the debug log below.
        boolean cycle = FlareGunCycleEntity.submit(level, player.position(), alternate);
        if (!player.getAbilities().instabuild) {
            // A count of 1 takes exactly one round of the mode's ammo, with the crafting grid
            // included.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Core eject flare gun fired: player={}, alternate={}, cycle={}", player.getUUID(), alternate, cycle);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        if (level instanceof ServerLevel serverLevel) {
            // Assigning the id every server tick means the stack already has an id before its
            // first shot.
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        if (selected && entity instanceof LivingEntity living) {
            // The no-melee state is refreshed only while the gun is the selected item.
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // Adds the translation keys `description_0` to `description_5`.
        for (int line = 0; line < 6; line++) {
            lines.add(Component.translatable("item.thermal_shock_reforged.core_eject_flare_gun.description_" + line));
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
        AnimationController<CoreEjectFlareGunItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        // "1" plays for bullet shots and "2" for core shots.
        procedure.triggerableAnim("1", RawAnimation.begin().thenPlay("1"))
                .triggerableAnim("2", RawAnimation.begin().thenPlay("2"));
        controllers.add(procedure);
        // The idle loop "0" stops while either fire animation plays.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
