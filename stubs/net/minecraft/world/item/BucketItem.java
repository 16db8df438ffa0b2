// Stand-in for Minecraft's net.minecraft.world.item.BucketItem: a filled bucket that places its fluid's source block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.SoundActions;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** Empties the bucket beside the block the player looks at, and hands back an empty bucket (unless the player is creative). */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        if (!emptyContents(player, level, hit.getBlockPos().relative(hit.getDirection()))) return InteractionResultHolder.fail(stack);
        ItemStack empty = player.hasInfiniteMaterials() ? stack : new ItemStack(Items.BUCKET);
        return InteractionResultHolder.sidedSuccess(ItemUtils.createFilledResult(stack, player, empty), level.isClientSide());
    }

    /** Places the fluid's source block where the block is air or can be replaced, with the fluid type's emptying sound. */
    private boolean emptyContents(Player player, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !state.canBeReplaced()) return false;
        if (!level.isClientSide && !state.isAir() && !state.liquid()) level.destroyBlock(pos, true);
        level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11);
        SoundEvent sound = content.getFluidType().getSound(SoundActions.BUCKET_EMPTY);
        level.playSound(player, pos, sound != null ? sound : SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        return true;
    }
}
