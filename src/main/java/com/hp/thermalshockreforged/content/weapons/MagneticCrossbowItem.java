/*
 * Defines an animated magnetic crossbow with a plain or zenith variant. The variant flag is read
 * only by textureName and isZenith. A player's server-side left swing needs the item off cooldown
 * and a specialized round in the inventory, unless in creative. It then spawns a magnetic bomb and
 * launches it along the look direction, sets a 40-tick cooldown, and triggers the firing animation
 * and sound. It also hands a delayed cycle-sound sequence to MagneticCycleSoundEntity, briefly
 * slows the shooter and spends one round. Inventory ticks keep a GeckoLib id on the stack. While
 * the crossbow is held they refresh the no-melee state, and the zoom state too when the holder
 * sneaks.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class MagneticCrossbowItem extends Item implements GeoItem {
    /**
     * Per-item GeckoLib instance cache, returned by getAnimatableInstanceCache and pruned or
     * cleared through the two delegating methods.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);
    /**
     * Fixed at construction; read only by textureName and isZenith below.
     */
    private final boolean zenith;

    public MagneticCrossbowItem() {
        // The no-argument constructor builds the plain, non-zenith variant.
        this(false);
    }

    public MagneticCrossbowItem(boolean zenith) {
        // Both variants share 800 durability, fire resistance and uncommon rarity.
        super(new Item.Properties().durability(800).fireResistant().rarity(Rarity.UNCOMMON));
        this.zenith = zenith;
        GeoItem.registerSyncedAnimatable(this);
    }

    public String textureName() {
        return zenith ? "zenith_crossbow" : "magnetic_crossbow";
    }

    public boolean isZenith() {
        return zenith;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Keeps the held model from replaying the equip animation whenever the stack's data
        // changes.
        return false;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    /** Left click launches a magnetic bomb along the look direction, consuming one specialized round outside creative mode. */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // The superclass runs first and its result is returned on every path, so the bomb logic
        // does not alter swing handling.
        boolean handled = super.onEntitySwing(stack, wielder, hand);
        // Only a player on the server fires, and only while this item is off cooldown.
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel level)
                || player.getCooldowns().isOnCooldown(this))
            return handled;
        Item ammo = MaterialContent.items().get("specialized_round").get();
        // Without ammo, outside creative, a button click at pitch 5.0 is the only effect. No
        // cooldown is set, so the player can retry at once.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON,
                    SoundSource.NEUTRAL, 1.0F, 5.0F);
            return handled;
        }
        // The bomb spawns in the block containing the point one block above the player's feet.
        MagneticBombEntity bomb = ProjectileContent.MAGNETIC_BOMB.get().spawn(
                level,
                BlockPos.containing(player.getX(), player.getY() + 1.0, player.getZ()),
                MobSpawnType.MOB_SUMMONED
        );
        // A null, removed or unregistered bomb means the spawn was refused. The shot is then
        // abandoned before any cooldown or ammo is spent.
        if (bomb == null || bomb.isRemoved() || level.getEntity(bomb.getUUID()) != bomb) {
            ThermalShockReforged.LOGGER.debug("Magnetic crossbow spawn was rejected for player {}", player.getUUID());
            return handled;
        }
        // The launch velocity is the unit look vector scaled by 2, which is 2 blocks per tick in
        // the facing direction.
        bomb.setDeltaMovement(player.getLookAngle().scale(2.0D));
        // The 40-tick cooldown is set only once a bomb is known to exist in the level.
        player.getCooldowns().addCooldown(this, 40);
        // getOrAssignId ensures the stack has a GeckoLib id, so animation "1" plays on this
        // stack's "procedure" controller.
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, player.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath(
                                "thermal_shock_reforged", "magnet_bow_25")
                ),
                SoundSource.NEUTRAL, 0.7F, 1.0F);
        // Queues the delayed crossbow-cycle sounds at the shooter's position. They play later,
        // through that entity's end-tick countdown.
        MagneticCycleSoundEntity.submit(level, player.getX(), player.getY(), player.getZ());
        // Applies Slowness at amplifier 2 (level III) for 15 ticks, followed by a 2-tick Speed I.
        // Both have their particles hidden.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 2, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2, 0, true, false));
        // The round is taken last, at most one, from the inventory or the crafting grid, and only
        // in survival-style modes.
        if (!player.getAbilities().instabuild) {
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1,
                    player.inventoryMenu.getCraftSlots());
        }
        return handled;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Keeping an id on the stack from every server tick lets a swing trigger its animation
        // straight away.
        if (level instanceof ServerLevel serverLevel) GeoItem.getOrAssignId(stack, serverLevel);
        // The refreshes below apply only while this stack sits in the selected slot of a living
        // entity.
        if (!selected || !(entity instanceof LivingEntity living)) return;
        HeldWeaponState.refreshNoMelee(living);
        // Sneaking while holding the crossbow also refreshes the magnetic zoom state on each tick.
        if (living.isShiftKeyDown()) HeldWeaponState.refreshMagneticZoom(living);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The keys are built from the item's own description id, so each registered variant reads
        // its own lines, description_0 to description_2.
        for (int index = 0; index < 3; index++) {
            tooltip.add(Component.translatable(getDescriptionId() + ".description_" + index));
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
        // The procedure controller's predicate always returns STOP, so only the triggered firing
        // animation "1" plays on it.
        AnimationController<MagneticCrossbowItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // The idle loop "0" gives way whenever the procedure controller is playing a triggered
        // animation.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returning the bounded cache makes GeckoLib store this item's animation instances there.
        return animations;
    }
}
