/*
 * Declares the deferred registers for the combat items, the antennae armor material, the task
 * entity, a particle and the cooldown effect, all in the thermal_shock_reforged namespace.
 * register must be given the mod event bus so these entries exist before anything calls get() on a
 * holder. It also hooks the RemainingCombatState handlers onto the game event bus. ALL feeds the
 * animation upkeep that RemainingCombatState starts each server tick and on shutdown, so it is
 * only usable once registration has finished.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RemainingCombatContent {
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");

    /**
     * Helmet defense 2, enchantability 9, an empty repair ingredient, one texture layer, and zero
     * toughness and knockback resistance.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ANTENNAE_MATERIAL =
            MATERIALS.register("chorusian_antennae", () -> new ArmorMaterial(
                    Map.of(ArmorItem.Type.HELMET, 2), 9,
                    Holder.direct(SoundEvents.AMETHYST_BLOCK_PLACE), () -> Ingredient.EMPTY,
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                                    "chorusian_antennae"))), 0, 0));

    public static final DeferredItem<ChorusianAntennaeItem> ANTENNAE =
            ITEMS.register("chorusian_antennae_helmet", ChorusianAntennaeItem::new);
    public static final DeferredItem<ClawSickleItem> CLAW_SICKLE =
            ITEMS.register("claw_sickle", ClawSickleItem::new);
    public static final DeferredItem<BombItem> FLOWER_BOMB =
            ITEMS.register("flower_bomb", () -> new BombItem(false));
    public static final DeferredItem<BombItem> ICE_BOMB =
            ITEMS.register("ice_bomb", () -> new BombItem(true));
    public static final DeferredItem<UmbrellaItem> JELLY_UMBRELLA =
            ITEMS.register("jelly_umbrella", () -> new UmbrellaItem(false));
    public static final DeferredItem<UmbrellaItem> LEGENDARY_JELLY_UMBRELLA =
            ITEMS.register("legendary_jelly_umbrella", () -> new UmbrellaItem(true));
    public static final DeferredItem<RemainingGunItem> NET_LAUNCHER =
            ITEMS.register("net_launcher", () -> new RemainingGunItem(false));
    public static final DeferredItem<RemainingGunItem> THE_JUDGE =
            ITEMS.register("the_judge", () -> new RemainingGunItem(true));
    public static final DeferredItem<PistonGauntletItem> PISTON_GAUNTLET =
            ITEMS.register("piston_gauntlet", PistonGauntletItem::new);
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ICE_BOMB_EFFECT =
            PARTICLES.register("ice_bomb_effect", () -> new SimpleParticleType(false));
    public static final DeferredHolder<MobEffect, CryoCooldownVisual> CRYO_VISUAL =
            EFFECTS.register("ice_bomb_cooldown_visual", CryoCooldownVisual::new);
    /**
     * A 0.01 box that cannot be summoned, with client tracking range 0 and updates every 20 ticks;
     * the build id must match the registered name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CombatItemTaskEntity>> TASK =
            TYPES.register("combat_item_task", () -> EntityType.Builder
                    .<CombatItemTaskEntity>of(CombatItemTaskEntity::new, MobCategory.MISC)
                    .noSummon().sized(.01F, .01F).clientTrackingRange(0).updateInterval(20)
                    .build("thermal_shock_reforged:combat_item_task"));

    /**
     * Drives pruneAnimations and clearAnimations, so an item left out here never has its animation
     * state pruned or cleared.
     */
    public static final List<DeferredItem<? extends Item>> ALL = List.of(
            ANTENNAE, CLAW_SICKLE, FLOWER_BOMB, ICE_BOMB, JELLY_UMBRELLA,
            LEGENDARY_JELLY_UMBRELLA, NET_LAUNCHER, THE_JUDGE, PISTON_GAUNTLET);

    private RemainingCombatContent() {}

    /**
     * The deferred registers attach to the supplied mod bus, while the state handlers go on the
     * global game bus where entity, effect and server events are posted.
     */
    public static void register(IEventBus bus) {
        MATERIALS.register(bus); ITEMS.register(bus); TYPES.register(bus);
        PARTICLES.register(bus); EFFECTS.register(bus);
        NeoForge.EVENT_BUS.addListener(RemainingCombatState::tick);
        NeoForge.EVENT_BUS.addListener(RemainingCombatState::join);
        NeoForge.EVENT_BUS.addListener(RemainingCombatState::removed);
        NeoForge.EVENT_BUS.addListener(RemainingCombatState::serverTick);
        NeoForge.EVENT_BUS.addListener(RemainingCombatState::stopped);
    }

    /**
     * Two independent checks: the antennae item is handled through its own type, and an item
     * matching both types would get both calls.
     */
    public static void pruneAnimations() {
        for (DeferredItem<? extends Item> item : ALL) {
            if (item.get() instanceof AnimatedCombatItem animated) animated.pruneAnimations();
            if (item.get() instanceof ChorusianAntennaeItem armor) armor.pruneAnimations();
        }
    }

    /**
     * Same dispatch as pruneAnimations, but drops all animation state; it is called when the
     * server stops.
     */
    public static void clearAnimations() {
        for (DeferredItem<? extends Item> item : ALL) {
            if (item.get() instanceof AnimatedCombatItem animated) animated.clearAnimations();
            if (item.get() instanceof ChorusianAntennaeItem armor) armor.clearAnimations();
        }
    }
}
