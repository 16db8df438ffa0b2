// Stand-in for Minecraft's net.minecraft.advancements.Advancement: an advancement's parent and the criteria it needs (all of them), by name.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion> criteria) {
}
