/*
 * Sets up the mod's deferred registers for three Snobol-family mobs, a blast entity, a particle
 * type and several items. The register method hooks these registers to the mod event bus, so it
 * has to run during mod construction, before the registries are frozen. After registration, the
 * attributes and placements listeners fill in attribute sets and spawn rules from the same
 * holders. A game-bus listener turns Siibol attacks into casts. The package-private give and
 * hasType helpers are shared with the entity classes in this package.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.Set;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the Snobol entities, items and particles and their spawn rules. */
public final class SnobolContent {
    /**
     * All three registers use the mod namespace string, which is also hard-coded in the build ids,
     * in hasType and in the spawn predicates, so every copy has to change together.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The holder only resolves after TYPES has run its registry event, so calling get() earlier
     * fails. Each hitbox is 0.7 wide and 0.7 high, clients track it up to 64 blocks away, and its
     * position syncs every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SnobolEntity>> SNOBOL = TYPES.register("snobol",
        () -> EntityType.Builder.of(SnobolEntity::new, MobCategory.AMBIENT).sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:snobol"));
    public static final DeferredHolder<EntityType<?>, EntityType<ExplosiveSnobolEntity>> EXPLOSIVE_SNOBOL = TYPES.register("explosive_snobol",
        () -> EntityType.Builder.of(ExplosiveSnobolEntity::new, MobCategory.AMBIENT).sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:explosive_snobol"));
    /**
     * Siibol is the only MONSTER in this group, so it counts against the hostile mob cap while the
     * two Snobols count as ambient.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SiibolEntity>> SIIBOL = TYPES.register("siibol",
        () -> EntityType.Builder.of(SiibolEntity::new, MobCategory.MONSTER).sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:siibol"));
    /**
     * The blast gets a near-point 0.01 hitbox and is immune to fire.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SnobolBlastEntity>> BLAST = TYPES.register("snobol_blast",
        () -> EntityType.Builder.of(SnobolBlastEntity::new, MobCategory.MISC).sized(0.01f, 0.01f).fireImmune().clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:snobol_blast"));
    /**
     * Passing false means the particle does not bypass the client's particle limiter.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TOXIC_BUBBLE = PARTICLES.register("toxic_bubble", () -> new SimpleParticleType(false));
    public static final DeferredItem<Item> ANTITOXIN = ITEMS.register("antitoxin", AntitoxinItem::new);
    public static final DeferredItem<Item> BUCKET_OF_SIIBOL = ITEMS.register("bucket_of_siibol", BucketOfSiibolItem::new);

    static {
        // The eggs take the deferred holders instead of resolved types, so they can be registered
        // before the entity types exist. Both tint colours are passed as -1, and the eggs are only
        // reachable through the item registry.
        ITEMS.register("snobol_spawn_egg", () -> new DeferredSpawnEggItem(SNOBOL, -1, -1, new Item.Properties()));
        ITEMS.register("explosive_snobol_spawn_egg", () -> new DeferredSpawnEggItem(EXPLOSIVE_SNOBOL, -1, -1, new Item.Properties()));
        ITEMS.register("siibol_spawn_egg", () -> new DeferredSpawnEggItem(SIIBOL, -1, -1, new Item.Properties()));
    }

    /** Hides this registry-only holder class from accidental instantiation. */
    private SnobolContent() {
    }

    /** Gives an item to a player, overflow is dropped near player. */
    static void give(Player player, ItemStack stack) {
        // Inventory.add returns false when the stack did not fully fit, so only the part still
        // left in the stack is dropped.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    /** Checks whether the entity's type has the given path in this mod's namespace. */
    static boolean hasType(LivingEntity entity, String id) {
        // This compares the full registry key, so a type with the same path in another namespace
        // does not match. For example, hasType(e, "monolith") is true only for
        // thermal_shock_reforged:monolith.
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
            .equals(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    /**
     * The attribute and placement listeners are registration-time events and go on the mod bus.
     * The attack hook fires during gameplay, so it goes on the NeoForge game bus.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        ITEMS.register(modBus);
        PARTICLES.register(modBus);
        modBus.addListener(SnobolContent::attributes);
        modBus.addListener(SnobolContent::placements);
        NeoForge.EVENT_BUS.addListener(SnobolContent::incomingDamage);
    }

    /** A Siibol's attack on a non-Siibol is cancelled and turned into a cast at the target. */
    private static void incomingDamage(AttackAttemptEvent event) {
        // An attack passes through unchanged when it has no source entity, when the source is not
        // a Siibol, or when one Siibol attacks another.
        if (event.getSource().getEntity() instanceof SiibolEntity siibol && !(event.getEntity() instanceof SiibolEntity)) {
            event.setCanceled(true);
            siibol.beginCast(event.getEntity());
        }
    }

    /**
     * Each of the three mob types needs an attribute set here, or spawning that type fails.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SNOBOL.get(), SnobolEntity.createAttributes().build());
        event.put(EXPLOSIVE_SNOBOL.get(), ExplosiveSnobolEntity.createAttributes().build());
        event.put(SIIBOL.get(), SiibolEntity.createAttributes().build());
    }

    /** Snobols spawn under open sky on snowy or grassy blocks; Siibols spawn in the dark on shale. */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE together with NO_RESTRICTIONS leaves this predicate as the only check. The block
        // below must be one of the four listed blocks, and the position must see the sky. For
        // example, a vanilla snow block below has the namespace minecraft, so the spawn is
        // refused.
        event.register(SNOBOL.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
            return id.getNamespace().equals("thermal_shock_reforged")
                && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks").contains(id.getPath())
                && level.canSeeSkyFromBelowWater(pos);
        }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Siibol needs solid ground, mod shale directly below, a difficulty other than peaceful,
        // and light dark enough under the standard monster rules.
        event.register(SIIBOL.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
            return id.getNamespace().equals("thermal_shock_reforged") && id.getPath().equals("shale")
                && level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random);
        }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

}
