/*
 * Adds two loot conditions and one loot function to data-driven loot, plus helpers that roll the
 * mod's tables and spawn the results. The unlimited_lifetime function only writes a boolean mark
 * into a stack's custom data. The effect comes later in itemJoined: when an item entity carrying
 * that mark enters a server level, the mark is stripped and the entity is made never to despawn. A
 * marked stack that never becomes an item entity keeps the mark. register attaches both deferred
 * registers to the given bus and the join listener to the game bus.
 */
package com.hp.thermalshockreforged.content.loot;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LootContent {
    /**
     * Custom-data key written by UnlimitedLifetime.apply and removed again in itemJoined; both
     * sides must use the same string.
     */
    private static final String UNLIMITED_KEY = "thermal_shock_reforged:unlimited_lifetime";
    private static final DeferredRegister<LootItemConditionType> CONDITIONS = DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<LootItemFunctionType<?>> FUNCTIONS = DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "thermal_shock_reforged");
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> WORLD_CRUX = CONDITIONS.register("world_crux", () -> new LootItemConditionType(WorldCrux.CODEC));
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> GAME_RULE = CONDITIONS.register("game_rule", () -> new LootItemConditionType(GameRule.CODEC));
    public static final DeferredHolder<LootItemFunctionType<?>, LootItemFunctionType<UnlimitedLifetime>> UNLIMITED_LIFETIME = FUNCTIONS.register("unlimited_lifetime", () -> new LootItemFunctionType<>(UnlimitedLifetime.CODEC));

    private LootContent() {
    }

    public static void register(final IEventBus bus) {
        CONDITIONS.register(bus);
        FUNCTIONS.register(bus);
        // Entity joins are game events, so this listener goes on the NeoForge game bus and not on
        // the bus passed in.
        NeoForge.EVENT_BUS.addListener(LootContent::itemJoined);
    }

    private static void itemJoined(final EntityJoinLevelEvent event) {
        // Only server-side item entities are handled.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ItemEntity item)) return;
        var stack = item.getItem();
        var data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains(UNLIMITED_KEY)) return;
        // A copy is edited and then set back through setItem, so the entity's item is replaced
        // rather than changed in place.
        var updated = stack.copy();
        // The mark is removed so the dropped stack can merge with unmarked stacks of the same
        // item, since differing custom data prevents stacking.
        CustomData.update(DataComponents.CUSTOM_DATA, updated, tag -> tag.remove(UNLIMITED_KEY));
        item.setItem(updated);
        item.setUnlimitedLifetime();
    }

    public static ResourceKey<LootTable> table(final String path) {
        // Maps a path into the mod namespace, e.g. "gift/supplies" becomes
        // thermal_shock_reforged:gift/supplies.
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    /**
     * Rolls a table with the GIFT parameter set, using the entity as both origin and THIS_ENTITY,
     * and returns the stacks without spawning them.
     */
    public static List<ItemStack> roll(final ServerLevel level, final String path, final Entity entity) {
        var params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, entity.position())
                .withParameter(LootContextParams.THIS_ENTITY, entity)
                .create(LootContextParamSets.GIFT);
        return level.getServer().reloadableRegistries().getLootTable(table(path)).getRandomItems(params);
    }

    /**
     * Rolls a block-type table as if the block at pos broke with no tool. The origin is the block
     * centre, but the drops spawn at at, each with a 10-tick pickup delay.
     */
    public static void dropBlockTable(final ServerLevel level, final String path, final BlockState state, final BlockPos pos, final Vec3 at) {
        var params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                .create(LootContextParamSets.BLOCK);
        for (var stack : level.getServer().reloadableRegistries().getLootTable(table(path)).getRandomItems(params)) spawn(level, at, stack, 10);
    }

    public static boolean spawn(final ServerLevel level, final Vec3 at, final ItemStack stack, final int pickUpDelay) {
        var item = new ItemEntity(level, at.x, at.y, at.z, stack);
        item.setPickUpDelay(pickUpDelay);
        // Returns whether the level accepted the new entity, so callers can react to a rejected
        // drop.
        return level.addFreshEntity(item);
    }

    /**
     * Passes when the world's crux value is at least min, e.g. min 0.5 passes at 0.5 and fails at
     * 0.49.
     */
    public record WorldCrux(double min) implements LootItemCondition {
        static final MapCodec<WorldCrux> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(Codec.DOUBLE.fieldOf("min").forGetter(WorldCrux::min)).apply(instance, WorldCrux::new));

        @Override
        public LootItemConditionType getType() {
            return WORLD_CRUX.get();
        }

        @Override
        public boolean test(final LootContext context) {
            return WorldProgressData.get(context.getLevel()).worldCrux() >= this.min;
        }
    }

    public record GameRule(String rule) implements LootItemCondition {
        static final MapCodec<GameRule> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(Codec.STRING.fieldOf("rule").forGetter(GameRule::rule)).apply(instance, GameRule::new));

        @Override
        public LootItemConditionType getType() {
            return GAME_RULE.get();
        }

        @Override
        public boolean test(final LootContext context) {
            // This one rule name is answered from the mod config instead of the level's game
            // rules.
            if (this.rule.equals("loqendiaDropHeartCrystals")) return WorldRulesConfig.DROP_HEART_CRYSTALS.get();
            // Single-element arrays let the anonymous visitor write results back into this method.
            final boolean[] result = {false};
            final boolean[] found = {false};
            // Visits every registered rule type, but only boolean rules are handled, so a matching
            // non-boolean rule counts as unknown.
            GameRules.visitGameRuleTypes(new GameRules.GameRuleTypeVisitor() {
                @Override
                public void visitBoolean(GameRules.Key<GameRules.BooleanValue> key, GameRules.Type<GameRules.BooleanValue> type) {
                    if (!key.getId().equals(rule)) return;
                    found[0] = true;
                    result[0] = context.getLevel().getGameRules().getBoolean(key);
                }
            });
            if (!found[0]) ThermalShockReforged.LOGGER.warn("Loot condition references unknown boolean game rule: {}", this.rule);
            // An unknown or non-boolean rule logs a warning and makes the condition fail.
            return result[0];
        }
    }

    public record UnlimitedLifetime() implements LootItemFunction {
        static final UnlimitedLifetime INSTANCE = new UnlimitedLifetime();
        /**
         * The function has no fields, so the unit codec decodes any entry of this type to the
         * shared instance.
         */
        static final MapCodec<UnlimitedLifetime> CODEC = MapCodec.unit(INSTANCE);

        @Override
        public LootItemFunctionType<UnlimitedLifetime> getType() {
            return UNLIMITED_LIFETIME.get();
        }

        @Override
        public ItemStack apply(final ItemStack stack, final LootContext context) {
            // Marks the given stack in place and returns that same stack.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(UNLIMITED_KEY, true));
            return stack;
        }
    }
}
