/*
 * Builds fence, gate, bars, slab and wall blocks as anonymous subclasses of the vanilla shapes,
 * each closing over the same four settings passed by the caller. A negative light or flammability
 * value means "keep the parent's answer", while zero or more replaces it for every state, position
 * and face. The fluid overlay flag can only switch the overlay on, never off. The description keys
 * become extra tooltip lines under whatever the parent already prints. All five factories repeat
 * this exact pattern, so a change to one rule usually has to be copied into the other four.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.FluidState;

public final class DecorativeBlocks {

    /**
     * Private so the class is used only through its static factories.
     */
    private DecorativeBlocks() {}

    /**
     * Example: fence(props, 0, 5, false, "tooltip.x") gives a fence that blocks no light, reports
     * flammability 5 on every face and adds one translated line, while passing -1 for both numbers
     * keeps the vanilla fence values.
     */
    public static Block fence(BlockBehaviour.Properties properties, int light, int flammability, boolean fluidOverlay, String... descriptions) {
        // List.of copies the varargs array into an immutable list, so later changes to the
        // caller's array do not reach the tooltip, and a null key fails here with a
        // NullPointerException rather than at hover time.
        List<String> tooltip = List.of(descriptions);
        return new FenceBlock(properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                // getLightBlock is how much light is subtracted when passing through this block;
                // the captured value ignores state and position, so 0 lets light through as if it
                // were air and 15 stops it fully.
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                // The negative sentinel defers to the parent, whose value comes from the fire
                // block's table; any non-negative number is returned unchanged for every face.
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
                // Because this is an OR with the parent, true forces the overlay on, while false
                // leaves the decision to the parent.
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, level, position, fluid);
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                // The parent runs first so its lines stay above the added ones; keys are added in
                // argument order, and an empty descriptions array adds nothing.
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    public static Block gate(BlockBehaviour.Properties properties, int light, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        // The oak wood type supplies the gate's open and close sounds, whatever material the
        // properties describe.
        return new FenceGateBlock(WoodType.OAK, properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, level, position, fluid);
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    public static Block bars(BlockBehaviour.Properties properties, int light, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        // Connections to neighbours still come from the parent; only light, flammability, overlay
        // and tooltip behaviour are changed here.
        return new IronBarsBlock(properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, level, position, fluid);
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    public static Block slab(BlockBehaviour.Properties properties, int light, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        // Since the state is ignored, a non-negative light value applies equally to bottom, top
        // and double slabs.
        return new SlabBlock(properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, level, position, fluid);
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    public static Block wall(BlockBehaviour.Properties properties, int light, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        // Wall shapes and post connections come from the parent unchanged.
        return new WallBlock(properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter level, BlockPos position, FluidState fluid) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, level, position, fluid);
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }
}
