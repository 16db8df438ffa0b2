/*
 * Defines a single-stack item that dashes the player toward the block they are looking at, up to
 * 64 blocks away, then puts the item on a 90-tick cooldown. In the aqeron dimension it only plays
 * a sound and passes. Movement runs on both sides, while particles and world sounds are sent only
 * from the server.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class EnderTentacleItem extends Item {
    public EnderTentacleItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.thermal_shock_reforged.ender_tentacle.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The dimension check comes first, so no raycast, cooldown or movement happens there. On
        // the client it simply returns pass without sound.
        if (level.dimension().location().equals(LabContent.id("aqeron"))) {
            if (!level.isClientSide) {
                level.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(LabContent.id("flarealtshoot")), SoundSource.PLAYERS, 0.5F, -3.0F);
            }
            return InteractionResultHolder.pass(stack);
        }
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1);
        BlockHitResult target = level.clip(new ClipContext(eye, eye.add(view.scale(64)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // If the 64-block ray hits nothing, the result's position is the block at the ray's end.
        // If that block is air, the use passes and no cooldown is started.
        if (level.isEmptyBlock(target.getBlockPos())) {
            return InteractionResultHolder.pass(stack);
        }
        player.getCooldowns().addCooldown(this, 90);
        // The aim point uses a shorter 32-block ray. For a wall 50 blocks away, the first ray
        // hits, but this one ends at the block 32 blocks ahead, and the player is turned toward
        // that block's corner coordinates.
        BlockPos end = level.clip(new ClipContext(eye, eye.add(view.scale(32)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getBlockPos();
        player.lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(end.getX(), end.getY(), end.getZ()));
        // Velocity is the new look direction times 5, which replaces the previous motion.
        player.setDeltaMovement(player.getLookAngle().scale(5));
        if (level instanceof ServerLevel server) {
            // Marking the player as hurt makes the server send the new velocity to the client.
            player.hurtMarked = true;
            server.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY(), player.getZ(), 20, 1.0D, 1.5D, 1.0D, 0.2D);
            // The second particle burst uses a fresh 64-block ray from the player's new eye
            // position and view. Its result can differ from the first ray because lookAt changed
            // the view.
            BlockPos portal = level.clip(new ClipContext(player.getEyePosition(), player.getEyePosition().add(player.getViewVector(1).scale(64)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getBlockPos();
            server.sendParticles(ParticleTypes.PORTAL, portal.getX(), portal.getY(), portal.getZ(), 20, 1.0D, 1.5D, 1.0D, 0.2D);
            server.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(LabContent.id("magnet_bow_25")), SoundSource.PLAYERS, 1.0F, 3.0F);
        }
        // sidedSuccess reports success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
