/*
 * Ranged strike item on the animated base. On the server, use casts a 32-block ray from the eyes
 * and picks the open cell beside the block face it hits. It then asks ZapWarningEntity to spawn a
 * strike there with the wielder's UUID and damage 10. The animation, cooldown and durability loss
 * apply only after a strike has spawned, so misses and refusals cost nothing.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.entity.ZapWarningEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;

/** Calls a zap strike (ZapWarningEntity) onto the block the wielder looks at; the strike spares the wielder. */
public final class ZapGauntletItem extends AnimatedWeaponItem {
    private static final double RANGE = 32.0;
    private static final double DAMAGE = 10.0;

    public ZapGauntletItem() {
        super(new Properties().durability(800).rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client does no targeting and simply reports the use as consumed.
        if (!(level instanceof ServerLevel server)) return InteractionResultHolder.consume(stack);
        Vec3 eye = player.getEyePosition();
        // Only block collision shapes stop the ray; fluids are passed through, and entities play
        // no part in a block clip.
        BlockHitResult hit = server.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.fail(stack);
        // The strike goes in the cell in front of the hit face; for example, looking at the top of
        // a block at y 64 targets y 65.
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        // A null return means no strike was spawned, so the use fails without any cost.
        if (ZapWarningEntity.spawn(server, target, player.getUUID(), DAMAGE, true) == null) {
            return InteractionResultHolder.fail(stack);
        }
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        // 40 ticks, two seconds, must pass before the next strike.
        player.getCooldowns().addCooldown(this, 40);
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Melee is kept off while the gauntlet is the selected item.
        if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living);
    }
}
