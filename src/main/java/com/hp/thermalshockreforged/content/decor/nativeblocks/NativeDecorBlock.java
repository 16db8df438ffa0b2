/*
 * A Block whose lighting, shape, culling, fluid overlay, flammability, plant support, enchanting
 * bonus and tooltip come from a fixed Traits record, an optional shape and a list of translation
 * keys, all set once in the constructor. Boolean traits are OR-ed with the inherited answer, so
 * false keeps default behaviour. A flammability or enchant power of zero, or a null shape, also
 * defers to the superclass. Opacity is the exception and is returned as is. Subclasses supply
 * everything through the constructor and add their own overrides on top.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.util.TriState;

class NativeDecorBlock extends Block {
    private final Traits traits;
    private final VoxelShape shape;
    private final List<String> descriptions;

    /**
     * Per-block settings. Opacity is light blocked from 0 to 15. For enchantPower and
     * flammability, zero means inherit.
     */
    record Traits(
            int opacity,
            boolean skylight,
            boolean emptyVisual,
            boolean overlay,
            float enchantPower,
            int flammability,
            boolean soil,
            boolean cullSame) {
    }

    NativeDecorBlock(BlockBehaviour.Properties properties, Traits traits, VoxelShape shape, String... descriptions) {
        super(properties);
        this.traits = traits;
        this.shape = shape;
        // List.of copies the varargs into an immutable list and throws on a null key, so a bad key
        // fails when the block is built rather than when a tooltip is drawn.
        this.descriptions = List.of(descriptions);
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Ignores state and position and never consults super, so an opacity of 0 really makes the
        // block let all light through.
        return traits.opacity();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return traits.skylight() || super.propagatesSkylightDown(state, level, pos);
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return traits.emptyVisual() ? Shapes.empty() : super.getVisualShape(state, level, pos, context);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A null shape leaves the outline to the superclass; a non-null one is shared by every
        // state of the block.
        return shape == null ? super.getShape(state, level, pos, context) : shape;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // With cullSame, faces touching another block of this same type are skipped, so a wall of
        // them renders only its outer shell.
        return (traits.cullSame() && adjacent.is(this)) || super.skipRendering(state, adjacent, side);
    }

    @Override
    public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos pos,
                                             FluidState fluid) {
        return traits.overlay() || super.shouldDisplayFluidOverlay(state, level, pos, fluid);
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Because zero means inherit, a trait of 0 cannot force a flammability below the inherited
        // value.
        return traits.flammability() == 0 ? super.getFlammability(state, level, pos, direction) : traits.flammability();
    }

    @Override
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing,
                                    BlockState plant) {
        // Soil accepts every plant and facing; otherwise the inherited rules decide.
        return traits.soil() ? TriState.TRUE : super.canSustainPlant(state, level, pos, facing, plant);
    }

    @Override
    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) {
        return traits.enchantPower() == 0 ? super.getEnchantPowerBonus(state, level, pos) : traits.enchantPower();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> lines,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // Keys are appended after the inherited lines, in the order they were passed.
        descriptions.forEach(key -> lines.add(Component.translatable(key)));
    }
}
