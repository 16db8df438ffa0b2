/*
 * Pickaxe that, when used on the side of a block, launches the player straight up with a short
 * cooldown, a wall-hop. Use is refused with PASS when there is no player, the player is sneaking,
 * the clicked face is the top or bottom, or the level is the aqeron dimension. The velocity and
 * cooldown are set on both sides, while the two sounds play only on the client. The tooltip gains
 * one translated line.
 */
package com.hp.thermalshockreforged.content.tools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

final class GhostglassPickItem extends PickaxeItem {
    /**
     * Compared against the level's dimension location to turn the hop off in that dimension.
     */
    private static final ResourceLocation AQERON =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "aqeron");

    GhostglassPickItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
            TooltipFlag flag) {
        // Vanilla lines come first, then the single description line.
        super.appendHoverText(stack, context, lines, flag);

        lines.add(Component.translatable("item.thermal_shock_reforged.ghostglass_pick.description_0"));
    }

    @Override
    public InteractionResult useOn(UseOnContext useOnContext) {
        Player p = useOnContext.getPlayer();
        Direction face = useOnContext.getClickedFace();
        // PASS lets normal item handling go on, so sneaking or clicking a floor or ceiling behaves
        // like an ordinary pickaxe.
        if (p == null
                || p.isShiftKeyDown()
                || face == Direction.UP
                || face == Direction.DOWN
                || useOnContext.getLevel().dimension().location().equals(AQERON))
            return InteractionResult.PASS;

        // Replaces the whole velocity vector, so horizontal speed drops to zero and only the
        // upward 0.4 remains.
        p.setDeltaMovement(0, 0.4, 0);
        // Five ticks is a quarter of a second at 20 ticks per second.
        p.getCooldowns().addCooldown(this, 5);

        // Local sounds are heard only by the client that plays them, so only the client side plays
        // them.
        if (useOnContext.getLevel().isClientSide) {
            BlockPos pos = useOnContext.getClickedPos();
            useOnContext.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CALCITE_BREAK,
                    SoundSource.NEUTRAL, 1.0f, 1.0f, false);
            useOnContext.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.RABBIT_JUMP,
                    SoundSource.NEUTRAL, 1.0f, 1.0f, false);
        }

        return InteractionResult.SUCCESS;
    }
}
