/*
 * Defines a single-stack item that summons a Thermoid at the user's block position, facing a
 * random yaw.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/** Summons a Thermoid with random yaw; a successful summon puts the item on a 16s cooldown. */
public final class IceArtifactItem extends Item {
    public IceArtifactItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown check comes first, so a cooling item fails without spawning anything.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel server) {
            ThermoidEntity thermoid = QoContent.THERMOID.get().spawn(server,
                    BlockPos.containing(player.position()), MobSpawnType.MOB_SUMMONED);
            // A spawn that returned null or left the entity out of the level fails without a
            // cooldown, so the player can try again at once.
            if (thermoid == null || thermoid.isRemoved() || !thermoid.isAddedToLevel()) {
                ThermalShockReforged.LOGGER.debug("Ice artifact summon cancelled: player={}", player.getUUID());
                return InteractionResultHolder.fail(stack);
            }
            thermoid.setYRot(server.random.nextFloat() * 360.0F);
            // The cooldown of 320 ticks is 16 seconds at 20 ticks per second, and it starts only
            // after a confirmed spawn.
            player.getCooldowns().addCooldown(this, 320);
            // A null player plays the cry to everyone nearby, including the user.
            server.playSound(null, player.blockPosition(),
                    BuiltInRegistries.SOUND_EVENT.get(QoContent.id("thermoid_cries")), SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // The client does not spawn anything but still reports success.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
