// Stand-in for NeoForge's loader (FML) and the game's start: does the host's part for one mod and no more.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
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
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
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

public final class StandInHost {
    /** The game's own registry order (the registries a mod's entries may need come first); the rest follow in bootstrap order. */
    private static final List<String> VANILLA_ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type", "item",
            "potion", "particle_type", "block_entity_type", "menu", "recipe_type", "recipe_serializer", "attribute",
            "point_of_interest_type", "loot_function_type", "loot_condition_type", "worldgen/feature", "worldgen/structure_processor",
            "creative_mode_tab", "data_component_type", "armor_material");
    private static final Pattern DAMAGE_TYPE_FILE = Pattern.compile("data/([^/]+)/damage_type/([^/]+)\\.json");
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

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
        Constructor<?> constructor = modClass.getConstructor(IEventBus.class, ModContainer.class);
        mod = constructor.newInstance(modBus, container);
        // as FML does after construction: the @EventBusSubscriber classes of this mod, client ones too (one process plays both sides)
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().map(r -> (Registry<?>) r).toList());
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
        modBus.post(new RegisterSpawnPlacementsEvent(new HashMap<EntityType<?>, SpawnPlacements.Data>()));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        // the client's start: extensions, keys, colors, particles, screens, dimension effects, reload listeners, setup, then renderers
        for (Event event : List.of(extensions, keys, itemColors, particles, screens, dimensionEffects, reloadListeners, new FMLClientSetupEvent(),
                layers, renderers)) {
            modBus.post(event);
        }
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
        // the server's registries: the built-in ones and the data-pack damage types (the game's own, then the mod's data/*/damage_type/*.json)
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes::register);
        for (String file : files) {
            Matcher d = DAMAGE_TYPE_FILE.matcher(file);
            if (!d.matches()) continue;
            JsonObject json = read(file);
            damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(d.group(1), d.group(2))),
                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
        MappedRegistry<Registry<?>> registries = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
        BuiltInRegistries.REGISTRY.entrySet().forEach(e -> register(registries, e.getKey().location(), e.getValue()));
        register(registries, Registries.DAMAGE_TYPE.location(), damageTypes);
        // the data-pack worldgen structures: none are shipped, so the registry is there but empty
        register(registries, Registries.STRUCTURE.location(), new MappedRegistry<>(Registries.STRUCTURE));
        // the data pack's tags: the game's own fluid tag the world reads (data/minecraft/tags/fluid/water.json), then the mod's
        Map<TagKey<Fluid>, List<Holder<Fluid>>> fluidTags = shippedTags(BuiltInRegistries.FLUID);
        fluidTags.computeIfAbsent(FluidTags.WATER, t -> new ArrayList<>())
                .addAll(List.of(Fluids.WATER.builtInRegistryHolder(), Fluids.FLOWING_WATER.builtInRegistryHolder()));
        bind(BuiltInRegistries.FLUID, fluidTags);
        for (Registry<?> registry : registries) {
            if (registry != BuiltInRegistries.FLUID) bindShippedTags(registry);
        }
        server = new MinecraftServer(RegistryAccess.fromRegistryOfRegistries(registries));
        PrimaryLevelData data = new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false);
        // the overworld: its constructor adds it to the server and posts LevelEvent.Load, before the first tick
        new ServerLevel(server, Level.OVERWORLD, new DimensionType(true, false, false, true, 1.0D, -64, 384, 384, 0.0F), data, 0L, true);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.ALL,
                CommandBuildContext.simple(server.registryAccess())));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /** The tags of data/<ns>/tags/<registry>/<path>.json among the mod's files, as loading the data pack reads them. */
    public <T> Map<TagKey<T>, List<Holder<T>>> shippedTags(Registry<T> registry) throws IOException {
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        String dir = "/tags/" + registry.key().location().getPath() + "/";
        for (String file : files) {
            int at = file.indexOf(dir);
            if (!file.startsWith("data/") || !file.endsWith(".json") || at < 0 || file.indexOf('/', 5) != at) continue;
            TagKey<T> tag = TagKey.create(registry.key(), ResourceLocation.fromNamespaceAndPath(file.substring(5, at),
                    file.substring(at + dir.length(), file.length() - 5)));
            List<Holder<T>> holders = tags.computeIfAbsent(tag, t -> new ArrayList<>());
            for (JsonElement value : read(file).getAsJsonArray("values")) {
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (!id.startsWith("#")) registry.getHolder(ResourceLocation.parse(id)).ifPresent(holders::add);
            }
        }
        return tags;
    }

    private <T> void bindShippedTags(Registry<T> registry) throws IOException {
        bind(registry, shippedTags(registry));
    }

    private static <T> void bind(Registry<T> registry, Map<TagKey<T>, List<Holder<T>>> tags) {
        if (!tags.isEmpty() && registry instanceof MappedRegistry<T> mapped) mapped.bindTags(tags);
    }

    private static JsonObject read(String file) throws IOException {
        try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream(file)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void register(MappedRegistry<Registry<?>> registries, ResourceLocation id, Registry<?> registry) {
        registries.register(ResourceKey.create(registries.key(), id), registry);
    }

    public void print(PrintStream out) {
        out.println("Loaded mod " + modId + " (" + mod.getClass().getName() + "), " + subscribers.size() + " @EventBusSubscriber classes");
        registered.forEach((registry, n) -> out.println("  registry " + registry + ": " + n));
        clientRegistrations.forEach((what, n) -> out.println("  client " + what + ": " + n));
        out.println("Server ticked " + server.getTickCount() + " times; levels: " + server.overworld().dimension().location());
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
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that can't load here is not one the loader could scan either
            }
        }
        return classes;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 5).print(System.out);
    }
}
