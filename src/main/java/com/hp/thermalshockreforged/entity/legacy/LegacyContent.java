/*
 * Registers three mob types, two spawn eggs and the amaljelly canister item through deferred
 * registers, and connects the listeners those types need. register must receive the mod event bus.
 * It attaches attribute creation and spawn placement listeners to that bus, while the attack
 * interception goes on NeoForge.EVENT_BUS. The attack listener turns a spectre's ordinary attack
 * attempt into its own ranged shot. Only hits delivered by a whistler note get through unchanged.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LegacyContent {
    /**
     * Both registers hold suppliers only; nothing is built until register(bus) attaches them to
     * the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * Compared with the registry key of the block directly under a candidate sola spawn position.
     */
    private static final ResourceLocation MANTLESTONE = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "mantlestone");
    /**
     * Sola is fire-immune and has a 16-chunk client tracking range, compared with 64 for the other
     * two types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SolaEntity>> SOLA = TYPES.register("sola", () -> EntityType.Builder.of(SolaEntity::new, MobCategory.MONSTER).sized(0.9F, 0.9F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(16).updateInterval(3).fireImmune().build("thermal_shock_reforged:sola"));
    /**
     * The egg takes the SOLA holder rather than a built type, so the entity type is resolved
     * lazily; both egg colours are -1.
     */
    public static final DeferredHolder<Item, Item> SOLA_EGG = ITEMS.register("sola_spawn_egg", () -> new DeferredSpawnEggItem(SOLA, -1, -1, new Item.Properties()));
    public static final DeferredHolder<EntityType<?>, EntityType<SpectreEntity>> SPECTRE = TYPES.register("spectre", () -> EntityType.Builder.of(SpectreEntity::new, MobCategory.MONSTER).sized(0.8F, 1.7F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:spectre"));
    public static final DeferredHolder<Item, Item> SPECTRE_EGG = ITEMS.register("spectre_spawn_egg", () -> new DeferredSpawnEggItem(SPECTRE, -1, -1, new Item.Properties()));
    public static final DeferredHolder<EntityType<?>, EntityType<LilJellyEntity>> LIL_JELLY = TYPES.register("lil_jelly", () -> EntityType.Builder.of(LilJellyEntity::new, MobCategory.MONSTER).sized(0.9F, 1.6F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).fireImmune().build("thermal_shock_reforged:lil_jelly"));
    /**
     * Lil jelly gets no spawn egg here; this filled canister is what LilJellyEntity.mobInteract
     * hands back when a jelly is captured.
     */
    public static final DeferredHolder<Item, Item> AMALJELLY_CANISTER = ITEMS.register("amaljelly_canister", AmaljellyCanisterItem::new);
    private LegacyContent() {}
    /**
     * Types and items go on the mod bus; the attack hook goes on the game bus because
     * AttackAttemptEvent is posted there.
     */
    public static void register(IEventBus bus) { TYPES.register(bus); ITEMS.register(bus); bus.addListener(LegacyContent::attributes); bus.addListener(LegacyContent::placements); NeoForge.EVENT_BUS.addListener(LegacyContent::attack); }
    /**
     * Both entries use REPLACE, so these predicates stand in for any placement rules already
     * registered for the two types.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Sola only spawns standing on mantlestone, and only once the altar has been unlocked.
        event.register(SOLA.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) ->
            BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()).equals(MANTLESTONE) && WorldProgressData.forGeneration(level.getLevel()).altarUnlocked(), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Spectre keeps the usual monster checks: not peaceful, dark enough at the position, and
        // the general mob spawn rules.
        event.register(SPECTRE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) ->
            level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
    /**
     * Any attack attempt sourced from a spectre is canceled and passed to beginAttack, which does
     * nothing while the spectre is on cooldown. Attempts whose direct entity is a
     * WhistlerNoteEntity are left alone, so the note fired by beginAttack can still land its
     * damage.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof SpectreEntity spectre && !(event.getSource().getDirectEntity() instanceof WhistlerNoteEntity)) { event.setCanceled(true); spectre.beginAttack(event.getEntity()); }
    }
    /**
     * Every living type registered above needs an attribute map here; the values are defaults that
     * SpectreEntity later overrides from config.
     */
    private static void attributes(EntityAttributeCreationEvent event) { event.put(SOLA.get(), SolaEntity.createAttributes().build()); event.put(SPECTRE.get(), SpectreEntity.createAttributes().build()); event.put(LIL_JELLY.get(), LilJellyEntity.createAttributes().build()); }
}
