// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.MatchTool: the vanilla "match_tool" loot condition, on item lists.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** {"predicate": {"items": [item ids]}}: the tool that broke the block is one of those items. */
public record MatchTool(List<Item> items) implements LootItemCondition {
    public static final MapCodec<MatchTool> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().listOf().fieldOf("items").codec().fieldOf("predicate").forGetter(MatchTool::items)
    ).apply(instance, MatchTool::new));

    @Override
    public LootItemConditionType getType() {
        return LootItemConditions.MATCH_TOOL;
    }

    @Override
    public boolean test(LootContext context) {
        ItemStack tool = context.getParamOrNull(LootContextParams.TOOL);
        return tool != null && items.contains(tool.getItem());
    }
}
