// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.ReplaceBlockConfiguration: the block swaps at the origin.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

public class ReplaceBlockConfiguration implements FeatureConfiguration {
    public static final Codec<ReplaceBlockConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            OreConfiguration.TargetBlockState.CODEC.listOf().fieldOf("targets").forGetter(config -> config.targetStates)
    ).apply(instance, ReplaceBlockConfiguration::new));
    public final List<OreConfiguration.TargetBlockState> targetStates;

    public ReplaceBlockConfiguration(List<OreConfiguration.TargetBlockState> targetStates) {
        this.targetStates = List.copyOf(targetStates);
    }
}
