// Stand-in for Jade's API (1.21) snownee.jade.api.config.IPluginConfig.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
