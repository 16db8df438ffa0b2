package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.minecraft.client.model.CodModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** The client side as the game builds it for the mod's renderers: the registered providers, a render context, a frame. */
public final class ClientRig {
    private ClientRig() {}

    /** The renderer context the game hands providers: the dispatcher and every baked layer (the vanilla cod one and the mod's). */
    public static EntityRendererProvider.Context context() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        // The vanilla cod layer is put in before the mod's. A mod layer with the same key would
        // replace it.
        roots.put(ModelLayers.COD, CodModel.createBodyLayer());
        // Each definition is baked anew for every context.
        ModHost.get().layers.getLayerDefinitions().forEach((layer, definition) -> roots.put(layer, definition.get()));
        return new EntityRendererProvider.Context(Minecraft.getInstance().getEntityRenderDispatcher(), new EntityModelSet(roots),
                Minecraft.getInstance().font);
    }

    /** The renderer the registered provider makes for that entity type. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) ModHost.get().renderers.getEntityRenderers().get(type);
        // Fails with the type named, rather than a null error later.
        if (provider == null) throw new AssertionError("no renderer registered for " + type);
        return provider.create(context());
    }

    /** The renderer the registered provider makes for that block entity type. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> renderer(BlockEntityType<T> type) {
        BlockEntityRendererProvider<T> provider = (BlockEntityRendererProvider<T>) ModHost.get().renderers.getBlockEntityRenderers().get(type);
        if (provider == null) throw new AssertionError("no renderer registered for " + type);
        EntityRendererProvider.Context context = context();
        // The block entity context shares the entity context's model set and font.
        return provider.create(new BlockEntityRendererProvider.Context(context.getModelSet(), context.getFont()));
    }

    /** The GeckoLib model of the block renderer registered for that block entity type. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity & GeoAnimatable> GeoModel<T> blockModel(BlockEntityType<T> type) {
        return ((GeoBlockRenderer<T>) renderer(type)).getGeoModel();
    }

    /** The GeckoLib model of the item renderer the item's client extension hands out. */
    @SuppressWarnings("unchecked")
    public static <T extends Item & GeoAnimatable> GeoModel<T> itemModel(T item) {
        return ((GeoItemRenderer<T>) ClientExtensionsManager.ITEM_EXTENSIONS.get(item).getCustomRenderer()).getGeoModel();
    }

    /** The geo.json file the registered renderer's GeckoLib model names for a fresh entity of that type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ResourceLocation geoFile(EntityType<?> type) {
        EntityRenderer renderer = renderer(type);
        // Raw types, because entity(type) is not known to be GeoAnimatable. Other renderers fail
        // the cast.
        return ((GeoEntityRenderer) renderer).getGeoModel().getModelResource((GeoAnimatable) entity(type));
    }

    /** A fresh entity of that type in the overworld (not added), at a far-away spot. */
    public static <T extends Entity> T entity(EntityType<T> type) {
        // Created but not added to the level. 9000, 80, 9000 is far from the spawn area.
        T entity = type.create(ModHost.level());
        entity.setPos(9000, 80, 9000);
        return entity;
    }

    /** Makes the entity look up or down by that pitch (degrees), this tick and the last. */
    public static <T extends Entity> T pitched(T entity, float pitch) {
        // Both are set so a render at any partial tick sees the same pitch.
        entity.setXRot(pitch);
        entity.xRotO = pitch;
        return entity;
    }

    /** Renders one frame of the entity; returns the render types whose buffers were asked for. */
    public static <T extends Entity> List<RenderType> render(EntityRenderer<T> renderer, T entity) {
        List<RenderType> types = new ArrayList<>();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(new ByteBufferBuilder(256));
        // Every buffer request is recorded in order, repeats included, at the entity's own yaw and
        // partial tick 0.
        renderer.render(entity, entity.getYRot(), 0, new PoseStack(), type -> {
            types.add(type);
            return buffers.getBuffer(type);
        }, 0xF000F0);
        return types;
    }

    /** The client's copy of the overworld (made once, set as the client's level). */
    public static ClientLevel clientLevel() {
        Minecraft minecraft = Minecraft.getInstance();
        // Made only on the first call. After that it returns whatever minecraft.level holds, so
        // callers that swap it must restore it.
        if (minecraft.level == null) {
            minecraft.level = new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), Level.OVERWORLD,
                    ModHost.get().server.registryAccess(), ModHost.level().dimensionType(), Holder.direct(new Biome(0.8F)),
                    new RecipeManager(ModHost.get().server.registryAccess()));
            // the recipes the server sends a joining client
            minecraft.level.getRecipeManager().replaceRecipes(ModHost.level().getRecipeManager().getRecipes());
        }
        return minecraft.level;
    }

    /** The sounds the client plays for itself (playLocalSound) while the action runs, by sound id. */
    public static List<ResourceLocation> localSounds(Runnable action) {
        List<ResourceLocation> played = new ArrayList<>();
        ClientLevel overworld = clientLevel();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), Level.OVERWORLD,
                ModHost.get().server.registryAccess(), overworld.dimensionType(), Holder.direct(new Biome(0.8F)), overworld.getRecipeManager()) {
            @Override
            public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                    boolean distanceDelay) {
                played.add(sound.getLocation());
            }
        };
        try {
            action.run();
        } finally {
            // The overworld is put back even if the action throws.
            minecraft.level = overworld;
        }
        return played;
    }

    /** A particle made by the provider registered for that type, in the client level, as the particle engine makes it. */
    @SuppressWarnings("unchecked")
    public static <T extends ParticleOptions> Particle particle(ParticleType<T> type, T options, double x, double y, double z,
            double dx, double dy, double dz) {
        ParticleEngine.SpriteParticleRegistration<T> registration =
                (ParticleEngine.SpriteParticleRegistration<T>) ModHost.get().particles.getSpriteSets().get(type);
        if (registration == null) throw new AssertionError("no particle provider for " + type);
        // One sprite with UVs 0 to 1 stands for every frame and age.
        TextureAtlasSprite sprite = new TextureAtlasSprite(id("particle/test"), 0, 1, 0, 1);
        SpriteSet sprites = new SpriteSet() {
            @Override public TextureAtlasSprite get(int age, int lifetime) { return sprite; }
            @Override public TextureAtlasSprite get(RandomSource random) { return sprite; }
        };
        return registration.create(sprites).createParticle(options, clientLevel(), x, y, z, dx, dy, dz);
    }

    /** The button ids the client sent for the open container (what MultiPlayerGameMode sends the server). */
    private static final List<Integer> CLICKS = new ArrayList<>();
    /** The server side of the local player, when a test has one: it receives the clicks as the server's packet handler does. */
    private static ServerPlayer server;

    /** A server player at that spot in the overworld, taken as the local player's server side. */
    public static ServerPlayer serverPlayer(double x, double y, double z) {
        ServerLevel level = ModHost.level();
        // A random UUID each call, so players from different tests don't collide.
        server = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "client"), ClientInformation.createDefault());
        server.moveTo(x, y, z);
        // Added to the level. The caller discards it when done.
        level.addNewPlayer(server);
        // Copied into a final local for the lambda, since the field changes with the next call.
        ServerPlayer self = server;
        NetworkRegistry.setLocalPlayer(() -> self);
        return server;
    }

    /** The local player in the client level, with a game mode that records the container button clicks it sends. */
    public static LocalPlayer player() {
        Minecraft minecraft = Minecraft.getInstance();
        // Made once and kept. Its game mode records clicks instead of sending packets.
        if (minecraft.player == null) {
            minecraft.player = new LocalPlayer(clientLevel(), new GameProfile(UUID.randomUUID(), "client"));
            minecraft.gameMode = new MultiPlayerGameMode() {
                @Override
                public void handleInventoryButtonClick(int containerId, int buttonId) {
                    CLICKS.add(buttonId);
                    // Forwarded only when the server player's open menu has that id and is still
                    // valid; otherwise it is only recorded.
                    if (server != null && server.containerMenu.containerId == containerId && server.containerMenu.stillValid(server)) {
                        server.containerMenu.clickMenuButton(server, buttonId);
                    }
                }
            };
        }
        return minecraft.player;
    }

    /** Opens the screen registered for that menu type on the menu, as the client does when the server opens a menu. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen open(MenuType<?> type, M menu) {
        MenuScreens.ScreenConstructor<M, ?> constructor = (MenuScreens.ScreenConstructor<M, ?>) ModHost.get().screens.getScreens().get(type);
        if (constructor == null) throw new AssertionError("no screen registered for " + type);
        // The title is fixed as "screen".
        Screen screen = constructor.create(menu, player().getInventory(), Component.literal("screen"));
        Minecraft.getInstance().setScreen(screen);
        // Clicks from before the screen opened don't count.
        CLICKS.clear();
        return screen;
    }

    /** The visible buttons of the screen, in the order it added them. */
    public static List<AbstractButton> buttons(Screen screen) {
        // Hidden buttons are left out. The order is that of the screen's children.
        return screen.children().stream().filter(c -> c instanceof AbstractButton b && b.visible).map(c -> (AbstractButton) c).toList();
    }

    /** Clicks the middle of the button with the left mouse button; returns the ids this sent. */
    public static List<Integer> click(Screen screen, AbstractButton button) {
        CLICKS.clear();
        // Button 0 is the left mouse button. Halves are kept as doubles so odd sizes still hit the
        // middle.
        screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
        // A copy, so later clicks don't change the returned list.
        return List.copyOf(CLICKS);
    }

    /** Draws one frame of the screen; returns the text it drew, line by line. */
    public static List<String> drawnText(Screen screen) {
        List<String> drawn = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), screen.width, screen.height) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                drawn.add(text);
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        screen.render(graphics, 0, 0, 0);
        return drawn;
    }

    public static ResourceLocation id(String path) {
        // Ids in the mod's namespace.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
