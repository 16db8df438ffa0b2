/*
 * A rifle item that works in two steps: using it builds a charge stored on the player, and
 * swinging it fires a beam line once the charge is high enough. use raises the charge and opens a
 * short window. The static tickCharge handler counts that window down each server tick and clears
 * the keys when it runs out. onEntitySwing checks charge, window, cooldown and ammo before firing,
 * then applies recoil and spends a round. GeckoLib animations are triggered on the server by stack
 * id through the procedure controller, and idle loops at other times.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;
import com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class SylviaRifleItem extends Item implements GeoItem {
    /**
     * These keys live in the player's persistent data, not on the stack, so every rifle the player
     * holds reads the same charge.
     */
    private static final String CHARGE = "thermal_shock_reforged:sylvia_charge";
    private static final String REMAINING = "thermal_shock_reforged:sylvia_charge_remaining";
    private static final String CREATED = "thermal_shock_reforged:sylvia_charge_created";
    private final LabItemAnimationCache animations = new LabItemAnimationCache(this);

    public SylviaRifleItem() {
        super(new Properties().durability(1000).rarity(Rarity.UNCOMMON));
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack old, ItemStack current, boolean slot) {
        // 物品变化时不播放重新装备动画
        return false;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 20;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel server)) return InteractionResultHolder.pass(stack);
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.pass(stack);
        // The 10-tick cooldown limits how fast charge builds, and it also blocks firing, which
        // checks the same cooldown.
        player.getCooldowns().addCooldown(this, 10);
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        server.playSound(null, player.blockPosition(), SoundEvents.PISTON_CONTRACT, SoundSource.NEUTRAL, 1F, 3F);
        server.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.NEUTRAL, 1F, 3F);

        CompoundTag data = player.getPersistentData();
        // A negative stored value counts as 0 and the result is capped at 255; for example, three
        // earlier uses give 4, which is when the ready sound plays.
        int charge = Math.min(255, Math.max(0, data.getInt(CHARGE)) + 1);
        data.putInt(CHARGE, charge);
        // Each use restarts the 27-tick window and stamps the current tick, so tickCharge skips
        // counting down on this same tick.
        data.putInt(REMAINING, 27);
        data.putLong(CREATED, server.getGameTime());
        if (charge >= 4) {
            server.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel server)) return false;
        if (player.getCooldowns().isOnCooldown(this)) return false;
        if (player.getPersistentData().getInt(REMAINING) <= 0 || player.getPersistentData().getInt(CHARGE) < 4)
            return false;
        Item ammo = MaterialContent.items().get("specialized_round").get();
        // A creative player fires without holding a specialized round and, further down, spends
        // none.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) return false;
        Vec3 direction = player.getLookAngle();
        int emitted = LiteprismBeamEntity.fireSylviaLine(server, player);
        // Zero segments means nothing was fired, so no cooldown, recoil or ammo is spent.
        if (emitted == 0) return false;

        // 600 ticks is thirty seconds before the rifle can be used or fired again.
        player.getCooldowns().addCooldown(this, 600);
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "2");
        server.playSound(null, player.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1F, 1F);
        server.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.NEUTRAL, 1F, 1F);
        // Recoil pushes opposite the look direction, four times as hard horizontally and twice
        // vertically; looking straight along +x gives (-4, 0, 0). hurtMarked makes the server send
        // the new velocity to the client.
        player.setDeltaMovement(new Vec3(-direction.x * 4, -direction.y * 2, -direction.z * 4));
        player.hurtMarked = true;
        if (!player.getAbilities().instabuild) {
            player.getInventory().clearOrCountMatchingItems(s -> s.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Sylvia rifle fired: player={}, hand={}, segments={}", player.getUUID(), hand, emitted);
        // Every path returns false, so the swing itself is never cancelled.
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Assigning the GeckoLib id on each server tick makes sure the stack has one before
        // triggerAnim needs it.
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        if (!selected || !(entity instanceof LivingEntity living)) return;
        HeldWeaponState.refreshNoMelee(living);
    }

    /**
     * Runs after each entity tick, on the server only. The tick that created the window is
     * skipped, and each later tick takes one off the clamped count. A fresh 27 therefore reaches
     * zero on the 27th tick after the use, and then all three keys are removed. A dead entity
     * loses them at once.
     */
    public static void tickCharge(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        CompoundTag data = living.getPersistentData();
        if (!data.contains(REMAINING)) return;
        if (living.isAlive() && data.getLong(CREATED) == living.level().getGameTime()) return;
        int remaining = living.isAlive() ? Math.clamp(data.getInt(REMAINING), 0, 27) - 1 : 0;
        if (remaining > 0) data.putInt(REMAINING, remaining);
        else {
            data.remove(CHARGE);
            data.remove(REMAINING);
            data.remove(CREATED);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Five description lines, with keys ending _0 through _4.
        for (int i = 0; i < 5; i++) {
            // lang-dynamic-next
            tooltip.add(Component.translatable("item.thermal_shock_reforged.sylvia_rifle.description_" + i));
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
        // procedure stops by default and plays only when use or a shot triggers animation 1 or 2;
        // idle loops animation 0 except while one of those is playing.
        AnimationController<SylviaRifleItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String name : List.of("1", "2")) {
            procedure.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
        }
        controllers.add(procedure);
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
