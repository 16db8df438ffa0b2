/*
 * Declares and registers two standalone blocks, pure muck and a cobalt block, each with a plain
 * block item, under the thermal_shock_reforged namespace. The static fields queue the blocks, the
 * static initializer then queues their items, and register hands both deferred registers to the
 * mod event bus so the entries are created when the registries fire. Both block classes are
 * private, so the public DeferredBlock handles are the only way to reach them.
 */
package com.hp.thermalshockreforged.content.dependencies;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DependencyBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredBlock<Block> PURE_MUCK = BLOCKS.register("pure_muck", Muck::new);
    public static final DeferredBlock<Block> COBALT_BLOCK = BLOCKS.register("cobalt_block", Cobalt::new);

    static {
        // This runs after the field initializers above because static initialization follows
        // source order, so both DeferredBlock handles already exist when their items are queued.
        ITEMS.registerSimpleBlockItem(PURE_MUCK);
        ITEMS.registerSimpleBlockItem(COBALT_BLOCK);
    }

    private DependencyBlocks() {
    }

    /**
     * Call this once with the mod event bus during mod construction; the Muck and Cobalt
     * constructors only run later, when the block registry event fires.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private static final class Muck extends Block {
        private Muck() {
            // Hardness is 0.8 and blast resistance 4.0. Entities on this block move at 0.6 of
            // normal speed and jump with 0.7 of normal strength.
            super(Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.MUD)
                    .strength(0.8f, 4.0f)
                    .speedFactor(0.6f)
                    .jumpFactor(0.7f));
        }

        /**
         * Returning 15 makes the block absorb all light, so no light passes through it.
         */
        protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
            return 15;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
                                    TooltipFlag flag) {
            super.appendHoverText(stack, context, lines, flag);
            // Adds one translated description line after whatever the base block contributes to
            // the item tooltip.
            lines.add(Component.translatable("block.thermal_shock_reforged.pure_muck.description_0"));
        }
    }

    private static final class Cobalt extends Block {
        /**
         * The property ranges from 0 to 2 and selects the emitted light level below. The default
         * state is 0, so a freshly placed block gives no light.
         */
        private static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 2);

        private Cobalt() {
            super(Properties.of().mapColor(MapColor.COLOR_BLUE)
                    .instrument(NoteBlockInstrument.BASEDRUM)
                    .sound(SoundType.ANCIENT_DEBRIS)
                    .strength(1.0f, 8.001806f)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> switch (state.getValue(BLOCKSTATE)) {
                        // For example, blockstate=1 emits level 5 and blockstate=2 emits 15; 0
                        // falls to the default case and emits nothing.
                        case 1 -> 5;
                        case 2 -> 15;
                        default -> 0;
                    }));
            registerDefaultState(stateDefinition.any().setValue(BLOCKSTATE, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Without this line the state definition would not contain BLOCKSTATE, and the
            // setValue call in the constructor would throw.
            builder.add(BLOCKSTATE);
        }

        /**
         * As with muck, all light passing through this block is blocked.
         */
        protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
            return 15;
        }
    }
}
