/*
 * Feeds JEI with the mod's recipe pages: sickle harvests in the wild and in planters, NPC trades,
 * altar conversions, cache loot and six machine categories. Categories and catalysts come from the
 * static tables at the top of the class. registerRecipes first builds the sickle rows from the
 * hard-coded crop table, then reads everything else from the client level's recipe manager, the
 * NPC page enums and loot tables. Loot tables are taken from the integrated server when one is
 * running, otherwise from the mod's bundled data files, and are walked as JSON into slots with
 * roll, chance and count notes. Item ids go through stack and stacks, which drop unknown ids with
 * a warning, so a missing item shrinks a page instead of failing it.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;
import com.hp.thermalshockreforged.content.recipe.AltarConversionRecipe;
import com.hp.thermalshockreforged.content.recipe.AssemblerRecipe;
import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;
import com.hp.thermalshockreforged.content.recipe.ExtractionRecipe;
import com.hp.thermalshockreforged.content.recipe.LapidaryRecipe;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.recipe.TransmutationRecipe;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import com.hp.thermalshockreforged.entity.whisper.WhisperPage;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Found by JEI through the annotation. JEI calls registerCategories before registerRecipeCatalysts
 * and registerRecipes, and every recipe type used in the last two must belong to a category added
 * in the first.
 */
@JeiPlugin
public final class ThermalShockJeiPlugin implements IModPlugin {

    /**
     * Plugin id returned to JEI by getPluginUid; it has to stay unique among the loaded plugins.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "jei_plugin");
    /**
     * Prefix for this plugin's translation keys; each text built from it, such as KEY +
     * "machine.energy", needs a matching language entry.
     */
    private static final String KEY = "jei.thermal_shock_reforged.";
    /**
     * One entry per machine category: its recipe type, the block ids that act as catalysts (the
     * first also names the category) and its layout. Each coordinate array holds as many pairs as
     * registerRecipes builds input slots for that machine: seven for fabrication (six materials
     * plus energy), one each for transmutation, extraction and lapidary, three for the centrifuge
     * (two energy items plus the ingredient) and eight for the assembler.
     */
    private static final List<Machine> MACHINES = List.of(
            new Machine(MachineCategory.FABRICATOR, List.of("fabricator"), new MachineCategory.Layout(
                    new int[][]{
                            {0, 0}, {18, 0}, {36, 0},
                            {0, 18}, {18, 18}, {36, 18},
                            {18, 40}},
                    62, 20, 92, 20, 1, 110, 58)),
            new Machine(MachineCategory.TRANSMUTATOR, List.of("transmutator"), new MachineCategory.Layout(
                    new int[][]{{0, 20}}, 24, 20, 54, 20, 1, 72, 40)),
            new Machine(MachineCategory.EXTRACTOR, List.of("extractor"), new MachineCategory.Layout(
                    new int[][]{{0, 20}}, 24, 20, 54, 20, 1, 72, 52)),
            new Machine(MachineCategory.CENTRIFUGE, List.of("centrifuge"), new MachineCategory.Layout(
                    new int[][]{{0, 20}, {18, 2}, {36, 20}}, 60, 20, 90, 20, 1, 108, 40)),
            new Machine(MachineCategory.LAPIDARY, List.of("lapidarian_workbench"), new MachineCategory.Layout(
                    new int[][]{{0, 20}}, 24, 20, 54, 2, 6, 162, 56)),
            new Machine(MachineCategory.ASSEMBLER, List.of("assembler"), new MachineCategory.Layout(
                    new int[][]{
                            {0, 0}, {18, 0}, {36, 0}, {54, 0},
                            {0, 20}, {18, 20}, {36, 20}, {54, 20}},
                    72, 20, 102, 20, 1, 132, 58)));
    /**
     * Where each NPC can be found: a structure id, optionally followed by "@qualifier";
     * "@natural" names a biome instead of a structure.
     */
    private static final Map<String, List<String>> TRADE_LOCATIONS = Map.of(
            "florist", List.of("shalespring@fixed_loqendia"),
            "shutterbug", List.of("shalespring@fixed_loqendia"),
            "ly", List.of("kiosk", "lavender_palace@fixed_aqeron"),
            "concierge", List.of("cathedral"),
            "whisper", List.of("large_campsite", "stardust_garden@natural"),
            "lab_machinist", List.of("machinist_lab"));
    /**
     * Sickles grouped by tier, in the same order as {@link Crop#tiers()}.
     */
    private static final List<List<String>> SICKLE_TIERS = List.of(
            List.of("ruby_sickle", "bloodstone_sickle", "carborundum_sickle"),
            List.of("claw_sickle"),
            List.of("stratosilver_sickle"));
    /**
     * Grouped into one extra drop slot on every harvest row above the base tier; ids that do not
     * resolve are left out of that slot.
     */
    private static final List<String> ANCIENT_SEEDS = List.of("ancient_skorio_seed", "ancient_barbubble_seed",
            "dewleaf_seed", "hearthfly_branch_seed", "frost_lotus_seed", "neoflorm_seed", "volatine_seed");

