/*
 * A stair block whose blast resistance, random ticking, light blocking, flammability, fire spread
 * and tooltip lines are fixed by constructor arguments instead of being read from the properties.
 * The three integer settings use a negative value to fall back to the parent, while blast
 * resistance and random ticking always replace it.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialStairBlock extends StairBlock {

    private final List<String> descriptions;
    /**
     * Returned by the no-argument resistance getter, so it overrides whatever explosion resistance
     * the properties set.
     */
    private final float blastResistance;
    /**
     * Decides, for every state alike, whether the world hands this block random ticks.
     */
    private final boolean randomTicks;
    private final int blockedLight;
    private final int flammability;
    private final int fireSpread;

    public MaterialStairBlock(
            BlockBehaviour.Properties properties,
            float blastResistance,
            boolean randomTicks,
            int blockedLight,
            int flammability,
            int fireSpread,
            String... descriptions
    ) {
        super(Blocks.AIR.defaultBlockState(), properties);
        // An immutable copy, so the caller's array can change afterwards without affecting the
        // tooltip; a null key throws here.
        this.descriptions = List.of(descriptions);
        this.blastResistance = blastResistance;
        this.randomTicks = randomTicks;
        this.blockedLight = blockedLight;
        this.flammability = flammability;
        this.fireSpread = fireSpread;
    }

    @Override
    public float getExplosionResistance() {
        return blastResistance;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return randomTicks;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
        return blockedLight < 0 ? super.getLightBlock(state, level, position) : blockedLight;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
        return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos position, Direction face) {
        // Fire spread is how readily nearby fire catches onto this block, separate from
        // flammability, which is how readily it burns away; with -1 the parent's value is kept.
        return fireSpread < 0 ? super.getFireSpreadSpeed(state, level, position, face) : fireSpread;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, tooltip, flag);
        descriptions.forEach(key -> tooltip.add(Component.translatable(key)));
    }
}
