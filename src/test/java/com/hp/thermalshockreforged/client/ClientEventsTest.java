/*
 * Runs client-side checks against the running mod. The tests render entities through their
 * registered renderers and inspect the GeckoLib bones and render types used, read the effects of
 * the two dimensions, post tooltip events while swapping the client level, draw the sky, and
 * render the HUD and the inventory screen. Several tests change global client state: the current
 * level, the open screen, effects and synced data on the client player, and the ore choice sent by
 * packet. They put it back in finally blocks or closing steps so later tests start from the same
 * state.
 */
package com.hp.thermalshockreforged.client;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.food.FerroCakeConsumption;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerContent;
import com.hp.thermalshockreforged.content.labworldgen.LabWorldgenContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weatherutility.WeatherUtilityContent;
import com.hp.thermalshockreforged.entity.ZapDetonationEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingBurstEntity;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedContent;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;
import com.hp.thermalshockreforged.entity.GalvaniteEntity;
import com.hp.thermalshockreforged.entity.ModEntities;
import java.util.List;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.OreChoicePayload;
import java.util.ArrayList;
import net.minecraft.ChatFormatting;
import java.util.Collection;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The client package's own jobs: base mob renderers, dimension skies (ClientEvents), ore tooltips, invisible task entities. */
class ClientEventsTest {
    @BeforeAll
    static void start() {
        // Starting the mod here makes sure it runs before any test uses ClientRig; later calls
        // return the same host, so the order of tests does not matter for startup.
        ModHost.get();
    }