    /**
     * All growth parts of the vermillion sparkler, used together as the plant of a single crop
     * entry so one set of rows covers each of them.
     */
    private static final List<String> SPARKLER_PLANT = List.of("vermillion_sparkler_stem",
            "vermillion_sparkler_top_1", "vermillion_sparkler_top_2", "vermillion_sparkler_top_3");
    /**
     * Biomes shared by skorio and barbubble. Crops with an empty biome list get planter rows only
     * and never a wild row.
     */
    private static final List<String> COMMON_BIOMES = List.of("borean_forest", "vermillion_woods", "stardust_garden");
    /**
     * Each crop has three drop lists, one per sickle tier, made of [item id, amount] pairs. The
     * amount is a fixed count like "2", a range like "1-3" or a chance like "60%". Unqualified ids
     * belong to this mod, and "minecraft:gunpowder" shows how a namespace is given. The amount
     * sets both the stack size (upper bound, or one for a chance) and the note shown under the
     * drop.
     */
    private static final List<Crop> CROPS = List.of(
            new Crop(List.of("skorio"), COMMON_BIOMES,
                    List.of(d("skorio_petal", "2"), d("skorio_seed", "1-2")),
                    List.of(d("skorio_petal", "2"), d("skorio_seed", "1-2")),
                    List.of(d("skorio_petal", "3"), d("skorio_seed", "1-3"), d("ancient_skorio_seed", "60%"))),
            new Crop(List.of("barbubble"), COMMON_BIOMES,
                    List.of(d("barbubble_melon", "2"), d("barbubble_seed", "1-2")),
                    List.of(d("barbubble_melon", "2"), d("barbubble_seed", "1-2")),
                    List.of(d("barbubble_melon", "3"), d("barbubble_seed", "1-3"), d("ancient_barbubble_seed", "60%"))),
            new Crop(SPARKLER_PLANT, List.of("vermillion_woods"),
                    List.of(d("steelstem", "2"), d("sparkler_seed", "1-2")),
                    List.of(d("steelstem", "2"), d("sparkler_seed", "1-2")),
                    List.of(d("steelstem", "3"), d("sparkler_seed", "1-3"))),
            new Crop(List.of("visi_bulb"), List.of("glaciation"),
                    List.<String[]>of(d("visi_bulb_seed", "1-2")),
                    List.<String[]>of(d("visi_bulb_seed", "1-3")),
                    List.<String[]>of(d("visi_bulb_seed", "2-3"))),
            new Crop(List.of("ancient_skorio"), List.of(),
                    List.of(d("skorio_petal", "5"), d("ancient_skorio_seed", "1-2")),
                    List.of(d("skorio_petal", "5"), d("ancient_skorio_seed", "1-2")),
                    List.of(d("skorio_petal", "7"), d("ancient_skorio_seed", "1-3"))),
            new Crop(List.of("ancient_barbubble"), List.of(),
                    List.of(d("barbubble_melon_slice", "5"), d("ancient_barbubble_seed", "1-2")),
                    List.of(d("barbubble_melon_slice", "5"), d("ancient_barbubble_seed", "1-2")),
                    List.of(d("barbubble_melon_slice", "8"), d("ancient_barbubble_seed", "1-3"))),
            new Crop(List.of("dewleaf"), List.of(),
                    List.of(d("dew_bottle", "1-2"), d("dewleaf_seed", "1-2")),
                    List.of(d("dew_bottle", "1-2"), d("dewleaf_seed", "1-2")),
                    List.of(d("dew_bottle", "2-4"), d("dewleaf_seed", "1-3"))),
            new Crop(List.of("neoflorm"), List.of(),
                    List.of(d("neoflorm_crystal", "2"), d("neoflorm_seed", "1-2")),
                    List.of(d("neoflorm_crystal", "2-3"), d("neoflorm_seed", "1-2")),
                    List.of(d("neoflorm_crystal", "2-6"), d("neoflorm_seed", "1-2"), d("stellar_scrap", "50%"))),
            new Crop(List.of("frost_lotus"), List.of(),
                    List.of(d("frost_pearl", "2"), d("frost_lotus_seed", "1-2")),
                    List.of(d("frost_pearl", "2"), d("frost_lotus_seed", "1-2")),
                    List.of(d("frost_pearl", "3"), d("frost_lotus_seed", "1-3"))),
            new Crop(List.of("hearthfly_branch"), List.of(),
                    List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-2")),
                    List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-2")),
                    List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-3"))),
            new Crop(List.of("volatine"), List.of(),
                    List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2")),
                    List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2")),
                    List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2"))),
            new Crop(List.of("gel_bulb"), List.of(),
                    List.of(d("springelatin_ball", "1-2"), d("gel_bulb_seed", "1-2")),
                    List.of(d("springelatin_ball", "1-2"), d("gel_bulb_seed", "1-2")),
                    List.of(d("springelatin_ball", "2-5"), d("gel_bulb_seed", "1-3"))));

    @Override
    public ResourceLocation getPluginUid() {
        // Returns the same constant on every call, so JEI sees one stable id across reloads.
        return UID;
    }

    /**
     * Adds the two harvest categories, the trade, altar and cache categories, and one category per
     * MACHINES entry.
     */
    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // One GUI helper is shared by every category built here.
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        // The wild category uses a ruby sickle as its icon and has no extra stacks, while the
        // planter category also carries both planter blocks. stack returns ItemStack.EMPTY for an
        // unknown id, so a missing icon item gives an empty icon instead of an exception.
        registration.addRecipeCategories(new SickleHarvestCategory(helper, SickleHarvestCategory.WILD,
                stack("ruby_sickle", "1"), List.of()));
        registration.addRecipeCategories(new SickleHarvestCategory(helper, SickleHarvestCategory.POT,
                stack("planter_pot", "1"), stacks(List.of("planter_pot", "planter_box"))));
        // NPC trades, altar conversions and cache loot each get one fixed category with a single
        // item icon.
        registration.addRecipeCategories(new NpcTradeCategory(helper, stack("adamantine_spice", "1")));
        registration.addRecipeCategories(new AltarCategory(helper, stack("frigid_altar", "1")));
        registration.addRecipeCategories(new CacheLootCategory(helper, stack("cryonic_cache", "1")));
        // The title key comes from the first block id, e.g. "fabricator" gives
        // block.thermal_shock_reforged.fabricator. getFirst throws on an empty list, so every
        // MACHINES entry needs at least one block id.
        for (Machine machine : MACHINES) {
            registration.addRecipeCategories(new MachineCategory(helper, machine.type(),
                    "block.thermal_shock_reforged." + machine.blocks().getFirst(),
                    stacks(machine.blocks()), machine.layout()));
        }
    }

    /**
     * Links items to categories so JEI can show the matching pages from them.
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts are registered per category, not per tier, so every sickle of every tier opens
        // both the wild and the planter pages.
        for (List<String> tier : SICKLE_TIERS) {
            for (ItemStack sickle : stacks(tier)) {
                registration.addRecipeCatalyst(sickle, SickleHarvestCategory.WILD);
                registration.addRecipeCatalyst(sickle, SickleHarvestCategory.POT);
            }
        }
        // Planters are catalysts for the planter category only.
        for (ItemStack planter : stacks(List.of("planter_pot", "planter_box"))) {
            registration.addRecipeCatalyst(planter, SickleHarvestCategory.POT);
        }
        // Each NPC listed in TRADE_LOCATIONS gets its spawn egg, found by the id pattern
        // <npc>_spawn_egg. An NPC without such an item is skipped, and stack logs a warning for
        // it.
        for (String npc : TRADE_LOCATIONS.keySet()) {
            ItemStack egg = stack(npc + "_spawn_egg", "1");
            if (!egg.isEmpty()) {
                registration.addRecipeCatalyst(egg, NpcTradeCategory.TYPE);
            }
        }
        // Every block listed for a machine becomes a catalyst for that machine's type; unknown ids
        // are already dropped by stacks.
        for (Machine machine : MACHINES) {
            for (ItemStack block : stacks(machine.blocks())) {
                registration.addRecipeCatalyst(block, machine.type());
            }
        }
        // Both altar blocks open the same altar category.
        for (ItemStack altar : stacks(List.of("frigid_altar", "ferrous_altar"))) {
            registration.addRecipeCatalyst(altar, AltarCategory.TYPE);
        }
        // All three cache blocks open the one cache category.
        for (ItemStack cache : stacks(List.of("cryonic_cache", "super_cryonic_cache", "enchanted_cache"))) {
            registration.addRecipeCatalyst(cache, CacheLootCategory.TYPE);
        }
    }

    /**
     * Builds every page JEI shows. The sickle pages need only the item registry; everything after
     * the level check needs the client level.
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Both harvest lists are filled in one pass over the crops. Every row goes to the planter
        // list, and a crop with at least one biome also puts the same row in the wild list.
        List<SickleHarvestEntry> wild = new ArrayList<>();
        List<SickleHarvestEntry> pot = new ArrayList<>();
        for (Crop crop : CROPS) {
            List<ItemStack> plant = stacks(crop.plant());
            // A crop whose plant ids all fail to resolve has nothing to show, so none of its tiers
            // are added.
            if (plant.isEmpty()) {
                continue;
            }
            // Biome names stay translation keys and are resolved only when shown.
            List<Component> biomes = new ArrayList<>();
            for (String biome : crop.biomes()) {
                biomes.add(Component.translatable("biome.thermal_shock_reforged." + biome));
            }
            // One row per sickle tier; every tier above the base also shows the ancient seeds.
            for (int tier = 0; tier < SICKLE_TIERS.size(); tier++) {
                // tier indexes both SICKLE_TIERS and crop.tiers(). Adding a fourth sickle tier
                // needs a fourth drop list in Crop.tiers(), or get(tier) throws.
                List<ItemStack> sickles = stacks(SICKLE_TIERS.get(tier));
                List<SickleHarvestEntry.Drop> drops = new ArrayList<>();
                for (String[] drop : crop.tiers().get(tier)) {
                    // drop[1] sets both the stack size and the note. For skorio at tier 2,
                    // ("skorio_seed", "1-3") becomes a stack of 3 with the count note 1~3, and
                    // ("ancient_skorio_seed", "60%") becomes a single seed with a chance note.
                    // Unknown items are skipped so the row still shows its other drops.
                    ItemStack stack = stack(drop[0], drop[1]);
                    if (!stack.isEmpty()) {
                        drops.add(new SickleHarvestEntry.Drop(List.of(stack), note(drop[1])));
                    }
                }
                if (tier > 0) {
                    drops.add(new SickleHarvestEntry.Drop(stacks(ANCIENT_SEEDS),
                            Component.translatable(KEY + "sickle_harvest.ancient_seeds")));
                }
                // Both entries get the same drops list, so that list is not changed after this
                // point.
                pot.add(new SickleHarvestEntry(sickles, plant, drops, List.of()));
                if (!biomes.isEmpty()) {
                    wild.add(new SickleHarvestEntry(sickles, plant, drops, biomes));
                }
            }
        }
        // The sickle pages are registered before the level check, so they appear even when the
        // rest of this method returns early.
        registration.addRecipes(SickleHarvestCategory.WILD, wild);
        registration.addRecipes(SickleHarvestCategory.POT, pot);
        ThermalShockReforged.LOGGER.debug("JEI sickle harvest registered: wild={}, pot={}", wild.size(), pot.size());

        // Everything below reads recipes and registries from the client world; without one, only
        // the sickle pages get registered.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            ThermalShockReforged.LOGGER.warn("JEI data recipes skipped: client level unavailable");
            return;
        }
        // Keyed by NPC id in insertion order, so NPC pages follow the order of the loops below. An
        // NPC with no resolved trade gets no page.
        Map<String, List<NpcTradeEntry.Row>> rows = new LinkedHashMap<>();
        // Florist, Ly, Shutterbug and Concierge pages carry a nullable trade id, and only pages
        // that have one become rows.
        for (FloristPage page : FloristPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "florist", page.trade);
            }
        }
        for (LyPage page : LyPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "ly", page.trade);
            }
        }
        for (ShutterbugPage page : ShutterbugPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "shutterbug", page.trade);
            }
        }
        for (ConciergePage page : ConciergePage.values()) {
            if (page.trade != null) {
                trade(rows, level, "concierge", page.trade);
            }
        }
        // Whisper and lab machinist pages use their own page id as the trade id, gated by the
        // inventory flag and by trade() respectively.
        for (WhisperPage page : WhisperPage.values()) {
            if (page.inventory) {
                trade(rows, level, "whisper", page.id);
            }
        }
        for (LabPage page : LabPage.values()) {
            if (page.trade()) {
                trade(rows, level, "lab_machinist", page.id);
            }
        }
        List<NpcTradeEntry> pages = new ArrayList<>();
        for (Map.Entry<String, List<NpcTradeEntry.Row>> npc : rows.entrySet()) {
            List<Component> info = new ArrayList<>();
            // Locations come from TRADE_LOCATIONS; an NPC missing from that map gets no location
            // lines.
            for (String location : TRADE_LOCATIONS.getOrDefault(npc.getKey(), List.of())) {
                info.add(location(location));
            }
            // The lab machinist page also shows its advancement requirement, placed after its
            // locations.
            if (npc.getKey().equals("lab_machinist")) {
                info.add(requires(RecipeContent.id("uneasy_alliance_1")));
            }
            pages.add(new NpcTradeEntry(npc.getKey(), npc.getValue(), info));
        }
        registration.addRecipes(NpcTradeCategory.TYPE, pages);
        ThermalShockReforged.LOGGER.debug("JEI npc trades registered: pages={}, rows={}", pages.size(),
                rows.values().stream().mapToInt(List::size).sum());

        // Fabrication always shows six material slots (padded with empty ones) followed by the energy slot.
        List<MachineEntry> fabrication = new ArrayList<>();
        // Guide pages have no recipe. Every other page names a recipe id that must load as a
        // FabricationRecipe; otherwise the page is logged and left out.
        for (FabricatorPage page : FabricatorPage.values()) {
            if (page.isGuide()) {
                continue;
            }
            // byKey looks the id up in the client's recipe manager; an absent id becomes null here
            // and is handled with the wrong-type case below.
            RecipeHolder<?> holder = level.getRecipeManager().byKey(page.recipe).orElse(null);
            if (holder == null || !(holder.value() instanceof FabricationRecipe fabRecipe)) {
                ThermalShockReforged.LOGGER.warn("JEI fabrication recipe missing: {}", page.recipe);
                continue;
            }
            List<MachineEntry.Slot> inputs = new ArrayList<>();
            // The loop always produces exactly six slots. A recipe with four materials gets two
            // empty slots, so the energy slot stays in seventh place, matching the seventh layout
            // position. Materials after the sixth are not shown.
            for (int i = 0; i < 6; i++) {
                if (i < fabRecipe.materials().size()) {
                    inputs.add(slot(new ItemStack(fabRecipe.materials().get(i).item(), fabRecipe.materials().get(i).count())));
                } else {
                    inputs.add(new MachineEntry.Slot(List.of(), List.of()));
                }
            }
            // Energy goes into its own slot with the energy note, after the padded material slots.
            inputs.add(new MachineEntry.Slot(List.of(new ItemStack(fabRecipe.energy().item(), fabRecipe.energy().count())),
                    List.of(Component.translatable(KEY + "machine.energy"))));
            // getResultItem takes the registry access to build the output stack; there is no XP
            // label or XP tooltip.
            fabrication.add(new MachineEntry(inputs, List.of(slot(fabRecipe.getResultItem(level.registryAccess()))), null, List.of()));
        }
        registration.addRecipes(MachineCategory.FABRICATOR, fabrication);

        List<MachineEntry> transmutation = new ArrayList<>();
        // Each transmutation shows one ingredient slot and a copy of the result, so the recipe's
        // own stack is never passed to JEI.
        for (RecipeHolder<TransmutationRecipe> holder : RecipeContent.TRANSMUTATION.all(level)) {
            transmutation.add(new MachineEntry(List.of(slot(holder.value().ingredient())),
                    List.of(slot(holder.value().result().copy())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.TRANSMUTATOR, transmutation);

        List<MachineEntry> extraction = new ArrayList<>();
        for (RecipeHolder<ExtractionRecipe> holder : RecipeContent.EXTRACTION.all(level)) {
            ExtractionRecipe ext = holder.value();
            List<Component> inputNotes = new ArrayList<>();
            // An advancement gate is noted on the input slot, named by the advancement's title
            // key.
            if (ext.advancement().isPresent()) {
                inputNotes.add(Component.translatable(KEY + "machine.advancement", advancementTitle(ext.advancement().get())));
            }
            List<MachineEntry.Slot> outputs = new ArrayList<>();
            for (ExtractionRecipe.Output output : ext.outputs()) {
                List<Component> notes = new ArrayList<>();
                // A non-guaranteed output notes its chance through percent, e.g. 0.25 shows as
                // 25%.
                if (!output.guaranteed()) {
                    notes.add(Component.translatable("jei.thermal_shock_reforged.sickle_harvest.chance",
                            percent(output.chance())));
                }
                // A varying repeat gets a count note like 2~4. A fixed repeat needs no note
                // because the stack size already shows it.
                if (output.repeat().getMinValue() != output.repeat().getMaxValue()) {
                    notes.add(Component.translatable("jei.thermal_shock_reforged.sickle_harvest.count",
                            range(output.repeat())));
                }
                // The shown stack holds the most the output can give: item count times the largest
                // repeat, at least once. For example, 2 items with repeat 1~3 show as a stack of
                // 6.
                outputs.add(new MachineEntry.Slot(
                        List.of(output.item().copyWithCount(output.item().getCount() * Math.max(1, output.repeat().getMaxValue()))), notes));
            }
            // xp is the short label and xpTooltip holds the detail lines. Levels claim the label
            // first, and orbs fill it only when there are no levels.
            Component xp = null;
            List<Component> xpTooltip = new ArrayList<>();
            if (ext.levels() > 0) {
                xp = Component.translatable(KEY + "machine.xp_levels", ext.levels());
                xpTooltip.add(Component.translatable(KEY + "machine.levels_gain", ext.levels()));
            }
            if (ext.experience().isPresent()) {
                ExtractionRecipe.Experience orbs = ext.experience().get();
                IntProvider provider = orbs.orbs();
                // A single orb is worded as plain points; any other orb count is worded as a range
                // of orbs times the orb value.
                if (provider.getMinValue() == 1 && provider.getMaxValue() == 1) {
                    xpTooltip.add(Component.translatable(KEY + "machine.xp_points", orbs.value()));
                } else {
                    xpTooltip.add(Component.translatable(KEY + "machine.xp_orbs", range(provider), orbs.value()));
                }
                // With no levels, a fixed orb count shows the total, e.g. 3 orbs of 5 give 15. A
                // varying count shows value × range instead, e.g. 5×2~4.
                if (xp == null && provider.getMinValue() == provider.getMaxValue()) {
                    xp = Component.literal(String.valueOf(orbs.value() * provider.getMinValue()));
                }
                if (xp == null) {
                    xp = Component.literal(orbs.value() + "×" + range(provider));
                }
            }
            // The input slot lists every stack the ingredient accepts and carries the advancement
            // note, if any.
            extraction.add(new MachineEntry(List.of(new MachineEntry.Slot(List.of(ext.ingredient().getItems()), inputNotes)),
                    outputs, xp, xpTooltip));
        }
        registration.addRecipes(MachineCategory.EXTRACTOR, extraction);

        List<MachineEntry> centrifuge = new ArrayList<>();
        for (RecipeHolder<CentrifugeRecipe> holder : RecipeContent.CENTRIFUGE.all(level)) {
            CentrifugeRecipe recipe = holder.value();
            // Inputs are the first two energy entries, then the ingredient, matching the three
            // centrifuge positions. recipe.energy() must hold at least two entries.
            centrifuge.add(new MachineEntry(List.of(slot(recipe.energy().get(0)), slot(recipe.energy().get(1)),
                    slot(recipe.ingredient())), List.of(slot(recipe.result().copy())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.CENTRIFUGE, centrifuge);

        // Lapidary outputs are the loot table entries, followed by the fixed result if there is one.
        List<MachineEntry> lapidary = new ArrayList<>();
        for (RecipeHolder<LapidaryRecipe> holder : RecipeContent.LAPIDARY.all(level)) {
            LapidaryRecipe lap = holder.value();
            List<Component> notes = new ArrayList<>();
            // Bonus chances are noted on the input slot; a chance of zero adds no note.
            if (lap.extraRollChance() > 0F) {
                notes.add(Component.translatable(KEY + "machine.extra_roll", percent(lap.extraRollChance())));
            }
            if (lap.springlingChance() > 0F) {
                notes.add(Component.translatable(KEY + "machine.springling", percent(lap.springlingChance())));
            }
            List<MachineEntry.Slot> outputs = new ArrayList<>();
            // Loot outputs come from loot, which returns an empty list when the table cannot be
            // found or read.
            if (lap.lootTable().isPresent()) {
                outputs.addAll(loot(lap.lootTable().get().location()));
            }
            if (lap.result().isPresent()) {
                List<Component> resultNotes = new ArrayList<>();
                // The advancement note goes on the fixed result only, not on the loot outputs.
                if (lap.advancement().isPresent()) {
                    resultNotes.add(Component.translatable(KEY + "machine.advancement", advancementTitle(lap.advancement().get())));
                }
                outputs.add(new MachineEntry.Slot(List.of(lap.result().get().copy()), resultNotes));
            }
            // A recipe with neither readable loot nor a fixed result has nothing to show and is
            // dropped.
            if (outputs.isEmpty()) {
                continue;
            }
            lapidary.add(new MachineEntry(List.of(new MachineEntry.Slot(List.of(lap.ingredient().getItems()), notes)),
                    outputs, null, List.of()));
        }
        registration.addRecipes(MachineCategory.LAPIDARY, lapidary);

        List<MachineEntry> assembly = new ArrayList<>();
        for (RecipeHolder<AssemblerRecipe> holder : RecipeContent.ASSEMBLER.all(level)) {
            AssemblerRecipe recipe = holder.value();
            List<MachineEntry.Slot> inputs = new ArrayList<>();
            // Each cost becomes one input slot sized by its count, in the recipe's order.
            for (AssemblerRecipe.Cost cost : recipe.materials()) {
                inputs.add(slot(new ItemStack(cost.item().value(), cost.count())));
            }
            assembly.add(new MachineEntry(inputs, List.of(slot(recipe.result())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.ASSEMBLER, assembly);

        List<MachineEntry> altars = new ArrayList<>();
        // One unlock note is built once and added to every altar slot.
        Component unlock = Component.translatable(KEY + "altar.unlock");
        for (RecipeHolder<AltarConversionRecipe> holder : RecipeContent.ALTAR_CONVERSION.all(level)) {
            AltarConversionRecipe alt = holder.value();
            List<MachineEntry.Slot> inputs = new ArrayList<>();
            List<Component> coreNotes = new ArrayList<>();
            // The pylon core, matched by its holder id, gets two extra notes, core_source and
            // place.
            if (alt.core().is(RecipeContent.id("pylon_core"))) {
                coreNotes.add(Component.translatable(KEY + "altar.core_source"));
                coreNotes.add(Component.translatable(KEY + "altar.place"));
            }
            // The core is always the first input; each altar the recipe accepts follows in its own
            // slot.
            inputs.add(new MachineEntry.Slot(List.of(new ItemStack(alt.core().value())), coreNotes));
            for (Holder<Block> altar : alt.altars()) {
                List<Component> altarNotes = new ArrayList<>();
                // The frigid altar notes its structure location and the frigid_unbreakable text.
                // The ferrous altar notes ferrous_craft. Every altar slot ends with the shared
                // unlock note.
                if (altar.is(RecipeContent.id("frigid_altar"))) {
                    altarNotes.add(location("blizzard_outpost"));
                    altarNotes.add(Component.translatable(KEY + "altar.frigid_unbreakable"));
                }
                if (altar.is(RecipeContent.id("ferrous_altar"))) {
                    altarNotes.add(Component.translatable(KEY + "altar.ferrous_craft"));
                }
                altarNotes.add(unlock);
                inputs.add(new MachineEntry.Slot(List.of(new ItemStack(altar.value())), altarNotes));
            }
            // A conversion whose loot table gives no item slots is left out.
            List<MachineEntry.Slot> outputs = loot(alt.lootTable().location());
            if (outputs.isEmpty()) {
                continue;
            }
            altars.add(new MachineEntry(inputs, outputs, null, List.of()));
        }
        registration.addRecipes(AltarCategory.TYPE, altars);

        List<CacheLootEntry> caches = new ArrayList<>();
        // The key, trapped-pad and pad slots are built once and shared by the cache entries that
        // need them.
        Component consumed = Component.translatable(KEY + "cache.consumed");
        MachineEntry.Slot key = new MachineEntry.Slot(stacks(List.of("cryonic_key")),
                List.of(Component.translatable(KEY + "cache.key")));
        MachineEntry.Slot trapped = new MachineEntry.Slot(stacks(List.of("trapped_cache_pad")),
                List.of(Component.translatable(KEY + "cache.trapped", Component.translatable("entity.thermal_shock_reforged.bonerahna"))));
        MachineEntry.Slot pads = new MachineEntry.Slot(stacks(List.of("ferrous_cache_pad", "shale_cache_pad")),
                List.of(Component.translatable(KEY + "cache.pad")));
        // The cryonic cache needs the key and the trapped pad, the super cryonic cache only the
        // key, and the enchanted cache the pair of pads.
        caches.add(cache("cryonic_cache", "blocks/cryonic_cache", List.of(key, trapped), consumed));
        caches.add(cache("super_cryonic_cache", "blocks/super_cryonic_cache", List.of(key), consumed));
        caches.add(cache("enchanted_cache", "enchanted_cache_loot", List.of(pads), consumed));
        registration.addRecipes(CacheLootCategory.TYPE, caches);

        ThermalShockReforged.LOGGER.debug("JEI data recipes registered: fabrication={}, transmutation={}, extraction={},"
                + " centrifuge={}, lapidary={}, assembler={}, altar={}, caches={}", fabrication.size(),
                transmutation.size(), extraction.size(), centrifuge.size(), lapidary.size(), assembly.size(),
                altars.size(), caches.size());
    }

    /**
     * Builds a cache entry: a header line with the cache and its requirements, then each loot pool in rows of nine.
     */
    private static CacheLootEntry cache(String cache, String table, List<MachineEntry.Slot> requirements, Component consumed) {
        // The header is always the first line, followed by zero or more loot lines per pool.
        List<CacheLootEntry.Line> lines = new ArrayList<>();
        List<MachineEntry.Slot> header = new ArrayList<>();
        // The cache leads the header with its consumed note, followed by the requirement slots in
        // the given order.
        header.add(new MachineEntry.Slot(stacks(List.of(cache)), List.of(consumed)));
        header.addAll(requirements);
        // Only the header carries a title, the cache's block name; loot rows pass null.
        lines.add(new CacheLootEntry.Line(header, Component.translatable("block.thermal_shock_reforged." + cache)));
        for (List<MachineEntry.Slot> pool : lootPools(RecipeContent.id(table))) {
            // Each pool is cut into rows of CacheLootWidget.COLUMNS slots, so no row mixes two
            // pools. For example, 20 slots at width 9 give rows of 9, 9 and 2, and an empty pool
            // gives no row. The rows are subList views of the pool, which is not changed
            // afterwards.
            for (int row = 0; row < pool.size(); row += CacheLootWidget.COLUMNS) {
                lines.add(new CacheLootEntry.Line(pool.subList(row, Math.min(pool.size(), row + CacheLootWidget.COLUMNS)), null));
            }
        }
        return new CacheLootEntry(lines);
    }

    /**
     * Lists every stack the ingredient accepts, with no notes.
     */
    private static MachineEntry.Slot slot(net.minecraft.world.item.crafting.Ingredient ingredient) {
        return new MachineEntry.Slot(List.of(ingredient.getItems()), List.of());
    }

    /**
     * Uses only the id's path, so an advancement from any namespace maps to
     * advancements.<path>.title.
     */
    private static Component advancementTitle(ResourceLocation id) {
        return Component.translatable("advancements." + id.getPath() + ".title");
    }

    /**
     * Turns a 0–1 chance into a percent with at most one decimal. 0.25 formats as "25.0" and is
     * trimmed to 25%, 0.125 gives 12.5%, and 0.3333 gives 33.3%. Locale.ROOT keeps the dot as
     * decimal separator in every locale.
     */
    private static String percent(float chance) {
        String text = String.format(java.util.Locale.ROOT, "%.1f", chance * 100F);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "%";
    }

    /**
     * A fixed provider prints one number; any other prints min~max, e.g. 2~5.
     */
    private static String range(IntProvider provider) {
        if (provider.getMinValue() == provider.getMaxValue()) {
            return String.valueOf(provider.getMinValue());
        }
        return provider.getMinValue() + "~" + provider.getMaxValue();
    }

    /**
     * Adds one row for the page's trade recipe to that NPC's list, creating the list the first
     * time. A page whose recipe is absent is logged and skipped, and no list is created for it.
     */
    private static void trade(Map<String, List<NpcTradeEntry.Row>> rows, Level level, String npc, String page) {
        NpcTradeRecipe recipe = RecipeContent.NPC_TRADE.get(level, NpcTradeRecipe.id(page));
        if (recipe == null) {
            ThermalShockReforged.LOGGER.warn("JEI npc trade recipe missing: {}", NpcTradeRecipe.id(page));
            return;
        }
        // Costs become stacks in recipe order, each sized by its count.
        List<ItemStack> costs = new ArrayList<>();
        for (FabricationRecipe.Cost cost : recipe.costs()) {
            costs.add(new ItemStack(cost.item(), cost.count()));
        }
        // A null condition means the trade has no advancement gate.
        Component condition = null;
        if (recipe.requires().isPresent()) {
            condition = requires(recipe.requires().get());
        }
        rows.computeIfAbsent(npc, unused -> new ArrayList<>())
                .add(new NpcTradeEntry.Row(costs, recipe.levels(), recipe.result().copy(), condition));
    }

    private static MachineEntry.Slot slot(ItemStack stack) {
        return new MachineEntry.Slot(List.of(stack), List.of());
    }

    /**
     * Flattens all pools of the table into one list in pool order; each slot keeps its own pool's
     * roll and chance notes.
     */
    private static List<MachineEntry.Slot> loot(ResourceLocation table) {
        List<MachineEntry.Slot> outputs = new ArrayList<>();
        for (List<MachineEntry.Slot> pool : lootPools(table)) {
            outputs.addAll(pool);
        }
        return outputs;
    }

    /**
     * Reads a loot table as JSON, preferring the table loaded by the integrated server and
     * falling back to the bundled data file.
     */
    private static com.google.gson.JsonObject lootJson(ResourceLocation table) {
        // getSingleplayerServer is null when connected to a dedicated server, so such clients
        // always read the bundled file.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            LootTable loaded = server.reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, table));
            // The server answers LootTable.EMPTY for an id it does not have, so an unknown table
            // also falls through to the bundled file.
            if (loaded != LootTable.EMPTY) {
                com.google.gson.JsonObject json = null;
                // Encoding the loaded table back to JSON lets both sources share one parser; the
                // serialization context gives the codec the server's registry access.
                Optional<com.google.gson.JsonElement> encoded = LootTable.DIRECT_CODEC
                        .encodeStart(server.registryAccess().createSerializationContext(JsonOps.INSTANCE), loaded)
                        .result();
                if (encoded.isPresent() && encoded.get().isJsonObject()) {
                    json = encoded.get().getAsJsonObject();
                }
                if (json != null) {
                    return json;
                }
                ThermalShockReforged.LOGGER.warn("JEI loot table encode failed, falling back to bundled file: {}", table);
            }
        }
        // An id ns:blocks/x maps to /data/ns/loot_table/blocks/x.json on the classpath.
        String path = "/data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json";
        // try-with-resources closes the stream. A missing file or any read or parse error returns
        // null, which lootPools treats as no loot.
        try (InputStream stream = ThermalShockJeiPlugin.class.getResourceAsStream(path)) {
            if (stream == null) {
                ThermalShockReforged.LOGGER.warn("JEI loot table missing: {}", path);
                return null;
            }
            return com.google.gson.JsonParser.parseReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception exception) {
            ThermalShockReforged.LOGGER.warn("JEI loot table read failed: {}", path, exception);
            return null;
        }
    }

