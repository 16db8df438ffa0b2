// Stand-in for Minecraft's net.minecraft.advancements.Criterion: a criterion's trigger id and its conditions as the advancement file gives them.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public record Criterion(ResourceLocation trigger, JsonObject conditions) {
}
