// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the server's registries, players, advancements and tick counter; levels are added by the host.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess.Frozen registryAccess;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Commands commands;
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager(null);
    private RecipeManager recipeManager;
    private final PotionBrewing potionBrewing;

    public MinecraftServer(RegistryAccess.Frozen registryAccess) {
        this.registryAccess = registryAccess;
        this.commands = new Commands(Commands.CommandSelection.ALL, CommandBuildContext.simple(registryAccess));
        // the brewing rules, built at start as the game does (posting RegisterBrewingRecipesEvent)
        this.potionBrewing = PotionBrewing.bootstrap(FeatureFlags.DEFAULT_FLAGS, registryAccess);
    }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public Commands getCommands() { return commands; }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** Adds a level to the server (what creating the levels does in the game); ServerLevel's constructor calls it. */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public StructureTemplateManager getStructureManager() { return structureTemplateManager; }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess);
        return recipeManager;
    }

    public PotionBrewing potionBrewing() { return potionBrewing; }

    public int getTickCount() { return tickCount; }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** One server tick: ServerTickEvent.Pre, the tick counter, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        // Only levels tick here, while the game's tick also ticks the connection, the player list
        // and functions, and handles autosaving.
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
}