    /**
     * Turns each pool's item entries into slots noting the rolls, the weighted chance,
     * the count range and whether the item gets enchanted; other entry types are skipped.
     */
    private static List<List<MachineEntry.Slot>> lootPools(ResourceLocation table) {
        List<List<MachineEntry.Slot>> pools = new ArrayList<>();
        com.google.gson.JsonObject root = lootJson(table);
        // A missing table, or one without a pools array, yields an empty list.
        if (root == null || !root.has("pools")) {
            return pools;
        }
        // One catch covers the whole table. A malformed entry stops parsing at that point, but
        // every pool and slot already added is kept, because each pool's list is added before it
        // is filled.
        try {
            for (com.google.gson.JsonElement poolElement : root.getAsJsonArray("pools")) {
                com.google.gson.JsonObject pool = poolElement.getAsJsonObject();
                // The rolls text, e.g. 1 or 1~3, is shared by every slot of the pool.
                String rolls = range(pool.get("rolls"));
                // The total counts every entry of the pool, item or not, so each item's chance is
                // its share of the whole pool: weights 3 and 1 give 75.0% and 25.0%.
                int totalWeight = 0;
                for (com.google.gson.JsonElement element : pool.getAsJsonArray("entries")) {
                    totalWeight += weight(element.getAsJsonObject());
                }
                List<MachineEntry.Slot> slots = new ArrayList<>();
                pools.add(slots);
                for (com.google.gson.JsonElement element : pool.getAsJsonArray("entries")) {
                    com.google.gson.JsonObject entry = element.getAsJsonObject();
                    // Only entries whose type ends in item, such as minecraft:item, become slots;
                    // other entry types still count toward the total weight.
                    if (!entry.get("type").getAsString().endsWith("item")) {
                        continue;
                    }
                    String count = "1";
                    boolean enchanted = false;
                    if (entry.has("functions")) {
                        for (com.google.gson.JsonElement fn : entry.getAsJsonArray("functions")) {
                            com.google.gson.JsonObject function = fn.getAsJsonObject();
                            String name = function.get("function").getAsString();
                            // A later set_count replaces an earlier one. The suffix match accepts
                            // the function name with or without a namespace.
                            if (name.endsWith("set_count")) {
                                count = range(function.get("count"));
                            }
                            if (name.endsWith("enchant_with_levels")) {
                                enchanted = true;
                            }
                        }
                    }
                    // Takes the upper bound of the count text: "2~5" gives 5 and "3" gives 3. A
                    // bound of zero still shows one item.
                    String max = count.substring(count.lastIndexOf('~') + 1);
                    // An unknown item name makes stack warn and return an empty stack, and the
                    // entry is skipped.
                    ItemStack stack = stack(entry.get("name").getAsString(), String.valueOf(Math.max(1, Integer.parseInt(max))));
                    if (stack.isEmpty()) {
                        continue;
                    }
                    List<Component> notes = new ArrayList<>();
                    notes.add(Component.translatable(KEY + "machine.rolls", rolls));
                    // The chance is printed with one decimal and a literal percent sign.
                    notes.add(Component.translatable(KEY + "machine.roll_chance",
                            String.format(java.util.Locale.ROOT, "%.1f%%", weight(entry) * 100.0 / totalWeight)));
                    // Only a ranged count gets a note; a fixed count already shows as the stack
                    // size.
                    if (count.contains("~")) {
                        notes.add(Component.translatable("jei.thermal_shock_reforged.sickle_harvest.count", count));
                    }
                    if (enchanted) {
                        notes.add(Component.translatable(KEY + "machine.enchanted"));
                    }
                    slots.add(new MachineEntry.Slot(List.of(stack), notes));
                }
            }
        } catch (Exception exception) {
            ThermalShockReforged.LOGGER.warn("JEI loot table parse failed: {}", table, exception);
        }
        return pools;
    }

