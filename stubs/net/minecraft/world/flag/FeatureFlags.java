// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags: only the members this mod calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.named("vanilla");
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
