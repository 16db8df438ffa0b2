// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.AlwaysTrueTest: matches every block.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class AlwaysTrueTest extends RuleTest {
    public static final AlwaysTrueTest INSTANCE = new AlwaysTrueTest();
    public static final MapCodec<AlwaysTrueTest> CODEC = MapCodec.unit(() -> INSTANCE);

    @Override
    public boolean test(BlockState state, RandomSource random) {
        return true;
    }

    @Override
    protected String typeName() {
        return "minecraft:always_true";
    }
}
