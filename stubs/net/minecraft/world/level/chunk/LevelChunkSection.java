// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: the 16x16x16 block states of one section.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    /** Made on the first block set: an untouched section is all air. */
    private BlockState[] states;
    private int nonEmptyBlockCount;
    private int tickingBlockCount;

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? Blocks.AIR.defaultBlockState() : states[index(x, y, z)];
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            states = new BlockState[4096];
            java.util.Arrays.fill(states, Blocks.AIR.defaultBlockState());
        }
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        if (!old.isAir()) {
            nonEmptyBlockCount--;
        }
        if (!state.isAir()) {
            nonEmptyBlockCount++;
        }
        if (old.isRandomlyTicking()) {
            tickingBlockCount--;
        }
        if (state.isRandomlyTicking()) {
            tickingBlockCount++;
        }
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    public boolean isRandomlyTicking() {
        return tickingBlockCount > 0;
    }

    /**
     * Tests the actual blocks, so the answer is exact; the game tests its palette, which can still
     * list states no longer placed, so it may answer true where this gives false.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (states == null) {
            return predicate.test(Blocks.AIR.defaultBlockState());
        }
        for (BlockState state : states) {
            if (predicate.test(state)) {
                return true;
            }
        }
        return false;
    }
}
