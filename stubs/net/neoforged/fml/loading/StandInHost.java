// Stand-in for NeoForge's loader (FML) and the game's start: does the host's part for one mod and no more.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import software.bernie.geckolib.cache.GeckoLibCache;

public final class StandInHost {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The game's own registry order (the registries a mod's entries may need come first); the rest follow in bootstrap order. */
    private static final List<String> VANILLA_ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type", "item",
            "potion", "particle_type", "block_entity_type", "menu", "recipe_type", "recipe_serializer", "attribute",
            "point_of_interest_type", "loot_function_type", "loot_condition_type", "worldgen/feature", "worldgen/structure_processor",
            "creative_mode_tab", "data_component_type", "armor_material");
    /**
     * Only the first modId in the file is taken, so a second mod entry in the same mods.toml is
     * never loaded, as FML would load it.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    /** The game's own tags (data/minecraft/tags/<registry>/<tag>.json) that the stand-in reads, with the game's entries the stand-in has. */
    private static final Map<String, List<String>> GAME_TAGS = Map.of(
            "fluid/water", List.of("water", "flowing_water"),
            "damage_type/bypasses_invulnerability", List.of("out_of_world", "generic_kill"),
            "damage_type/bypasses_resistance", List.of("out_of_world", "generic_kill"),
            "damage_type/bypasses_effects", List.of("starve"),
            "damage_type/bypasses_armor", List.of("on_fire", "drown", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "magic",
                    "indirect_magic", "out_of_world", "generic_kill"),
            "damage_type/is_fire", List.of("in_fire", "on_fire", "lava", "unattributed_fireball"),
            "damage_type/no_knockback", List.of("explosion", "player_explosion", "in_fire", "lightning_bolt", "on_fire", "lava", "drown", "starve",
                    "cactus", "fall", "out_of_world", "generic", "magic", "wither", "dragon_breath", "freeze", "generic_kill"));

    public final String modId;
    /** Every file in the class-path root that holds the mod's neoforge.mods.toml. */
    private final List<String> files;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final Map<ResourceLocation, Integer> registered = new LinkedHashMap<>();
    public final Map<String, Integer> clientRegistrations = new LinkedHashMap<>();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
    public final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    public final RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
    public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    public final RegisterClientExtensionsEvent extensions = new RegisterClientExtensionsEvent();
    public final RegisterColorHandlersEvent.Item itemColors = new RegisterColorHandlersEvent.Item();
    public final RegisterDimensionSpecialEffectsEvent dimensionEffects = new RegisterDimensionSpecialEffectsEvent();
    public final RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
    /** How many files of each kind the data-pack load took in. */
    public final Map<String, Integer> dataPack = new LinkedHashMap<>();
    public Object mod;
    public MinecraftServer server;

    private StandInHost(String modId, List<String> files) {
        this.modId = modId;
        this.files = files;
        this.container = new ModContainer(modId, modBus);
    }

    /** Loads the mod found on the class path (by its META-INF/neoforge.mods.toml), then starts a server that ticks `ticks` times. */
    public static StandInHost start(int ticks) throws Exception {
        StandInMixinService.launch();
        // FML finds mods through its locators and parses the TOML itself; this takes the first
        // neoforge.mods.toml the class loader gives.
        URL toml = StandInHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml on the class path");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = MOD_ID.matcher(text);
        if (!m.find()) throw new IllegalStateException("no modId in " + toml);
        StandInHost host = new StandInHost(m.group(1), files(toml));
        host.load(classes(host.files));
        host.startServer(ticks);
        return host;
    }

    private void load(List<Class<?>> classes) throws Exception {
        BuiltInRegistries.bootStrap();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class"));
        // This accepts only a public constructor taking exactly (IEventBus, ModContainer) and
        // throws NoSuchMethodException otherwise, though FML also accepts other parameter lists
        // such as one including Dist.
        Constructor<?> constructor = modClass.getConstructor(IEventBus.class, ModContainer.class);
        mod = constructor.newInstance(modBus, container);
        // as FML does after construction: the @EventBusSubscriber classes of this mod, client ones too (one process plays both sides)
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            // A subscriber limited to DEDICATED_SERVER is skipped, because this process counts as
            // the client.
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        // as NeoForge's config tracker does after construction: the STARTUP and COMMON configs, from config/ in the run folder
        ConfigTracker.loadConfigs(container.getConfigs(), ModConfig.Type.STARTUP);
        ConfigTracker.loadConfigs(container.getConfigs(), ModConfig.Type.COMMON);
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        registries.sort(Comparator.comparingInt(r -> {
            ResourceLocation id = r.key().location();
            int i = id.getNamespace().equals("minecraft") ? VANILLA_ORDER.indexOf(id.getPath()) : -1;
            return i < 0 ? VANILLA_ORDER.size() : i;
        }));
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
            int own = (int) registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            if (own > 0) registered.put(registry.key().location(), own);
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterSpawnPlacementsEvent(SpawnPlacements.DATA_BY_TYPE));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // This is posted on the calling thread, where FML runs the common setup on its worker
        // threads.
        modBus.post(new FMLCommonSetupEvent());
        // the client's start: its configs, then extensions, keys, colors, particles, screens, dimension effects, reload listeners, setup, then renderers
        ConfigTracker.loadConfigs(container.getConfigs(), ModConfig.Type.CLIENT);
        for (Event event : List.of(extensions, keys, itemColors, particles, screens, dimensionEffects, reloadListeners, new FMLClientSetupEvent(),
                layers, renderers)) {
            modBus.post(event);
        }
        // the client's resource reload: GeckoLib's models and animations, the descriptions of the sprite-set particles, then the
        // listeners registered on RegisterClientReloadListenersEvent
        ResourceManager assets = resources("assets/");
        // These reloads run one after another on this thread, where the game runs reload listeners
        // as staged asynchronous work.
        GeckoLibCache.reload(assets);
        Minecraft.getInstance().particleEngine.reload(assets, particles.getSpriteSets().keySet());
        for (PreparableReloadListener listener : reloadListeners.getListeners()) listener.reloadNow(assets);
        // These counts cover every registration, the mod's own or any other.
        clientRegistrations.put("entity renderers", renderers.getEntityRenderers().size());
        clientRegistrations.put("block entity renderers", renderers.getBlockEntityRenderers().size());
        clientRegistrations.put("layer definitions", layers.getLayerDefinitions().size());
        clientRegistrations.put("menu screens", screens.getScreens().size());
        clientRegistrations.put("particle providers", particles.getSpriteSets().size());
        clientRegistrations.put("key mappings", keys.getKeyMappings().size());
        clientRegistrations.put("item extensions", ClientExtensionsManager.ITEM_EXTENSIONS.size());
        clientRegistrations.put("block extensions", ClientExtensionsManager.BLOCK_EXTENSIONS.size());
        clientRegistrations.put("mob effect extensions", ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.size());
        clientRegistrations.put("fluid type extensions", ClientExtensionsManager.FLUID_TYPE_EXTENSIONS.size());
        clientRegistrations.put("item colors", itemColors.getItemColors().size());
        clientRegistrations.put("dimension effects", dimensionEffects.getEffects().size());
        clientRegistrations.put("reload listeners", reloadListeners.getListeners().size());
    }

    private void startServer(int ticks) throws IOException {
        // the server's registries: the built-in ones and the data pack's (the game's own entries, then the mod's data/*/<registry>/*.json)
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        // Only message_id and exhaustion are read, while the game's damage type also decodes its
        // scaling, effects and death message type.
        DamageTypes.bootstrap(damageTypes::register);
        load("damage_type", (id, json) -> damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
        MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        // The overworld's type is fixed here: skylight, no ceiling, natural, scale 1, min_y -64,
        // height and logical height 384, no ambient light.
        dimensionTypes.register(ResourceKey.create(Registries.DIMENSION_TYPE, Level.OVERWORLD.location()),
                new DimensionType(true, false, false, true, 1.0D, -64, 384, 384, 0.0F));
        // Only these nine fields are read, and other dimension type fields in the file are
        // ignored.
        load("dimension_type", (id, json) -> dimensionTypes.register(ResourceKey.create(Registries.DIMENSION_TYPE, id), new DimensionType(
                json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(), json.get("ultrawarm").getAsBoolean(),
                json.get("natural").getAsBoolean(), json.get("coordinate_scale").getAsDouble(), json.get("min_y").getAsInt(),
                json.get("height").getAsInt(), json.get("logical_height").getAsInt(), json.get("ambient_light").getAsFloat())));
        // biomes: the game's own that a shipped flat dimension may name, then the mod's; each keeps its temperature
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        // the_void is the only game biome here, unlike the game's full biome registry, so a file
        // naming another game biome fails and is skipped.
        biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("the_void")), new Biome(0.5F));
        // Each biome keeps only its temperature.
        load("worldgen/biome", (id, json) -> biomes.register(ResourceKey.create(Registries.BIOME, id), new Biome(json.get("temperature").getAsFloat())));
        MappedRegistry<ConfiguredFeature<?, ?>> configuredFeatures = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
        load("worldgen/configured_feature", (id, json) -> configuredFeatures.register(ResourceKey.create(Registries.CONFIGURED_FEATURE, id),
                ConfiguredFeature.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()));
        MappedRegistry<PlacedFeature> placedFeatures = new MappedRegistry<>(Registries.PLACED_FEATURE);
        load("worldgen/placed_feature", (id, json) -> placedFeatures.register(ResourceKey.create(Registries.PLACED_FEATURE, id),
                new PlacedFeature(holders(configuredFeatures, json.get("feature")).get(0))));
        // the story structures: a jigsaw's start pool and biomes, and each set's structures and random
        // spread; with no chunk generation the other fields are not kept
        MappedRegistry<StructureTemplatePool> templatePools = new MappedRegistry<>(Registries.TEMPLATE_POOL);
        load("worldgen/template_pool", (id, json) -> templatePools.register(ResourceKey.create(Registries.TEMPLATE_POOL, id), new StructureTemplatePool()));
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        // Only minecraft:jigsaw structures load here; any other type throws and the file is logged
        // and skipped, though the game decodes many structure types.
        load("worldgen/structure", (id, json) -> structures.register(ResourceKey.create(Registries.STRUCTURE, id), switch (json.get("type").getAsString()) {
            case "minecraft:jigsaw" -> new JigsawStructure(HolderSet.direct(holders(biomes, json.get("biomes"))),
                    holders(templatePools, json.get("start_pool")).get(0));
            default -> throw new IllegalArgumentException("Unknown structure type " + json.get("type"));
        }));
        MappedRegistry<StructureSet> structureSets = new MappedRegistry<>(Registries.STRUCTURE_SET);
        load("worldgen/structure_set", (id, json) -> {
            JsonObject placement = json.getAsJsonObject("placement");
            // Only random_spread placement is read here; a concentric_rings set, which the game
            // supports, is logged and skipped.
            if (!placement.get("type").getAsString().equals("minecraft:random_spread")) throw new IllegalArgumentException("Unknown placement type " + placement.get("type"));
            structureSets.register(ResourceKey.create(Registries.STRUCTURE_SET, id), new StructureSet(json.getAsJsonArray("structures").asList().stream()
                    .map(JsonElement::getAsJsonObject).map(entry -> new StructureSet.StructureSelectionEntry(
                            holders(structures, entry.get("structure")).get(0), entry.get("weight").getAsInt())).toList(),
                    new RandomSpreadStructurePlacement(placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(), placement.get("salt").getAsInt())));
        });
        MappedRegistry<JukeboxSong> songs = new MappedRegistry<>(Registries.JUKEBOX_SONG);
        // A description is either a translatable object or a plain string; other text component
        // forms fail here.
        load("jukebox_song", (id, json) -> songs.register(ResourceKey.create(Registries.JUKEBOX_SONG, id), new JukeboxSong(
                holders(BuiltInRegistries.SOUND_EVENT, json.get("sound_event")).get(0), json.get("description").isJsonObject()
                        ? Component.translatable(json.getAsJsonObject("description").get("translate").getAsString())
                        : Component.literal(json.get("description").getAsString()),
                json.get("length_in_seconds").getAsFloat(), json.get("comparator_output").getAsInt())));
        MappedRegistry<Registry<?>> registries = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
        BuiltInRegistries.REGISTRY.entrySet().forEach(e -> register(registries, e.getKey().location(), e.getValue()));
        for (Registry<?> registry : List.of(damageTypes, dimensionTypes, biomes, configuredFeatures, placedFeatures, templatePools, structures,
                structureSets, songs)) {
            register(registries, registry.key().location(), registry);
        }
        // the data pack's tags: the game's own that the stand-in reads (GAME_TAGS), merged with the mod's
        for (Registry<?> registry : registries) bindTags(registry);
        // NeoForge's biome modifiers, applied to the biomes they name once the tags are bound
        load("neoforge/biome_modifier", (id, json) -> modifyBiomes(json, biomes, placedFeatures));
        server = new MinecraftServer(RegistryAccess.fromRegistryOfRegistries(registries));
        // as the server's start does before its levels: the SERVER configs, from the world's serverconfig/
        ConfigTracker.loadConfigs(container.getConfigs(), ModConfig.Type.SERVER);
        // the reloadable part of the data pack, as the game loads it before making the levels
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        load("recipe", (id, json) -> recipes.add(RecipeManager.fromJson(id, json, server.registryAccess())));
        server.getRecipeManager().replaceRecipes(recipes);
        load("loot_table", (id, json) -> server.reloadableRegistries().addLootTable(ResourceKey.create(Registries.LOOT_TABLE, id),
                LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()));
        load("advancement", (id, json) -> server.getAdvancements().add(new AdvancementHolder(id, advancement(json))));
        server.getStructureManager().onResourceManagerReload(dataPackResources());
        PrimaryLevelData data = new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false);
        // the overworld: its constructor adds it to the server and posts LevelEvent.Load, before the first tick
        new ServerLevel(server, Level.OVERWORLD, dimensionTypes.get(Level.OVERWORLD.location()), data, 0L, true);
        // then each shipped dimension (data/<ns>/dimension/<id>.json): its type, the biomes its generator's biome source names, and the
        // overworld's level data (game rules, time and weather), whose time the overworld advances, as the game's derived level data does
        load("dimension", (id, json) -> new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, id),
                dimensionTypes.getOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.parse(json.get("type").getAsString()))),
                data, 0L, false, biomes(json.getAsJsonObject("generator"), biomes)));
        // This is posted after the levels are made, while the game registers commands during the
        // data pack load, before any level exists.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.ALL,
                CommandBuildContext.simple(server.registryAccess())));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // Ticks run back to back because the time check always answers true, unlike the game's
        // loop, which waits out each tick.
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /**
     * Binds the registry's tags, data/<ns>/tags/<registry>/<path>.json merged with the game's own (GAME_TAGS), as loading the
     * data pack reads them; a #tag entry brings in that tag's entries.
     */
    private <T> void bindTags(Registry<T> registry) throws IOException {
        Map<TagKey<T>, List<String>> entries = new HashMap<>();
        String path = registry.key().location().getPath();
        GAME_TAGS.forEach((tag, ids) -> {
            if (!tag.startsWith(path + "/")) return;
            entries.put(TagKey.create(registry.key(), ResourceLocation.withDefaultNamespace(tag.substring(path.length() + 1))),
                    new ArrayList<>(ids.stream().map(id -> "minecraft:" + id).toList()));
        });
        // The replace and required flags of a tag file are ignored, so entries are always appended
        // to the game's and any unknown id is silently dropped.
        for (Map.Entry<ResourceLocation, Resource> file : jsonFiles("tags/" + path).entrySet()) {
            List<String> ids = entries.computeIfAbsent(TagKey.create(registry.key(), file.getKey()), t -> new ArrayList<>());
            for (JsonElement value : read(file.getValue()).getAsJsonArray("values")) {
                ids.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
        }
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        for (TagKey<T> tag : entries.keySet()) resolve(registry, tag, entries, tags);
        if (!tags.isEmpty() && registry instanceof MappedRegistry<T> mapped) mapped.bindTags(tags);
    }

    private static <T> List<Holder<T>> resolve(Registry<T> registry, TagKey<T> tag, Map<TagKey<T>, List<String>> entries,
                                               Map<TagKey<T>, List<Holder<T>>> tags) {
        // A tag already being resolved returns its partial list, so a cycle of #tag entries ends
        // there.
        if (tags.containsKey(tag) || !entries.containsKey(tag)) return tags.getOrDefault(tag, List.of());
        List<Holder<T>> holders = new ArrayList<>();
        tags.put(tag, holders);
        for (String id : entries.get(tag)) {
            if (id.startsWith("#")) holders.addAll(resolve(registry, TagKey.create(registry.key(), ResourceLocation.parse(id.substring(1))), entries, tags));
            else registry.getHolder(ResourceLocation.parse(id)).ifPresent(holders::add);
        }
        return holders;
    }

    /**
     * Reads each data/<ns>/<folder>/<path>.json into the loader under the id <ns>:<path>; a file that fails to decode
     * is logged with its id and skipped, as the game's data-pack load does.
     */
    private void load(String folder, BiConsumer<ResourceLocation, JsonObject> loader) {
        int loaded = 0;
        for (Map.Entry<ResourceLocation, Resource> file : jsonFiles(folder).entrySet()) {
            try {
                loader.accept(file.getKey(), read(file.getValue()));
                loaded++;
            } catch (Exception e) {
                LOGGER.error("Couldn't load {} {}: {}", folder, file.getKey(), e.getMessage());
            }
        }
        dataPack.put(folder, loaded);
    }

    /** The data pack's data/<ns>/<folder>/<path>.json files by the id <ns>:<path>. */
    private Map<ResourceLocation, Resource> jsonFiles(String folder) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        // Only files among the mod's own class-path root are seen, with no game data or other
        // packs.
        dataPackResources().listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> found.put(
                file.withPath(file.getPath().substring(folder.length() + 1, file.getPath().length() - 5)), resource));
        return found;
    }

    /** One id, a list of ids or a "#tag", as the game's files name a registry's entries. */
    private static <T> List<Holder<T>> holders(Registry<T> registry, JsonElement json) {
        if (json.isJsonArray()) return json.getAsJsonArray().asList().stream().flatMap(e -> holders(registry, e).stream()).toList();
        String id = json.getAsString();
        if (id.startsWith("#")) return registry.getTag(TagKey.create(registry.key(), ResourceLocation.parse(id.substring(1)))).orElseThrow(
                () -> new IllegalArgumentException("Unknown tag " + id)).stream().toList();
        return List.of(registry.getHolderOrThrow(ResourceKey.create(registry.key(), ResourceLocation.parse(id))));
    }

    /** A dimension generator's biomes: a flat generator's one, or its biome source's (a fixed biome, or a checkerboard's list). */
    private static List<Holder<Biome>> biomes(JsonObject generator, Registry<Biome> biomes) {
        if (generator.has("settings") && generator.get("settings").isJsonObject() && generator.getAsJsonObject("settings").has("biome")) {
            return holders(biomes, generator.getAsJsonObject("settings").get("biome"));
        }
        JsonObject source = generator.getAsJsonObject("biome_source");
        return holders(biomes, source.has("biome") ? source.get("biome") : source.get("biomes"));
    }

    /** A neoforge:add_features or neoforge:add_spawns biome modifier, applied as NeoForge applies them when the server starts. */
    private static void modifyBiomes(JsonObject json, Registry<Biome> biomes, Registry<PlacedFeature> placedFeatures) {
        List<Holder<Biome>> targets = holders(biomes, json.get("biomes"));
        switch (json.get("type").getAsString()) {
            case "neoforge:add_features" -> {
                List<Holder<PlacedFeature>> features = holders(placedFeatures, json.get("features"));
                String step = json.get("step").getAsString();
                targets.forEach(biome -> features.forEach(feature -> biome.value().getGenerationSettings().addFeature(step, feature)));
            }
            case "neoforge:add_spawns" -> {
                JsonElement spawners = json.get("spawners");
                List<MobSpawnSettings.SpawnerData> spawns = (spawners.isJsonArray() ? spawners.getAsJsonArray().asList() : List.of(spawners)).stream()
                        .map(JsonElement::getAsJsonObject).map(spawn -> new MobSpawnSettings.SpawnerData(
                                holders(BuiltInRegistries.ENTITY_TYPE, spawn.get("type")).get(0).value(), spawn.get("weight").getAsInt(),
                                spawn.get("minCount").getAsInt(), spawn.get("maxCount").getAsInt())).toList();
                targets.forEach(biome -> spawns.forEach(biome.value().getMobSettings()::addSpawn));
            }
            default -> throw new IllegalArgumentException("Unknown biome modifier type " + json.get("type"));
        }
    }

    /** An advancement file: its parent and its criteria by name (all of which it needs), each a trigger id and its conditions. */
    private static Advancement advancement(JsonObject json) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").asMap().forEach((name, criterion) -> criteria.put(name, new Criterion(
                ResourceLocation.parse(criterion.getAsJsonObject().get("trigger").getAsString()),
                criterion.getAsJsonObject().has("conditions") ? criterion.getAsJsonObject().getAsJsonObject("conditions") : new JsonObject())));
        if (criteria.isEmpty()) throw new IllegalArgumentException("Advancement criteria cannot be empty");
        // Only the parent and criteria are kept, so display, rewards and requirements in the file
        // are ignored.
        return new Advancement(Optional.ofNullable(json.get("parent")).map(parent -> ResourceLocation.parse(parent.getAsString())), criteria);
    }

    private ResourceManager dataPackResources() {
        return resources("data/");
    }

    /** A pack (the data pack "data/", the client's "assets/") as the game's resource manager sees it: <pack><ns>/<path> among the mod's files, by the id <ns>:<path>. */
    private ResourceManager resources(String pack) {
        return new ResourceManager() {
            @Override public Optional<Resource> getResource(ResourceLocation id) {
                return Optional.of(pack + id.getNamespace() + "/" + id.getPath()).filter(files::contains).map(this::resource);
            }

            @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
                Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
                for (String file : files) {
                    int slash = file.indexOf('/', pack.length());
                    if (!file.startsWith(pack) || slash < 0 || !file.startsWith(path + "/", slash + 1)) continue;
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.substring(pack.length(), slash), file.substring(slash + 1));
                    if (filter.test(id)) found.put(id, resource(file));
                }
                return found;
            }

            private Resource resource(String file) {
                // Every resource reports the mod id as its pack.
                return new Resource(modId, () -> StandInHost.class.getClassLoader().getResourceAsStream(file));
            }
        };
    }

    private static JsonObject read(Resource resource) throws IOException {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void register(MappedRegistry<Registry<?>> registries, ResourceLocation id, Registry<?> registry) {
        registries.register(ResourceKey.create(registries.key(), id), registry);
    }

    public void print(PrintStream out) {
        out.println("Loaded mod " + modId + " (" + mod.getClass().getName() + "), " + subscribers.size() + " @EventBusSubscriber classes");
        registered.forEach((registry, n) -> out.println("  registry " + registry + ": " + n));
        clientRegistrations.forEach((what, n) -> out.println("  client " + what + ": " + n));
        container.getConfigs().forEach(config -> out.println("  config " + config.getType() + ": " + config.getFullPath()));
        out.println("Data pack loaded: " + String.join(", ", dataPack.entrySet().stream().map(e -> e.getValue() + " " + e.getKey()).toList()));
        List<String> levels = new ArrayList<>();
        server.getAllLevels().forEach(level -> levels.add(level.dimension().location().toString()));
        out.println("Server ticked " + server.getTickCount() + " times; " + levels.size() + " levels: " + String.join(", ", levels));
    }

    /** Every file in the class-path root (folder or jar) that holds the mod's neoforge.mods.toml. */
    private static List<String> files(URL toml) throws IOException, URISyntaxException {
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                return jar.stream().map(e -> e.getName()).toList();
            }
        }
        Path root = Paths.get(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
        }
    }

    /** The classes among those files, loaded without running them. */
    private static List<Class<?>> classes(List<String> files) {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = StandInHost.class.getClassLoader();
        for (String name : files) {
            if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
            try {
                // FML reads annotations from bytecode without loading classes; here each class is
                // loaded but left uninitialized, so a static initializer cannot run during the
                // scan.
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that can't load here is not one the loader could scan either
            }
        }
        return classes;
    }

    public static void main(String[] args) throws Exception {
        // With no argument the server ticks 5 times.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 5).print(System.out);
    }
}
