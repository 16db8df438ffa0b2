/*
 * Wires the mod's client-side presentation into the loader's mod event bus. It covers entity
 * renderers, model layer definitions, dimension sky and fog effects, menu screens, client
 * extensions, key mappings, particle providers, item tints and deferred setup work. Most hooks are
 * handed to per-feature client classes through their static register, renderers, screens,
 * extensions or particles methods, and the types left over are bound directly. Each method is an
 * independent listener that the bus calls when its registration event fires, and the methods share
 * no state. The setup listener also attaches a logout listener to the game bus, which resets two
 * payload classes at every disconnect.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.ambient.AmbientRenderers;
import com.hp.thermalshockreforged.client.armor.ArmorClient;
import com.hp.thermalshockreforged.client.armor.PurpleSparkleParticle;
import com.hp.thermalshockreforged.client.armor.fabricated.FabricatedArmorClient;
import com.hp.thermalshockreforged.client.atlas.AtlasScreen;
import com.hp.thermalshockreforged.client.attack.AttackCarrierRenderer;
import com.hp.thermalshockreforged.client.beetles.BeetleRenderers;
import com.hp.thermalshockreforged.client.benzor.BenzorRenderer;
import com.hp.thermalshockreforged.client.cavebloomer.CavebloomerClient;
import com.hp.thermalshockreforged.client.centrifuge.CentrifugeScreen;
import com.hp.thermalshockreforged.client.decor.FabricatorScreen;
import com.hp.thermalshockreforged.client.decor.geo.GeoDecorRenderers;
import com.hp.thermalshockreforged.client.decor.nativeblocks.DeskPhotoScreen;
import com.hp.thermalshockreforged.client.dialogue.DialogueScreen;
import com.hp.thermalshockreforged.client.doors.SpecialDoorRenderers;
import com.hp.thermalshockreforged.client.ecosystem.EcosystemRenderers;
import com.hp.thermalshockreforged.client.effigy.EffigyRenderer;
import com.hp.thermalshockreforged.client.electricsphere.ElectricGlowParticle;
import com.hp.thermalshockreforged.client.electricsphere.ElectricSphereRenderer;
import com.hp.thermalshockreforged.client.farming.FarmingRenderers;
import com.hp.thermalshockreforged.client.fauna.FaunaRenderers;
import com.hp.thermalshockreforged.client.flashring.BlindingLanternFlashRingRenderer;
import com.hp.thermalshockreforged.client.fluids.FluidClient;
import com.hp.thermalshockreforged.client.gardenling.GardenlingRenderers;
import com.hp.thermalshockreforged.client.gaze.GazeRenderers;
import com.hp.thermalshockreforged.client.giantlaser.GiantLaserTestRenderer;
import com.hp.thermalshockreforged.client.glastrekker.GlastrekkerRenderers;
import com.hp.thermalshockreforged.client.gravers.GraverRenderers;
import com.hp.thermalshockreforged.client.growth.GrowthRenderers;
import com.hp.thermalshockreforged.client.hunters.HuntersRenderers;
import com.hp.thermalshockreforged.client.huntress.HuntressRenderers;
import com.hp.thermalshockreforged.client.ice.IceRenderers;
import com.hp.thermalshockreforged.client.icesquad.BastionRenderers;
import com.hp.thermalshockreforged.client.icesquad.IceSquadRenderers;
import com.hp.thermalshockreforged.client.icesquad.PodRenderers;
import com.hp.thermalshockreforged.client.icesquad.StriderRenderers;
import com.hp.thermalshockreforged.client.icidroviathan.IcidroviathanRenderer;
import com.hp.thermalshockreforged.client.infestation.InfestationRenderers;
import com.hp.thermalshockreforged.client.jellercel.JellercelRenderers;
import com.hp.thermalshockreforged.client.kofoni.KofoniClient;
import com.hp.thermalshockreforged.client.labmachinist.LabClient;
import com.hp.thermalshockreforged.client.legacyfabricator.LegacyFabricatorScreen;
import com.hp.thermalshockreforged.client.lights.LightsRenderers;
import com.hp.thermalshockreforged.client.maiden.MaidenRenderer;
import com.hp.thermalshockreforged.client.mangler.ManglerRenderers;
import com.hp.thermalshockreforged.client.monolith.MonolithRenderers;
import com.hp.thermalshockreforged.client.moonoid.LunarFaunaRenderers;
import com.hp.thermalshockreforged.client.npc.benzor.BenzorScreen;
import com.hp.thermalshockreforged.client.npc.concierge.ConciergeClient;
import com.hp.thermalshockreforged.client.npc.florist.FloristClient;
import com.hp.thermalshockreforged.client.npc.huntress.HuntressScreen;
import com.hp.thermalshockreforged.client.npc.laut.LautClient;
import com.hp.thermalshockreforged.client.npc.ly.LyClient;
import com.hp.thermalshockreforged.client.npc.portrait.PortraitClient;
import com.hp.thermalshockreforged.client.npc.shutterbug.ShutterbugClient;
import com.hp.thermalshockreforged.client.npc.sopel.SopelScreen;
import com.hp.thermalshockreforged.client.orb.OrbRenderers;
import com.hp.thermalshockreforged.client.outcrops.OutcropRenderers;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.client.particle.BloodPetalParticle;
import com.hp.thermalshockreforged.client.particle.BluePlusBlastParticle;
import com.hp.thermalshockreforged.client.particle.BlueXBlastParticle;
import com.hp.thermalshockreforged.client.particle.GreenParticle;
import com.hp.thermalshockreforged.client.particle.OrangeRingBlastParticle;
import com.hp.thermalshockreforged.client.particle.TeleportFlashParticle;
import com.hp.thermalshockreforged.client.particle.ZapAttackParticle;
import com.hp.thermalshockreforged.client.pots.SkullscorRenderer;
import com.hp.thermalshockreforged.client.projectile.NetBulletRenderer;
import com.hp.thermalshockreforged.client.projectile.ProjectileRenderers;
import com.hp.thermalshockreforged.client.protoi.ProtoiRenderers;
import com.hp.thermalshockreforged.client.qo.QoClient;
import com.hp.thermalshockreforged.client.remainingcombat.RemainingCombatClient;
import com.hp.thermalshockreforged.client.remaininggui.RemainingGuiScreen;
import com.hp.thermalshockreforged.client.ribbonblade.RibbonbladeRenderer;
import com.hp.thermalshockreforged.client.sanctum.ErrFieldRenderer;
import com.hp.thermalshockreforged.client.sanctum.ErrantRenderer;
import com.hp.thermalshockreforged.client.sanctum.FrostilyteGunnerRenderer;
import com.hp.thermalshockreforged.client.sanctum.GuardianPylonRenderer;
import com.hp.thermalshockreforged.client.sanctum.KilolyteRenderer;
import com.hp.thermalshockreforged.client.sanctum.RippleRenderer;
import com.hp.thermalshockreforged.client.sentrarius.SentrariusRenderer;
import com.hp.thermalshockreforged.client.snobol.SnobolRenderers;
import com.hp.thermalshockreforged.client.sootle.SootleRenderers;
import com.hp.thermalshockreforged.client.sopel.HighDirectorSopelRenderer;
import com.hp.thermalshockreforged.client.spore.SporeRenderers;
import com.hp.thermalshockreforged.client.springslime.SpringslimeRenderers;
import com.hp.thermalshockreforged.client.squall.SquallRenderers;
import com.hp.thermalshockreforged.client.status.StatusClient;
import com.hp.thermalshockreforged.client.status.aura.AuraClient;
import com.hp.thermalshockreforged.client.teslareed.TeslaReedRenderer;
import com.hp.thermalshockreforged.client.titans.TitanRenderers;
import com.hp.thermalshockreforged.client.weapons.FirearmBulletRenderer;
import com.hp.thermalshockreforged.client.weapons.FlareGunCoreRenderer;
import com.hp.thermalshockreforged.client.weapons.LiteprismDiskRenderer;
import com.hp.thermalshockreforged.client.weapons.LiteprismParticles;
import com.hp.thermalshockreforged.client.weapons.PrismaticSupernovaRenderer;
import com.hp.thermalshockreforged.client.weapons.WeaponClient;
import com.hp.thermalshockreforged.client.whisper.PassiveTrioRenderers;
import com.hp.thermalshockreforged.client.whisper.WhisperScreen;
import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.camera.CameraContent;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.food.FerroCakeConsumption;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerContent;
import com.hp.thermalshockreforged.content.labworldgen.LabWorldgenContent;
import com.hp.thermalshockreforged.content.machines.MachineContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weatherutility.WeatherUtilityContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ZapDetonationEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingBurstEntity;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedContent;
import com.hp.thermalshockreforged.entity.titans.TitanContent;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.OreChoicePayload;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "thermal_shock_reforged", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Binds each entity type to a factory that builds its renderer from the context supplied when
     * renderers are created. Per-feature helpers register whole groups of types, and the direct
     * lines cover the rest. Providers are stored in a map keyed by entity type, so if a helper and
     * a later line name the same type, the later call replaces the earlier one.
     */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        RemainingCombatClient.renderers(event);
        OutcropRenderers.register(event);
        GazeRenderers.register(event);
        SquallRenderers.register(event);
        HuntressRenderers.register(event);
        BenzorRenderer.register(event);
        MaidenRenderer.register(event);
        IcidroviathanRenderer.register(event);
        EffigyRenderer.register(event);
        LunarFaunaRenderers.register(event);
        HighDirectorSopelRenderer.register(event);
        SentrariusRenderer.register(event);
        BlindingLanternFlashRingRenderer.register(event);
        GiantLaserTestRenderer.register(event);
        PassiveTrioRenderers.register(event);
        TitanRenderers.register(event);
        BeetleRenderers.register(event);
        MonolithRenderers.register(event);
        GraverRenderers.register(event);
        GlastrekkerRenderers.register(event);
        // NoopRenderer gives a type a renderer entry, so the client can handle the entity, but
        // draws nothing. The same choice repeats below for many weapon, machine, sanctum and
        // content-sequence types whose entities carry behaviour but have no visuals.
        event.registerEntityRenderer(TitanContent.SWING.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.BLADE_IMPACT.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.PRISMATIC_SUPERNOVA.get(), PrismaticSupernovaRenderer::new);
        event.registerEntityRenderer(WeaponContent.SUPERNOVA_BLAST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.VOLCANO_BURST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.HI_VOLT_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.THERMOBLASTER_BURST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.BUZZSAW_SWEEP.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.FLARE_GUN_CYCLE.get(), NoopRenderer::new);
        // FLARE_GUN_CYCLE above draws nothing, while FLARE_GUN_CORE gets a real renderer. The two
        // related types therefore need separate entries.
        event.registerEntityRenderer(WeaponContent.FLARE_GUN_CORE.get(), FlareGunCoreRenderer::new);
        event.registerEntityRenderer(WeaponContent.DISK_RESONANCE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.LITEPRISM_DISK_PROJECTILE.get(), LiteprismDiskRenderer::new);
        event.registerEntityRenderer(MachineContent.BLASPHEMER_PROCESS.get(), NoopRenderer::new);
        // This helper pairs with FirearmBulletRenderer.layers in the layer-definition listener. A
        // renderer that bakes a layer needs that layer registered, or the bake fails when
        // renderers are created.
        FirearmBulletRenderer.register(event);
        event.registerEntityRenderer(SanctumContent.CORE_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.FIRE_BOMB_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.GUARDIAN_PYLON.get(), GuardianPylonRenderer::new);
        event.registerEntityRenderer(SanctumContent.PYLON_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.KILOLYTE.get(), KilolyteRenderer::new);
        event.registerEntityRenderer(SanctumContent.KILOLYTE_ATTACK.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.FROSTILYTE_GUNNER.get(), FrostilyteGunnerRenderer::new);
        event.registerEntityRenderer(SanctumContent.GUNNER_VOLLEY.get(), NoopRenderer::new);
        // RIPPLE and SANCTUM_RIPPLE are distinct types that share one renderer class. Each line
        // passes the constructor reference, so each type gets its own renderer instance.
        event.registerEntityRenderer(SanctumContent.RIPPLE.get(), RippleRenderer::new);
        event.registerEntityRenderer(SanctumContent.SANCTUM_RIPPLE.get(), RippleRenderer::new);
        event.registerEntityRenderer(SanctumContent.ERR.get(), ErrFieldRenderer::new);
        event.registerEntityRenderer(SanctumContent.RIPPLE_CAST.get(), NoopRenderer::new);
        // ERRANT and SANCTUM_ERRANT follow the same pattern as the ripples: two types, one
        // renderer class, two separate instances.
        event.registerEntityRenderer(SanctumContent.ERRANT.get(), ErrantRenderer::new);
        event.registerEntityRenderer(SanctumContent.SANCTUM_ERRANT.get(), ErrantRenderer::new);
        // The nine NPC client classes from LautClient to LabClient each expose a renderers hook
        // here and a screens hook in the menu-screen listener. Adding a new one means calling both
        // hooks.
        LautClient.renderers(event);
        PortraitClient.renderers(event);
        LyClient.renderers(event);
        FloristClient.renderers(event);
        ShutterbugClient.renderers(event);
        ConciergeClient.renderers(event);
        KofoniClient.renderers(event);
        QoClient.renderers(event);
        LabClient.renderers(event);
        // CavebloomerClient also contributes particle providers in the particles listener. The
        // burst type on the next line is bound directly rather than inside its renderers hook.
        CavebloomerClient.renderers(event);
        event.registerEntityRenderer(BloomlingBurstEntity.TYPE.get(), NoopRenderer::new);
        // The types from here through FerroCakeConsumption all get NoopRenderer, so none of them
        // draws anything while still having an entry.
        event.registerEntityRenderer(AtlasContent.ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(LabWorldgenContent.DISSOLVER_CYCLE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ReactorContent.SEQUENCE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeatherUtilityContent.PURIFIER_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(IcebreakerContent.ICEBREAKER_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.MAGNETIC_CYCLE_SOUND.get(), NoopRenderer::new);
        event.registerEntityRenderer(FerroCakeConsumption.TYPE.get(), NoopRenderer::new);
        SpringslimeRenderers.register(event);
        // ThermiteDetonationRenderer has no import, so it resolves from this same client package.
        // PondlerRenderer and the other renderers bound further down resolve the same way.
        event.registerEntityRenderer(ThermiteContent.DETONATION.get(), ThermiteDetonationRenderer::new);
        event.registerEntityRenderer(PotContent.SKULLSCOR.get(), SkullscorRenderer::new);
        FaunaRenderers.register(event);
        JellercelRenderers.register(event);
        InfestationRenderers.register(event);
        SnobolRenderers.register(event);
        EcosystemRenderers.register(event);
        AmbientRenderers.register(event);
        LightsRenderers.register(event);
        SporeRenderers.register(event);
        SootleRenderers.register(event);
        GardenlingRenderers.register(event);
        ManglerRenderers.register(event);
        HuntersRenderers.register(event);
        IceRenderers.register(event);
        IceSquadRenderers.register(event);
        ProtoiRenderers.register(event);
        OrbRenderers.register(event);
        ProjectileRenderers.register(event);
        StriderRenderers.register(event);
        BastionRenderers.register(event);
        PodRenderers.register(event);
        // GeoDecorRenderers, SpecialDoorRenderers, FarmingRenderers and GrowthRenderers also
        // supply extension hooks, and GeoDecorRenderers and FarmingRenderers supply particle hooks
        // too. Each of those hooks has to be called from its matching listener.
        GeoDecorRenderers.register(event);
        SpecialDoorRenderers.register(event);
        FarmingRenderers.register(event);
        GrowthRenderers.register(event);
        event.registerEntityRenderer(ModEntities.PONDLER.get(), PondlerRenderer::new);
        event.registerEntityRenderer(ModEntities.PROBOSKER.get(), ProboskerRenderer::new);
        event.registerEntityRenderer(ModEntities.SCARLET_RAY.get(), ScarletRayRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_KOI.get(), CrystalKoiRenderer::new);
        event.registerEntityRenderer(ModEntities.FORECAST.get(), ForecastRenderer::new);
        event.registerEntityRenderer(ModEntities.GALVANITE.get(), GalvaniteRenderer::new);
        // The tesla reed is drawn, while its PULSE type draws nothing.
        event.registerEntityRenderer(TeslaReedContent.TESLA_REED.get(), TeslaReedRenderer::new);
        event.registerEntityRenderer(TeslaReedContent.PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ElectricSphereContent.ELECTRIC_SPHERE.get(), ElectricSphereRenderer::new);
        event.registerEntityRenderer(RibbonbladeContent.RIBBONBLADE.get(), RibbonbladeRenderer::new);
        event.registerEntityRenderer(RibbonbladeContent.ACTION.get(), NoopRenderer::new);
        // The zap entity is drawn through AttackCarrierRenderer, while its detonation type on the
        // next line has no visuals.
        event.registerEntityRenderer(ModEntities.ZAP.get(), AttackCarrierRenderer::new);
        event.registerEntityRenderer(ZapDetonationEntity.TYPE.get(), NoopRenderer::new);
    }
    /**
     * Registers model layer locations with their mesh definitions. Renderers bake those layers
     * from the context when they are constructed, so a layer missing here surfaces as a failed
     * bake at that point, not as an error during registration.
     */
    @SubscribeEvent
    public static void firearmLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        FirearmBulletRenderer.layers(event);
        LiteprismDiskRenderer.layers(event);
        NetBulletRenderer.layers(event);
    }
    /**
     * This is a second listener on the same event, and the bus calls both. Ordering between the
     * two does not matter because they register different layers.
     */
    @SubscribeEvent
    public static void orbLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        OrbRenderers.layers(event);
    }
    /**
     * Binds special-effects objects to dimension effect ids. The client looks these up through the
     * effects location named by the dimension type.
     */
    @SubscribeEvent
    public static void dimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The constructor arguments are cloud height, ground flag, sky type, forced bright
        // lightmap and constant ambient light. A NaN cloud height makes the renderer skip clouds
        // entirely for the palace.
        event.register(AtlasContent.PALACE.location(), new DimensionSpecialEffects(Float.NaN, true, DimensionSpecialEffects.SkyType.NORMAL, false, false) {
            // Returning zero makes the palace fog black, whatever the incoming colour or sun
            // height.
            public Vec3 getBrightnessDependentFogColor(Vec3 color, float sunHeight) {
                return Vec3.ZERO;
            }
            // Returning false at every column means the dense near-fog some dimensions use is
            // never switched on here; only ordinary distance fog remains.
            public boolean isFoggyAt(int x, int y) {
                return false;
            }
        });
        // Loqendia keeps clouds, at height 150, with the same sky type and flags as the palace.
        event.register(LoqendiaContent.LOQENDIA_ID, new DimensionSpecialEffects(150f, true, DimensionSpecialEffects.SkyType.NORMAL, false, false) {
            public Vec3 getBrightnessDependentFogColor(Vec3 color, float sunHeight) {
                // Scales the incoming fog colour by sun height, keeping blue slightly higher. At
                // sunHeight 1 the factors are 1.0, 1.0 and 1.0, so the colour is unchanged. At 0.5
                // they are 0.53, 0.53 and 0.545. At 0 they are 0.06, 0.06 and 0.09, so a white fog
                // (1, 1, 1) turns into a dark bluish (0.06, 0.06, 0.09).
                return color.multiply(sunHeight * 0.94D + 0.06D, sunHeight * 0.94D + 0.06D, sunHeight * 0.91D + 0.09D);
            }
            public boolean isFoggyAt(int x, int y) {
                return false;
            }
        });
    }
    /**
     * Maps each menu type to the screen constructor the client uses when the server opens that
     * menu. A menu type with no entry here opens no screen on the client.
     */
    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        // The centrifuge, desk photo, atlas and fabricator menus are bound directly. The other
        // screens register themselves through static helpers that receive the event.
        event.register(CentrifugeContent.MENU.get(), CentrifugeScreen::new);
        WhisperScreen.register(event);
        LautClient.screens(event);
        PortraitClient.screens(event);
        LyClient.screens(event);
        SopelScreen.register(event);
        FloristClient.screens(event);
        ShutterbugClient.screens(event);
        ConciergeClient.screens(event);
        KofoniClient.screens(event);
        QoClient.screens(event);
        LabClient.screens(event);
        HuntressScreen.register(event);
        BenzorScreen.register(event);
        DialogueScreen.register(event);
        RemainingGuiScreen.register(event);
        // Both the desk photo and the fabricator menu types come from NativeDecorContent but map
        // to screen classes in different client packages. The legacy fabricator is registered
        // separately by its own helper.
        event.register(NativeDecorContent.DESK_PHOTO_SCREEN.get(), DeskPhotoScreen::new);
        event.register(AtlasContent.MENU.get(), AtlasScreen::new);
        event.register(NativeDecorContent.FABRICATOR_MENU.get(), FabricatorScreen::new);
        LegacyFabricatorScreen.register(event);
    }
    /**
     * Registers client-only extension objects, which are rendering hooks that common code cannot
     * reference. Every entry is delegated to a feature class.
     */
    @SubscribeEvent
    public static void extensions(RegisterClientExtensionsEvent event) {
        RemainingCombatClient.extensions(event);
        OutcropRenderers.extensions(event);
        StatusClient.register(event);
        ArmorClient.extensions(event);
        FabricatedArmorClient.extensions(event);
        LightsRenderers.extensions(event);
        SporeRenderers.extensions(event);
        WeaponClient.extensions(event);
        LabClient.extensions(event);
        AuraClient.extensions(event);
        FaunaRenderers.extensions(event);
        FarmingRenderers.extensions(event);
        GrowthRenderers.extensions(event);
        // FluidClient is split over three listeners: extensions here, item tints in itemColors,
        // and render layers in setup.
        FluidClient.extensions(event);
        GeoDecorRenderers.extensions(event);
        SpecialDoorRenderers.extensions(event);
    }
    /**
     * Key mappings have to be registered on this event to appear in the controls screen and be
     * saved with the game options.
     */
    @SubscribeEvent
    public static void armorKeys(RegisterKeyMappingsEvent event) {
        FabricatedArmorClient.keys(event);
    }
    /**
     * registerSpriteSet ties a particle type to a provider factory, and that factory receives the
     * sprite set loaded for the type's particle definition. Most direct entries reuse
     * AaaStationaryParticle.Provider, changing only a name string, a number, the render type and
     * flags. The others pass a provider class's constructor reference.
     */
    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        RemainingCombatClient.particles(event);
        GeoDecorRenderers.particles(event);
        GazeRenderers.particles(event);
        SquallRenderers.particles(event);
        BastionRenderers.particles(event);
        // This uses the five-argument form of the shared provider. The five hit particles through
        // HIT_CLORO differ only in their name string.
        event.registerSpriteSet(ElementalCombat.HIT_CRYO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitcryo", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(ElementalCombat.HIT_PYRO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitpyro", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(ElementalCombat.HIT_RESIST.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitresist", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(WeaponContent.HIT_FERRO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitferro", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(WeaponContent.HIT_CLORO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitcloro", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(WeaponContent.BLUE_PLUS_BLAST.get(), BluePlusBlastParticle.Provider::new);
        // This uses the seven-argument form, which adds one more boolean and a double after the
        // render type. Blood splatter and prism cluster differ in their name and in the number, 0
        // versus 1.
        event.registerSpriteSet(WeaponContent.BLOOD_SPLATTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "bloodsplatter", 0, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, false, 1d));
        event.registerSpriteSet(WeaponContent.PRISM_CLUSTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "prismcluster", 1, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, false, 1d));
        event.registerSpriteSet(ArmorContent.PURPLE_SPARKLE.get(), PurpleSparkleParticle.Provider::new);
        CavebloomerClient.particles(event);
        event.registerSpriteSet(WeaponContent.LITEPRISM_BEAM.get(), LiteprismParticles.BeamProvider::new);
        event.registerSpriteSet(WeaponContent.LITEPRISM_FLARE.get(), LiteprismParticles.FlareProvider::new);
        event.registerSpriteSet(WeaponContent.LITEPRISM_SPARK.get(), LiteprismParticles.SparkProvider::new);
        // The sanctum effects alternate render types. Turquoise explode and fire bomb use the
        // opaque sheet, while frost ring and err use the lit sheet with different flags.
        event.registerSpriteSet(SanctumContent.TURQ_EXPLODE.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "turqexplode", 0, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, true, 0d));
        event.registerSpriteSet(SanctumContent.FIRE_BOMB_EFFECT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "firebomb", 0, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, true, 0d));
        event.registerSpriteSet(SanctumContent.FROST_RING.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "frostring", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, false, 0d));
        event.registerSpriteSet(SanctumContent.ERR_EFFECT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "err", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, false, 0d));
        event.registerSpriteSet(ModEntities.ZAP_PARTICLE.get(), ZapAttackParticle.Provider::new);
        event.registerSpriteSet(ModEntities.TELEPORT_FLASH.get(), TeleportFlashParticle.Provider::new);
        // The two red orb entries share the number 1 and the opaque sheet, and differ in name and
        // in the second boolean.
        event.registerSpriteSet(ModEntities.ORB_RED_MED.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "redshortorb", 1, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, false, 0d));
        event.registerSpriteSet(ModEntities.ORB_RED_SMOL.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "smallredshortorb", 1, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, true, 0d));
        event.registerSpriteSet(ModEntities.PROJECTILE_IMPACT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "crosshair", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, true, 1d));
        event.registerSpriteSet(ModEntities.BLOOD_PETAL.get(), BloodPetalParticle.Provider::new);
        event.registerSpriteSet(ModEntities.KILO_ATTACK.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "kiloattack", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, true, 0d));
        event.registerSpriteSet(ElectricSphereContent.ELECTRIC_GLOW.get(), ElectricGlowParticle.Provider::new);
        event.registerSpriteSet(OrbContent.BLUE_X_BLAST.get(), BlueXBlastParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.GREEN_PARTICLE.get(), GreenParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.ORANGE_RING_BLAST.get(), OrangeRingBlastParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.VOLCANO_SPARK.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "volcanospark", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, false, 0d));
        event.registerSpriteSet(LoqendiaContent.GOLD_GLITTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "goldglitter", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true, false, 0d));
        event.registerSpriteSet(CameraContent.CAM_PHOTO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "camphoto", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        FaunaRenderers.particles(event);
        StatusClient.registerParticles(event);
        SnobolRenderers.particles(event);
        AmbientRenderers.particles(event);
        AuraClient.particles(event);
        PodRenderers.particles(event);
        // The reactor shockwave passes 7 in the numeric slot, unlike the 0 or 1 used by every
        // other shared-provider entry.
        event.registerSpriteSet(ReactorContent.SHOCKWAVE.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "shockwavereactor", 7, ParticleRenderType.PARTICLE_SHEET_LIT, true, true, 1d));
        FarmingRenderers.particles(event);
    }
    /**
     * FluidClient is the only source of item tint handlers.
     */
    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item event) {
        FluidClient.colors(event);
    }
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork defers this lambda to the main client thread after the parallel setup phase.
        // The render-layer calls and the listener registration therefore never run on a worker
        // thread.
        event.enqueueWork(() -> {
            FarmingRenderers.layers();
            FluidClient.layers();
            // Logout fires on the game bus, not the mod bus this class listens on, so the listener
            // is added to NeoForge.EVENT_BUS by hand. The lambda's parameter type is written out
            // so the bus can tell which event to deliver. Added once at setup, the listener stays
            // for the whole client session.
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut ignored) -> {
                // Both resetClient hooks run on every disconnect, so whatever client-side state
                // those payload classes hold does not carry over into the next world or server.
                AltarProgressPayload.resetClient();
                OreChoicePayload.resetClient();
            });
        });
    }
}
