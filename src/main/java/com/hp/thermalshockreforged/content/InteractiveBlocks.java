/*
 * Builds doors, trapdoors, buttons and pressure plates as anonymous subclasses that keep the
 * vanilla behaviour for the given block set type, but let the caller pin light blocking and
 * flammability. Any negative value for either setting means "use the parent's". Each factory turns
 * its description keys into translated tooltip lines, which are appended after the parent's own.
 * There is no fluid overlay option here. Buttons take a press duration, and pressure plates
 * replace the vanilla sensitivity with a flag that chooses which entities count.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class InteractiveBlocks {

    /**
     * Private so the class is used only through its static factories.
     */
    private InteractiveBlocks() {}

    /**
     * The block set type decides the open and close sounds and whether a hand can open it; the
     * properties supply hardness and the rest.
     */
    public static Block door(BlockBehaviour.Properties properties, BlockSetType type, int light, int flammability, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        return new DoorBlock(type, properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                // A door is two blocks tall; since the state is ignored, the upper and lower
                // halves block the same amount of light.
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    public static Block trapdoor(BlockBehaviour.Properties properties, BlockSetType type, int light, int flammability, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        return new TrapDoorBlock(type, properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    /**
     * pressTicks is how long the button stays pressed before releasing, in game ticks; for
     * example, 20 ticks is one second at the normal tick rate.
     */
    public static Block button(BlockBehaviour.Properties properties, BlockSetType type, int pressTicks, int light, int flammability, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        return new ButtonBlock(type, pressTicks, properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }
        };
    }

    /**
     * The type is still passed to the parent for sounds, but which entities trigger the plate is
     * decided only by mobsOnly through the signal override below.
     */
    public static Block pressurePlate(BlockBehaviour.Properties properties, BlockSetType type, boolean mobsOnly, int light, int flammability, String... descriptions) {
        List<String> tooltip = List.of(descriptions);
        return new PressurePlateBlock(type, properties) {
            @Override
            protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
                return light < 0 ? super.getLightBlock(state, level, position) : light;
            }

            @Override
            public int getFlammability(BlockState state, BlockGetter level, BlockPos position, Direction face) {
                return flammability < 0 ? super.getFlammability(state, level, position, face) : flammability;
            }

            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
                super.appendHoverText(stack, context, lines, flag);
                tooltip.forEach(key -> lines.add(Component.translatable(key)));
            }

            @Override
            protected int getSignalStrength(Level level, BlockPos position) {
                // Counts entities in the plate's touch box moved to this position: only
                // LivingEntity when mobsOnly is true, so dropped items and arrows do not count,
                // and any entity otherwise. One or more gives the full signal 15 and zero gives 0,
                // so the output is never graded.
                return getEntityCount(level, TOUCH_AABB.move(position), mobsOnly ? LivingEntity.class : Entity.class) > 0 ? 15 : 0;
            }
        };
    }
}