    @Test
    void galvaniteTurnsItsHeadByTheLookAnglesAndDrawsItsGlow() {
        GalvaniteEntity galvanite = ClientRig.entity(ModEntities.GALVANITE.get());
        galvanite.setTexture("galvanite");
        galvanite.setXRot(30);
        // The current and previous pitch are both 30, so interpolating between them gives 30
        // degrees at any partial tick.
        galvanite.xRotO = 30;
        EntityRenderer<GalvaniteEntity> renderer = ClientRig.renderer(ModEntities.GALVANITE.get());
        // The head bone is taken from the baked model before rendering; rendering writes the
        // rotation into this same bone object, which is then read below.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/galvanite.geo.json")).getBone("head").orElseThrow();
        List<RenderType> drawn = ClientRig.render(renderer, galvanite);
        // GeckoLib hands the model data the negated pitch; the renderer turns the head by it
        assertEquals(-30 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
        assertEquals(id("textures/entities/galvanite.png"), renderer.getTextureLocation(galvanite));
        // The body is drawn translucent with the main texture, and the glow texture uses the eyes
        // render type, which draws at full brightness.
        assertTrue(drawn.contains(RenderType.entityTranslucent(id("textures/entities/galvanite.png"))), drawn.toString());
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/galvaniteglow.png"))), drawn.toString());
    }

    @Test
    void eachBaseMobIsTexturedByItsOwnTextureName() {
        // Each of these entities has a public texture() method with no arguments, which
        // assertTexture calls by reflection.
        for (EntityType<?> type : List.of(ModEntities.PONDLER.get(), ModEntities.PROBOSKER.get(), ModEntities.SCARLET_RAY.get(),
                ModEntities.CRYSTAL_KOI.get(), ModEntities.FORECAST.get())) {
            assertTexture(type);
        }
    }

    @Test
    void aqeronHasNoFogTintOrCloudsWhileLoqendiaTintsItsFogAndHasClouds() {
        // Both effects are looked up by id in the client's map of registered dimension effects.
        DimensionSpecialEffects aqeron = ModHost.get().dimensionEffects.getEffects().get(id("aqeron"));
        DimensionSpecialEffects loqendia = ModHost.get().dimensionEffects.getEffects().get(id("loqendia"));
        // For aqeron, fog from a white input at full brightness comes out black.
        assertEquals(Vec3.ZERO, aqeron.getBrightnessDependentFogColor(new Vec3(1, 1, 1), 1));
        // A NaN cloud height is how vanilla dimension effects mark a sky with no clouds.
        assertTrue(Float.isNaN(aqeron.getCloudHeight()));
        assertEquals(150F, loqendia.getCloudHeight());
        // At brightness 0, white input fog becomes x 0.06 and z 0.09 in loqendia; y is not
        // checked.
        Vec3 dusk = loqendia.getBrightnessDependentFogColor(new Vec3(1, 1, 1), 0);
        assertEquals(0.06, dusk.x, 1e-9);
        assertEquals(0.09, dusk.z, 1e-9);
        assertFalse(loqendia.isFoggyAt(0, 0));
    }

    /** The tooltip lines the mod adds under the item name while the client is in that level. */
    private static List<Component> tooltip(ClientLevel level, String item) {
        // Tooltip handlers read the client's current level, so the given level is swapped in and
        // the previous one is always restored in finally.
        ClientLevel previous = Minecraft.getInstance().level;
        Minecraft.getInstance().level = level;
        try {
            // A placeholder name sits at index 0, as in a real tooltip, so handlers append after
            // it; the sublist then drops it.
            List<Component> lines = new ArrayList<>(List.of(Component.literal("name")));
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(BuiltInRegistries.ITEM.get(id(item))), ClientRig.player(), lines,
                    TooltipFlag.NORMAL, Item.TooltipContext.EMPTY));
            return lines.subList(1, lines.size());
        } finally {
            Minecraft.getInstance().level = previous;
        }
    }

    @Test
    void oreTooltipsTellWhetherTheOreChoiceGeneratedItInLoqendia() {
        ServerPlayer server = ClientRig.serverPlayer(9000, 80, 9100);
        ClientLevel overworld = ClientRig.clientLevel();
        // This level differs from the overworld level only in its dimension key; its dimension
        // type, biome and recipes come from the overworld.
        ClientLevel loqendia = new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), LoqendiaContent.DIMENSION,
                server.registryAccess(), overworld.dimensionType(), Holder.direct(new Biome(0.5F)), overworld.getRecipeManager());
        Component absent = Component.translatable("tooltip.thermal_shock_reforged.ore_choice.absent").withStyle(ChatFormatting.RED);
        Component pending = Component.translatable("tooltip.thermal_shock_reforged.ore_choice.pending").withStyle(ChatFormatting.GRAY);
        Component generated = Component.translatable("tooltip.thermal_shock_reforged.ore_choice.generated").withStyle(ChatFormatting.GREEN);
        // Ruby's depth line is peak 70 within the range 0 to 140, in gray at index 2; the line at
        // index 1 is not checked.
        Component rubyDepths = Component.translatable("tooltip.thermal_shock_reforged.ore_info.peak", 70, 0, 140).withStyle(ChatFormatting.GRAY);
        List<Component> ruby = tooltip(overworld, "ruby_ore");
        // Outside Loqendia, ruby is reported absent whatever the ore choice.
        assertEquals(List.of(absent, rubyDepths), List.of(ruby.get(0), ruby.get(2)), "outside Loqendia: " + ruby);
        PacketDistributor.sendToPlayer(server, new OreChoicePayload(0, 0));
        // With the payload (0, 0), ruby in Loqendia reads pending.
        assertEquals(pending, tooltip(loqendia, "ruby_ore").get(0));
        PacketDistributor.sendToPlayer(server, new OreChoicePayload(1, 2));
        assertEquals(generated, tooltip(loqendia, "ruby_ore").get(0));
        // After (1, 2), ruby reads generated while bloodstone reads absent.
        assertEquals(absent, tooltip(loqendia, "bloodstone_ore").get(0));
        // a generated ore's gem names what the transmutator turns it into
        Component toMalachite = Component.translatable("tooltip.thermal_shock_reforged.ore_choice.transmute_to",
                new ItemStack(BuiltInRegistries.ITEM.get(id("malachite"))).getHoverName()).withStyle(ChatFormatting.AQUA);
        // Bismuth also reads generated under (1, 2), and its tooltip has exactly two lines:
        // generated, then the aqua line naming malachite.
        assertEquals(List.of(generated, toMalachite), tooltip(loqendia, "bismuth"));
        // Sending (0, 0) again and discarding the player keep this state out of later tests.
        PacketDistributor.sendToPlayer(server, new OreChoicePayload(0, 0));
        server.discard();
    }

    /** The last sky texture bound by the level renderer (through DimensionSkyTexturesMixin) in a client level of that dimension. */
    private static ResourceLocation skyTexture(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel overworld = ClientRig.clientLevel();
        // The client level is built with the overworld's dimension type, so only the dimension key
        // changes between calls.
        minecraft.level = new ClientLevel(new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), dimension,
                ModHost.get().server.registryAccess(), overworld.dimensionType(), Holder.direct(new Biome(0.5F)), overworld.getRecipeManager());
        try {
            // Identity matrices, partial tick 0 and a null camera are passed; what matters
            // afterwards is the texture bound to shader slot 0.
            new LevelRenderer().renderSky(new Matrix4f(), new Matrix4f(), 0, null, false, () -> {});
        } finally {
            minecraft.level = overworld;
        }
        // Compares each candidate's GL texture id with the one bound to slot 0; null means none of
        // the three was bound last.
        return List.of(id("textures/block/loqendia_phases.png"), id("textures/block/aqeron_phases.png"),
                ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png")).stream()
                .filter(texture -> minecraft.getTextureManager().getTexture(texture).getId() == RenderSystem.getShaderTexture(0))
                .findFirst().orElse(null);
    }

    @Test
    void loqendiaAndAqeronSwapTheirMoonsWhileTheOverworldKeepsItsOwn() {
        // Loqendia binds the aqeron phase texture, the palace binds the loqendia one, and the
        // overworld keeps the vanilla moon.
        assertEquals(id("textures/block/aqeron_phases.png"), skyTexture(LoqendiaContent.DIMENSION));
        assertEquals(id("textures/block/loqendia_phases.png"), skyTexture(AtlasContent.PALACE));
        assertEquals(ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png"), skyTexture(net.minecraft.world.level.Level.OVERWORLD));
    }

    @Test
    void theHudAndTheInventoryListTheArrivalShieldAsOneResistanceEntry() {
        ServerPlayer server = ClientRig.serverPlayer(9000, 80, 9300);
        LocalPlayer player = ClientRig.player();
        ((AtlasArrivalState) server).beginArrivalProtection(180);
        // the shield's synced data and the player's effects, as the client receives them
        player.getEntityData().assignValues(server.getEntityData().packDirty());
        // The client player also holds a real resistance effect (amplifier 1, 300 ticks) and
        // regeneration. The lists must show two entries, with the resistance entry carrying the
        // shield's amplifier 9 and its 180-tick duration in place of the real effect's values.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300, 1));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100));
        Minecraft minecraft = Minecraft.getInstance();
        InventoryScreen inventory = new InventoryScreen(player);
        minecraft.setScreen(inventory);
        try {
            GuiGraphics graphics = new GuiGraphics(minecraft, inventory.width, inventory.height);
            // The HUD and the inventory screen are both rendered at delta 0 before their listed
            // effects are read.
            minecraft.gui.render(graphics, DeltaTracker.fixed(0));
            inventory.render(graphics, 0, 0, 0);
            for (Collection<MobEffectInstance> listed : List.of(minecraft.gui.getListedEffects(), inventory.getListedEffects())) {
                // Two entries, not three: the shield and the real resistance appear as one
                // resistance line next to regeneration.
                assertEquals(2, listed.size());
                MobEffectInstance shield = listed.stream().filter(effect -> effect.is(MobEffects.DAMAGE_RESISTANCE)).findFirst().orElseThrow();
                assertEquals(9, shield.getAmplifier());
                assertEquals(180, shield.getDuration());
            }
        } finally {
            // Cleanup closes the screen and removes the client effects. It also ends the shield by
            // restarting it at length 0 and resyncs, so the client player loses it too.
            minecraft.setScreen(null);
            player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
            player.removeEffect(MobEffects.REGENERATION);
            ((AtlasArrivalState) server).beginArrivalProtection(0);
            player.getEntityData().assignValues(server.getEntityData().packDirty());
            server.discard();
        }
    }

    @Test
    void serverTaskEntitiesAreTrackedWithRenderersThatDrawNothing() {
        // Each of these is an entity that runs a server task; its renderer must request no render
        // types at all.
        for (EntityType<?> type : List.of(ThermiteContent.DETONATION.get(), BloomlingBurstEntity.TYPE.get(), AtlasContent.ACTIVATION.get(),
                LabWorldgenContent.DISSOLVER_CYCLE.get(), ReactorContent.SEQUENCE.get(), WeatherUtilityContent.PURIFIER_PULSE.get(),
                IcebreakerContent.ICEBREAKER_PULSE.get(), WeaponContent.MAGNETIC_CYCLE_SOUND.get(), FerroCakeConsumption.TYPE.get(),
                TeslaReedContent.PULSE.get(), RibbonbladeContent.ACTION.get(), ZapDetonationEntity.TYPE.get(), HuntressContent.TASK.get(),
                MaidenContent.VOLLEY.get(), EffigyContent.STRIKE.get(), IceContent.SOLDIER_COMBO.get())) {
            // An empty list means the renderer drew nothing for that type.
            assertEquals(List.of(), drawNothing(type), type.toString());
        }
    }

    private static <T extends Entity> List<RenderType> drawNothing(EntityType<T> type) {
        // Renders a new entity of the type with its registered renderer and returns the render
        // types it requested.
        return ClientRig.render(ClientRig.renderer(type), ClientRig.entity(type));
    }

    private static <T extends Entity> void assertTexture(EntityType<T> type) {
        T entity = ClientRig.entity(type);
        // Reflection finds texture() only if it is public, either declared on the class or
        // inherited; a missing method fails the test with an AssertionError.
        String texture = (String) invoke(entity, "texture");
        // Expects the mod-namespaced path textures/entities/ plus the name plus .png; if texture()
        // returned pondler, that is textures/entities/pondler.png.
        assertEquals(id("textures/entities/" + texture + ".png"), ClientRig.renderer(type).getTextureLocation(entity), type.toString());
    }

    private static Object invoke(Object target, String method) {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            // The reflective failure is wrapped as an AssertionError, so it counts as a test
            // failure rather than an unexpected error.
            throw new AssertionError(e);
        }
    }
}
