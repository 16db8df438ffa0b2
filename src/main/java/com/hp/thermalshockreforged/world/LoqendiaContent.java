/*
 * Declares the Loqendia dimension key and the mod's Loqendia registrations: the portal block, a
 * point-of-interest type covering every state of that block, a glitter particle and a structure
 * processor type. Each entry is a deferred holder that resolves only after its register is
 * attached to the mod bus. register attaches all four registers and also hooks up game-bus
 * listeners for the dimension's rules and portal lighting. It must run during mod construction,
 * before the registries are built.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.world.loqendiaportal.LoqendiaPortalBlock;

import java.util.Set;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registries for Loqendia content. */
public final class LoqendiaContent {
    public static final ResourceLocation LOQENDIA_ID =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "loqendia");
    public static final ResourceKey<Level> DIMENSION = ResourceKey.create(Registries.DIMENSION, LOQENDIA_ID);

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "thermal_shock_reforged");
    private static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "thermal_shock_reforged");

    public static final DeferredHolder<Block, LoqendiaPortalBlock> PORTAL =
            BLOCKS.register("loqendia_portal", LoqendiaPortalBlock::new);

    public static final DeferredHolder<PoiType, PoiType> PORTAL_POI = POI_TYPES.register("loqendia_portal",
            () -> new PoiType(Set.copyOf(LoqendiaContent.PORTAL.get().getStateDefinition().getPossibleStates()), 0, 1));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLD_GLITTER =
            PARTICLES.register("gold_glitter", () -> new SimpleParticleType(false));

    public static final DeferredHolder<StructureProcessorType<?>, StructureProcessorType<WaterloggingFixProcessor>>
            WATERLOGGING_FIX = PROCESSORS.register("waterlogging_fix", () -> () -> WaterloggingFixProcessor.CODEC);

    private LoqendiaContent() {}

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        POI_TYPES.register(bus);
        PARTICLES.register(bus);
        PROCESSORS.register(bus);
        LoqendiaRules.register();
        // LOW priority with receiveCanceled false: the portal lighting listener runs after
        // normal-priority listeners and is skipped for cancelled events.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, false, LoqendiaPortalBlock::light);
    }
}
