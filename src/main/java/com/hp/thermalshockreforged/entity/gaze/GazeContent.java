/*
 * Declares the lanternbearer, lens and spirit mobs, a helper entity type for the lanternbearer's
 * death blast, two particle types and three spawn eggs, and wires up their events. register
 * attaches the deferred registers and the attribute and spawn-placement listeners to the mod bus
 * it is given. It also adds two game-bus listeners: one turns a spirit's attack attempt on a
 * player into the spirit's own attack routine, and the other clears the lens gaze cache when the
 * server stops. Apart from the static registry holders, the class keeps no state.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GazeContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
	private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

	/**
	 * Velocity updates are enabled and the tracking range is 16, a quarter of the lens and spirit
	 * range below.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LanternbearerEntity>> LANTERNBEARER = TYPES.register("lanternbearer",
			() -> EntityType.Builder.of(LanternbearerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(16).updateInterval(3)
					.build("thermal_shock_reforged:lanternbearer"));
	/**
	 * Lens and spirit use a tracking range of 64, so clients keep them in view from much farther
	 * away than the lanternbearer.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LensEntity>> LENS = TYPES.register("lens",
			() -> EntityType.Builder.of(LensEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build("thermal_shock_reforged:lens"));
	public static final DeferredHolder<EntityType<?>, EntityType<SpiritEntity>> SPIRIT = TYPES.register("spirit",
			() -> EntityType.Builder.of(SpiritEntity::new, MobCategory.MONSTER).sized(0.8F, 0.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build("thermal_shock_reforged:spirit"));
	/**
	 * This hidden helper type runs the delayed death blast. noSummon keeps it out of the summon
	 * command, and the 0.1 box and range of 1 keep it almost invisible to clients.
	 * Integer.MAX_VALUE means periodic position updates are in effect never sent.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LanternDeathEntity>> LANTERN_DEATH = TYPES.register("lantern_death_task",
			() -> EntityType.Builder.of(LanternDeathEntity::new, MobCategory.MISC).noSummon().sized(0.1F, 0.1F).clientTrackingRange(1).updateInterval(Integer.MAX_VALUE)
					.build("thermal_shock_reforged:lantern_death_task"));
	/**
	 * The true flag is the override-limiter setting, so these particles are shown even where
	 * client particle limits would otherwise drop them.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LENS_VISAGE_1 = PARTICLES.register("lens_visage_1", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LENS_VISAGE_2 = PARTICLES.register("lens_visage_2", () -> new SimpleParticleType(true));

	static {
		// Passing -1 for both egg colours gives an all-ones tint, which leaves the egg textures
		// uncoloured. Each supplier refers to its entity holder, so eggs can be declared before
		// the types exist.
		ITEMS.register("lanternbearer_spawn_egg", () -> new DeferredSpawnEggItem(LANTERNBEARER, -1, -1, new Item.Properties()));
		ITEMS.register("lens_spawn_egg", () -> new DeferredSpawnEggItem(LENS, -1, -1, new Item.Properties()));
		ITEMS.register("spirit_spawn_egg", () -> new DeferredSpawnEggItem(SPIRIT, -1, -1, new Item.Properties()));
	}

	private GazeContent() {
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		PARTICLES.register(bus);
		bus.addListener(GazeContent::attributes);
		bus.addListener(GazeContent::placements);
		// The attack and server-stop listeners go on the game bus NeoForge.EVENT_BUS, not on the
		// mod bus that was passed in.
		NeoForge.EVENT_BUS.addListener(GazeContent::attack);
		// Clears LensEntity's static gaze cache when a server stops, so its contents do not
		// outlive the server that filled them.
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> LensEntity.clearGazeCache());
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(LANTERNBEARER.get(), LanternbearerEntity.createAttributes().build());
		event.put(LENS.get(), LensEntity.createAttributes().build());
		event.put(SPIRIT.get(), SpiritEntity.createAttributes().build());
	}

	/**
	 * REPLACE discards any earlier placement predicate registered for these types. Lanternbearers
	 * and spirits require non-peaceful difficulty, enough darkness and the generic mob spawn
	 * rules.
	 */
	private static void placements(RegisterSpawnPlacementsEvent event) {
		event.register(LANTERNBEARER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random)
						&& Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
		event.register(SPIRIT.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random)
						&& Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
		// Lenses ignore light and difficulty. They need rain or thunder, and snowy shale or snowy
		// cobalt directly below the spawn position.
		event.register(LENS.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(type, level, reason, pos, random) -> (level.getLevelData().isThundering() || level.getLevelData().isRaining()) && (level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get())
						|| level.getBlockState(pos.below()).is(TerrainContent.SNOWY_COBALT.get())), RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	/**
	 * Only attempts by a spirit against a player are intercepted. The normal attack is cancelled
	 * and replaced by the spirit's beginAttack, and every other attack attempt passes through
	 * untouched.
	 */
	private static void attack(AttackAttemptEvent event) {
		if (event.getEntity() instanceof Player player && event.getSource().getEntity() instanceof SpiritEntity spirit) {
			event.setCanceled(true);
			spirit.beginAttack(player);
		}
	}
}
