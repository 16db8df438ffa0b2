/*
 * Adds lines to tooltips of this mod's items. For ore items tied to the world's per-tier ore
 * choice, it shows whether that ore generates in the current level and a transmutation hint. It
 * then lists the biomes and heights where listed blocks generate, and other sources for cobalt
 * items. The lines are gathered into one list and inserted after the tooltip's first line.
 * Ore-choice state is read only when a client level exists.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.recipe.TransmutationRecipe;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.OreChoicePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid="thermal_shock_reforged",value=Dist.CLIENT)
public final class OreChoiceTooltips {
	private static final String KEY="tooltip.thermal_shock_reforged.ore_choice.";

	private OreChoiceTooltips(){}

	/**
	 * Each value is {tier, option}. The tier selects OreChoicePayload.tier1 or tier2, and the item
	 * counts as generated when that tier's choice equals the option. Bloodstone items {1,2} are
	 * generated when tier1 returns 2.
	 */
	private static final Map<String,int[]> ORES=Map.ofEntries(
		Map.entry("ruby",new int[]{1,1}),
		Map.entry("rough_ruby",new int[]{1,1}),
		Map.entry("ruby_ore",new int[]{1,1}),
		Map.entry("mantle_ruby_ore",new int[]{1,1}),
		Map.entry("bloodstone",new int[]{1,2}),
		Map.entry("rough_bloodstone",new int[]{1,2}),
		Map.entry("bloodstone_ore",new int[]{1,2}),
		Map.entry("mantle_bloodstone_ore",new int[]{1,2}),
		Map.entry("malachite",new int[]{2,1}),
		Map.entry("malachite_fragment",new int[]{2,1}),
		Map.entry("malachite_ore",new int[]{2,1}),
		Map.entry("malachite_outcrop",new int[]{2,1}),
		Map.entry("malachite_crystal",new int[]{2,1}),
		Map.entry("bismuth",new int[]{2,2}),
		Map.entry("bismuth_fragment",new int[]{2,2}),
		Map.entry("bismuth_ore",new int[]{2,2}),
		Map.entry("bismuth_outcrop",new int[]{2,2}),
		Map.entry("bismuth_crystal",new int[]{2,2})
	);

	@SubscribeEvent
	public static void tooltip(ItemTooltipEvent event){
		ResourceLocation id=BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
		// Items from other namespaces never get these lines.
		if(!id.getNamespace().equals("thermal_shock_reforged"))return;
		List<Component> lines=new ArrayList<>();
		int[] ore=ORES.get(id.getPath());
		ClientLevel level=Minecraft.getInstance().level;
		if(ore!=null&&level!=null){
			int choice=ore[0]==1?OreChoicePayload.tier1(level):OreChoicePayload.tier2(level);
			boolean generated=false;
			// Outside the Loqendia dimension every choice-bound ore shows as absent, whatever the
			// choice value.
			if(!level.dimension().location().equals(LoqendiaContent.LOQENDIA_ID)){
				lines.add(Component.translatable(KEY+"absent").withStyle(ChatFormatting.RED));
			}else if(choice==0){
				lines.add(Component.translatable(KEY+"pending").withStyle(ChatFormatting.GRAY));
			}else if(choice==ore[1]){
				generated=true;
				lines.add(Component.translatable(KEY+"generated").withStyle(ChatFormatting.GREEN));
			}else{
				lines.add(Component.translatable(KEY+"absent").withStyle(ChatFormatting.RED));
			}
			ItemStack stack=event.getItemStack();
			// Only the first matching recipe is shown, in the order the recipe manager returns
			// them.
			for(var holder:level.getRecipeManager().getAllRecipesFor(RecipeContent.TRANSMUTATION.type().get())){
				TransmutationRecipe recipe=holder.value();
				// A generated ore shows what it transmutes into.
				if(generated&&recipe.ingredient().test(stack)){
					lines.add(Component.translatable(KEY+"transmute_to",recipe.result().getHoverName()).withStyle(ChatFormatting.AQUA));
					break;
				}
				// A non-generated ore shows which ingredient produces it. Recipes whose ingredient
				// lists no items are skipped, since the first listed item supplies the name.
				if(!generated&&recipe.result().is(stack.getItem())&&recipe.ingredient().getItems().length>0){
					lines.add(Component.translatable(KEY+"transmute_from",recipe.ingredient().getItems()[0].getHoverName(),stack.getHoverName()).withStyle(ChatFormatting.AQUA));
					break;
				}
			}
		}
		var info=GENERATION.get(id.getPath());
		if(info!=null){
			lines.add(Component.translatable(INFO_KEY+"biomes",biomes(info.biomes())).withStyle(ChatFormatting.GRAY));
			// Peaked ranges show their midpoint via floorDiv: 0..140 gives 70, -64..0 gives -32,
			// and -40..75 gives 17.
			if(info.peak())lines.add(Component.translatable(INFO_KEY+"peak",Math.floorDiv(info.min()+info.max(),2),info.min(),info.max()).withStyle(ChatFormatting.GRAY));
			else lines.add(Component.translatable(INFO_KEY+"uniform",info.min(),info.max()).withStyle(ChatFormatting.GRAY));
		}
		var sources=SOURCES.get(id.getPath());
		if(sources!=null){
			for(var source:sources)lines.add(Component.translatable(INFO_KEY+source.key(),biomes(source.biomes())).withStyle(ChatFormatting.GRAY));
		}
		if(lines.isEmpty())return;
		var tooltip=event.getToolTip();
		// Inserts at index 1 to sit just after the item name, or at 0 if the tooltip is empty.
		tooltip.addAll(Math.min(1,tooltip.size()),lines);
	}

	/**
	 * biomes lists biome names without namespace; an empty array means every biome. peak chooses
	 * between the "peak" line with a midpoint and the "uniform" range line.
	 */
	private record Generation(String[] biomes,int min,int max,boolean peak){}
	/**
	 * Shared empty biome list meaning all biomes.
	 */
	private static final String[] ALL={};

	private static final Map<String,Generation> GENERATION=Map.ofEntries(
		Map.entry("ruby_ore",new Generation(ALL,0,140,true)),
		Map.entry("bloodstone_ore",new Generation(ALL,0,140,true)),
		Map.entry("mantle_ruby_ore",new Generation(ALL,-64,0,true)),
		Map.entry("mantle_bloodstone_ore",new Generation(ALL,-64,0,true)),
		Map.entry("malachite_ore",new Generation(ALL,0,44,true)),
		Map.entry("bismuth_ore",new Generation(ALL,0,44,true)),
		Map.entry("malachite_outcrop",new Generation(new String[]{"stardust_garden"},0,40,true)),
		Map.entry("bismuth_outcrop",new Generation(new String[]{"stardust_garden"},0,40,true)),
		Map.entry("malachite_crystal",new Generation(new String[]{"borean_tundra","luminous_sea","stardust_garden"},-58,30,false)),
		Map.entry("bismuth_crystal",new Generation(new String[]{"borean_tundra","luminous_sea","stardust_garden"},-58,30,false)),
		Map.entry("pathiolite_outcrop",new Generation(ALL,-64,-48,true)),
		Map.entry("phobotite_outcrop",new Generation(ALL,-40,75,true)),
		Map.entry("phobotite_mantle_outcrop",new Generation(ALL,-40,75,true)),
		Map.entry("thermite",new Generation(ALL,-64,-46,false)),
		Map.entry("ferrous_shale",new Generation(ALL,-64,180,true)),
		Map.entry("ferrous_mantlestone",new Generation(ALL,-64,180,true)),
		Map.entry("corroded_shale",new Generation(new String[]{"luminous_sea","cobalt_heights"},-64,50,true)),
		Map.entry("corroded_mantlestone",new Generation(new String[]{"luminous_sea","cobalt_heights"},-64,50,true))
	);

	private record Source(String key,String[] biomes){}
	private static final String[] COBALT_HEIGHTS={"cobalt_heights"};
	/**
	 * Each Source adds one line whose translation key suffix is key and whose argument is the
	 * biome list. Cobalt gets a pillar line for cobalt_heights and a lake line for all biomes.
	 */
	private static final Map<String,Source[]> SOURCES=Map.ofEntries(
		Map.entry("cobalt",new Source[]{new Source("cobalt_pillar",COBALT_HEIGHTS),new Source("cobalt_lake",ALL)}),
		Map.entry("snowy_cobalt",new Source[]{new Source("cobalt_pillar",COBALT_HEIGHTS)})
	);
	private static final String INFO_KEY="tooltip.thermal_shock_reforged.ore_info.";

	/**
	 * Joins translated biome names with the separator entry, so {"luminous_sea","cobalt_heights"}
	 * becomes both biome names with a separator between them. An empty array yields the single
	 * "all biomes" entry.
	 */
	private static Component biomes(String[] biomes){
		if(biomes.length==0)return Component.translatable(INFO_KEY+"all_biomes");
		MutableComponent result=Component.empty();
		for(int i=0;i<biomes.length;i++){
			if(i>0)result.append(Component.translatable(INFO_KEY+"separator"));
			result.append(Component.translatable("biome.thermal_shock_reforged."+biomes[i]));
		}
		return result;
	}
}
