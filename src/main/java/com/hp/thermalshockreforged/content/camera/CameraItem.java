/*
 * Implements a camera item that, when used on the server, casts a five-block look ray and picks
 * the nearest living entity ahead of the player unless a block is closer. A miss plays a shutter
 * sound. A hit passes the subject's entity type id to CameraCatalog.describe, and a flash camera
 * also plays a success sound and spawns a particle at the subject. A 60-tick cooldown gates each
 * use, and the flash flag set at construction decides both the extra tooltip line and the sound
 * and particle.
 */
package com.hp.thermalshockreforged.content.camera;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public final class CameraItem extends Item {
    /**
     * Fixed per instance and read by both the tooltip and use, so variants of this class differ
     * only in this flag.
     */
    private final boolean flash;

    /**
     * @param flash whether this camera variant flashes and shows the extra tooltip line.
     */
    public CameraItem(boolean flash) {
        // Cooldowns are keyed on the Item, so every stack of the same camera variant shares one
        // cooldown.
        super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
        this.flash = flash;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (this.flash) tooltip.add(Component.translatable("item.thermal_shock_reforged.e_xpolar_camera.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        var stack = player.getItemInHand(usedHand);
        // Checked on both sides, so a cooling camera also fails on the client without reaching the
        // server-only work below.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer photographer) {
            // Set before any hit test, so a photo that hits nothing still costs the full 60 ticks,
            // three seconds at the normal 20 ticks per second.
            player.getCooldowns().addCooldown(this, 60);
            var eye = player.getEyePosition(1.0F);
            var look = player.getViewVector(1.0F);
            var end = eye.add(look.scale(5.0D));
            var block = server.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // The search box is the player's box stretched five blocks along the look vector and
            // grown by one block each way; the filter drops the player and anything not pickable.
            var entity = ProjectileUtil.getEntityHitResult(
                    server,
                    player,
                    eye,
                    end,
                    player.getBoundingBox().expandTowards(look.scale(5.0D)).inflate(1.0D),
                    candidate -> candidate instanceof LivingEntity living && living.isPickable() && candidate != player
            );
            // An entity wins only when no block was hit or it is no farther than the block; e.g. a
            // block at squared distance 9 and an entity at 4 selects the entity, while an entity
            // at 16 leaves target null.
            var target = entity != null && entity.getEntity() instanceof LivingEntity living
                    && (block.getType() == HitResult.Type.MISS || entity.getLocation().distanceToSqr(eye) <= block.getLocation().distanceToSqr(eye))
                    ? living
                    : null;
            var focus = target != null ? target.blockPosition() : block.getBlockPos();
            // Holds at most one entity, so the set built from it below has zero or one key.
            var subjects = target == null ? List.<LivingEntity>of() : List.of(target);
            if (subjects.isEmpty()) {
                sound(server, player.blockPosition(), "camera_shutters");
            } else {
                if (this.flash) {
                    sound(server, player.blockPosition(), "camera_success");
                    server.sendParticles(
                            CameraContent.CAM_PHOTO.get(),
                            focus.getX(),
                            focus.getY(),
                            focus.getZ(),
                            1,
                            1.0E-4D,
                            1.0E-4D,
                            1.0E-4D,
                            0.0D
                    );
                }
                Set<ResourceLocation> present = new HashSet<>();
                for (var subject : subjects) present.add(BuiltInRegistries.ENTITY_TYPE.getKey(subject.getType()));
                CameraCatalog.describe(photographer, present);
            }
            ThermalShockReforged.LOGGER.debug(
                    "Camera used: player={}, focus={}, target={}, subjects={}, flash={}",
                    player.getUUID(),
                    focus,
                    target == null ? "none" : BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()),
                    subjects.size(),
                    this.flash
            );
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    private static void sound(ServerLevel level, BlockPos position, String id) {
        level.playSound(null, position, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id)), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }
}