    /**
     * An entry without a weight counts as 1.
     */
    private static int weight(com.google.gson.JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /**
     * Accepts a plain number, an object with a value field, or a min/max object. For example,
     * {"min":1,"max":3} gives 1~3 and {"min":2,"max":2} gives 2.
     */
    private static String range(com.google.gson.JsonElement element) {
        if (element.isJsonPrimitive() || element.getAsJsonObject().has("value")) {
            return String.valueOf(number(element));
        }
        com.google.gson.JsonObject object = element.getAsJsonObject();
        int min = number(object.get("min"));
        int max = number(object.get("max"));
        return min == max ? String.valueOf(min) : min + "~" + max;
    }

    /**
     * Floats are truncated toward zero, so 2.7 reads as 2.
     */
    private static int number(com.google.gson.JsonElement element) {
        return element.isJsonPrimitive()
                ? (int) element.getAsFloat()
                : (int) element.getAsJsonObject().get("value").getAsFloat();
    }

    /**
     * Wraps the advancement's title in the requires text, used by trade rows and by the lab
     * machinist page.
     */
    private static Component requires(ResourceLocation advancement) {
        return Component.translatable(KEY + "npc_trade.requires", advancementTitle(advancement));
    }

    /**
     * "kiosk" gives the location text with the kiosk structure name. "stardust_garden@natural"
     * gives the natural text with the biome name instead. "lavender_palace@fixed_aqeron" wraps the
     * structure name in the npc_trade.fixed_aqeron text, then in the location text. Only the part
     * right after the first @ is read.
     */
    private static Component location(String location) {
        String[] parts = location.split("@");
        MutableComponent name = Component.translatable("structure.thermal_shock_reforged." + parts[0]);
        if (parts.length == 1) {
            return Component.translatable(KEY + "npc_trade.location", name);
        }
        if (parts[1].equals("natural")) {
            return Component.translatable(KEY + "npc_trade.natural", Component.translatable("biome.thermal_shock_reforged." + parts[0]));
        }
        return Component.translatable(KEY + "npc_trade.location", Component.translatable(KEY + "npc_trade." + parts[1], name));
    }

    /**
     * Short builder for the [item, amount] pairs in CROPS.
     */
    private static String[] d(String item, String amount) {
        return new String[]{item, amount};
    }

    /**
     * A chance note for "N%", a count note for "min-max", and no note for a plain count.
     */
    private static Component note(String amount) {
        // "60%" keeps its text, "1-3" becomes 1~3 to match the other count notes, and "2" returns
        // null.
        if (amount.endsWith("%")) {
            return Component.translatable("jei.thermal_shock_reforged.sickle_harvest.chance", amount);
        }
        if (amount.contains("-")) {
            return Component.translatable("jei.thermal_shock_reforged.sickle_harvest.count", amount.replace("-", "~"));
        }
        return null;
    }

    /**
     * Resolves an item id (this mod's namespace when unqualified) to a stack sized by the
     * upper bound of the amount; chances give a single item and unknown ids an empty stack.
     */
    private static ItemStack stack(String id, String amount) {
        // An id with a colon keeps its own namespace, e.g. minecraft:gunpowder.
        ResourceLocation key = id.contains(":")
                ? ResourceLocation.parse(id)
                : ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id);
        // The item registry answers AIR for an unknown id, which is how a missing item is detected
        // here.
        Item item = BuiltInRegistries.ITEM.get(key);
        if (item == Items.AIR) {
            ThermalShockReforged.LOGGER.warn("JEI sickle harvest item missing: {}", key);
            return ItemStack.EMPTY;
        }
        // The count is the last number of the amount: "1-3" gives 3, "2" gives 2, and "60%" keeps
        // 1. A non-numeric amount makes parseInt throw.
        int count = 1;
        if (!amount.endsWith("%")) {
            String[] parts = amount.split("-");
            count = Integer.parseInt(parts[parts.length - 1]);
        }
        return new ItemStack(item, count);
    }

    /**
     * Ties a machine category's recipe type to its catalyst block ids and its layout.
     */
    private record Machine(RecipeType<MachineEntry> type, List<String> blocks, MachineCategory.Layout layout) {
    }

    /**
     * Resolves each id as a single item, keeping order and dropping unknown ids, so the result can
     * be shorter than the input or empty.
     */
    private static List<ItemStack> stacks(List<String> ids) {
        List<ItemStack> result = new ArrayList<>();
        for (String id : ids) {
            ItemStack stack = stack(id, "1");
            if (!stack.isEmpty()) {
                result.add(stack);
            }
        }
        return result;
    }

    /**
     * A harvestable plant, the biomes it grows in naturally, and its drops per sickle tier
     * as {@code [item, amount]} pairs.
     */
    private record Crop(List<String> plant, List<String> biomes,
                        List<String[]> base, List<String[]> claw, List<String[]> stratosilver) {
        /**
         * Always returns three lists, which the tier loop in registerRecipes indexes 0 to 2.
         */
        List<List<String[]>> tiers() {
            return List.of(base, claw, stratosilver);
        }
    }
}
