// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration: the shells of a geode and its size.
// Reads the game's file format (blocks' state providers, layers), reduced to one state per shell, the outer layer's distance giving the radius.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.block.state.BlockState;

public class GeodeConfiguration implements FeatureConfiguration {
    /** A {"type": "minecraft:simple_state_provider", "state": ...} provider, by its state. */
    private static final Codec<BlockState> PROVIDER = BlockState.CODEC.fieldOf("state").codec();
    /**
     * Only each provider's "state" field is read and its "type" is not checked, so a provider of
     * another kind without a single state fails to decode, while the game accepts any state
     * provider.
     */
    private static final Codec<BlockState[]> BLOCKS = RecordCodecBuilder.create(instance -> instance.group(
            PROVIDER.fieldOf("filling_provider").forGetter(shells -> shells[0]),
            PROVIDER.fieldOf("inner_layer_provider").forGetter(shells -> shells[1]),
            PROVIDER.fieldOf("middle_layer_provider").forGetter(shells -> shells[2]),
            PROVIDER.fieldOf("outer_layer_provider").forGetter(shells -> shells[3])
    ).apply(instance, (filling, inner, middle, outer) -> new BlockState[]{filling, inner, middle, outer}));
    public static final Codec<GeodeConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BLOCKS.fieldOf("blocks").forGetter(config -> new BlockState[]{config.filling, config.innerLayer, config.middleLayer, config.outerLayer}),
            Codec.DOUBLE.fieldOf("outer_layer").codec().fieldOf("layers").forGetter(config -> (double) config.radius)
    ).apply(instance, (shells, outer) -> new GeodeConfiguration(shells[0], shells[1], shells[2], shells[3], (int) Math.ceil(outer))));
    public final BlockState filling;
    public final BlockState innerLayer;
    public final BlockState middleLayer;
    public final BlockState outerLayer;
    public final int radius;

    public GeodeConfiguration(BlockState filling, BlockState innerLayer, BlockState middleLayer, BlockState outerLayer, int radius) {
        this.filling = filling;
        this.innerLayer = innerLayer;
        this.middleLayer = middleLayer;
        this.outerLayer = outerLayer;
        this.radius = radius;
    }
}
