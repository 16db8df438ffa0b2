/*
 * Bomb item that comes in two kinds. Ice bombs stack to 16, are used up one per throw and cool
 * down for 60 ticks. Flower bombs stack to 1, are not used up and cool down for 600 ticks. Using
 * either on the server spawns a CombatItemTaskEntity at the player's position, which bursts later;
 * the item itself only plays the fuse sounds and one ICE_BOMB_EFFECT particle.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class BombItem extends Item {
    /**
     * True for the ice bomb and false for the flower bomb; it picks the stack size, task kind,
     * cooldown, consumption and tooltip key.
     */
    private final boolean ice;

    public BombItem(boolean ice) {
        super(new Properties().stacksTo(ice ? 16 : 1).rarity(Rarity.COMMON));
        this.ice = ice;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(
            Level level,
            Player player,
            InteractionHand hand
    ) {
        InteractionResultHolder<ItemStack> result = super.use(level, player, hand);
        // Client-side uses and uses during the cooldown return early, so at most one task is
        // created per cooldown window.
        if (!(level instanceof ServerLevel server) ||
                player.getCooldowns().isOnCooldown(this)) {
            return result;
        }
        if (!CombatItemTaskEntity.submit(
                server,
                player.position(),
                ice ? CombatItemTaskEntity.ICE : CombatItemTaskEntity.FLOWER
        )) {
            // If the task entity could not be created or added, the bomb is neither used up nor
            // put on cooldown.
            return result;
        }
        if (ice) {
            // Shrinking the stack held in the result uses up one ice bomb.
            result.getObject().shrink(1);
        }
        // At 20 ticks per second, 60 ticks is 3 seconds and 600 ticks is 30 seconds.
        player.getCooldowns().addCooldown(this, ice ? 60 : 600);
        CombatItemTaskEntity.sound(
                server,
                player.position(),
                "minecraft:entity.tnt.primed",
                1.0F,
                2.0F
        );
        CombatItemTaskEntity.sound(
                server,
                player.position(),
                "minecraft:entity.item.pickup",
                1.0F,
                1.0F
        );
        server.sendParticles(
                RemainingCombatContent.ICE_BOMB_EFFECT.get(),
                player.getX(),
                player.getY(),
                player.getZ(),
                1,
                0.001,
                0.001,
                0.001,
                0.0
        );
        return result;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, lines, flag);
        // For an ice bomb this gives the key "item.thermal_shock_reforged.ice_bomb.description_0".
        lines.add(Component.translatable(
                "item.thermal_shock_reforged." +
                        (ice ? "ice_bomb" : "flower_bomb") +
                        ".description_0"
        ));
    }
}
