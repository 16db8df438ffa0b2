// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest: a test on the block a feature would replace.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RuleTest {
    /**
     * Only three types decode here; Minecraft's registry also has block-state and random match
     * tests.
     */
    private static final Map<String, MapCodec<? extends RuleTest>> TYPES = Map.of(
            "minecraft:block_match", BlockMatchTest.CODEC,
            "minecraft:tag_match", TagMatchTest.CODEC,
            "minecraft:always_true", AlwaysTrueTest.CODEC);
    public static final Codec<RuleTest> CODEC = Codec.STRING.dispatch("predicate_type", RuleTest::typeName, TYPES::get);

    public abstract boolean test(BlockState state, RandomSource random);

    protected abstract String typeName();
}
