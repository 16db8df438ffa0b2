// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration: the shells of a geode and its size.
// The game's layered block providers are reduced to one state per shell here.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.block.state.BlockState;

public class GeodeConfiguration implements FeatureConfiguration {
    public static final Codec<GeodeConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockState.CODEC.fieldOf("filling").forGetter(config -> config.filling),
            BlockState.CODEC.fieldOf("inner_layer").forGetter(config -> config.innerLayer),
            BlockState.CODEC.fieldOf("middle_layer").forGetter(config -> config.middleLayer),
            BlockState.CODEC.fieldOf("outer_layer").forGetter(config -> config.outerLayer),
            Codec.intRange(1, 20).fieldOf("radius").forGetter(config -> config.radius)
    ).apply(instance, GeodeConfiguration::new));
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
