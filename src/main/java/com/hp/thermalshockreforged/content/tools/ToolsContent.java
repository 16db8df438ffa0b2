/*
 * Registers the mod's tool and melee items and keeps them in an ordered, read-only map keyed by
 * registry id. The static initializer makes one private register call per item. Each call pairs a
 * NativeTier (durability, mining speed, damage bonus, drop tag, enchantability and a lazily built
 * repair ingredient) with a factory that turns that tier into an item. Every factory is wrapped in
 * a deferred supplier, so no item object exists until the registry event fires, after
 * register(IEventBus) has attached the register to the mod bus. The nested Described item classes
 * add translated tooltip lines, and the sword variant can also refresh extra reach each tick while
 * it is selected.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ToolsContent {
    /**
     * Every id registered through this register lands in the thermal_shock_reforged namespace. It
     * must be declared above the static block: static fields and the static block initialize in
     * text order, so the block would otherwise call register on a null field.
     */
    private static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * Insertion order is kept, so iterating items() yields the tools in the same order as the
     * register calls in the static block. A repeated id would overwrite the earlier map entry.
     */
    private static final Map<String, DeferredItem<Item>> ENTRIES =
        new LinkedHashMap<>();

    /**
     * Private constructor: the class holds only static state and is never instantiated.
     */
    private ToolsContent() {
    }

    /**
     * Invoking this static method first initializes the class if needed. That runs the static
     * block, so every tool is already queued on ITEMS before the register is attached to the bus
     * and receives the registry event.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    /**
     * Returns a read-only view of ENTRIES, not a copy. Callers see the holders in registration
     * order but cannot add or remove them, and the holders resolve to items only after
     * registration has run.
     */
    public static Map<String, DeferredItem<Item>> items() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /**
     * The factory is not called here. It is captured in the supplier handed to ITEMS.register,
     * which the registry invokes later with the given tier, and the returned DeferredItem holder
     * is what gets stored under the id.
     */
    private static void register(
        String id, Tier tier, Function<Tier, Item> factory
    ) {
        ENTRIES.put(id, ITEMS.register(id, () -> factory.apply(tier)));
    }

    /**
     * Tier built from plain values for each tool, read by vanilla item code through the getters
     * below. uses is the durability and speed the mining-speed multiplier. damage is the bonus
     * that createAttributes adds to each item's own base damage. incorrect is the tag whose blocks
     * drop nothing when mined with this tier, and enchantability is the enchanting value.
     */
    private record NativeTier(
        int uses,
        float speed,
        float damage,
        TagKey<Block> incorrect,
        int enchantability,
        Supplier<Ingredient> repair
    ) implements Tier {
        @Override public int getUses() { return uses; }
        @Override public float getSpeed() { return speed; }
        @Override public float getAttackDamageBonus() { return damage; }
        @Override
        public TagKey<Block> getIncorrectBlocksForDrops() {
            return incorrect;
        }
        @Override public int getEnchantmentValue() { return enchantability; }
        /**
         * The ingredient is built from the supplier on every call, not when the record is
         * constructed. As a result, the static block never has to read a material holder while
         * building a tier; the holder is only dereferenced when the game asks for the repair
         * ingredient.
         */
        @Override public Ingredient getRepairIngredient() {
            return repair.get();
        }
    }

    /**
     * Appends one translatable line per key, in the order the keys were given; an empty key list
     * adds nothing. The keys are resolved against the language files when the tooltip is shown.
     */
    private static void tooltip(List<String> keys, List<Component> lines) {
        keys.forEach(
            key -> lines.add(Component.translatable(key))
        );
    }

    /**
     * Sword that adds its description keys to the tooltip and, when reach is positive, asks
     * HeldWeaponState to refresh extra reach for its holder.
     */
    private static class DescribedSword extends SwordItem {
        private final java.util.List<String> descriptions;
        /**
         * Amount passed to HeldWeaponState.refreshReach. Zero or negative turns the per-tick
         * refresh off entirely.
         */
        private final int reach;

        private DescribedSword(
            Tier tier,
            Item.Properties properties,
            String... descriptions
        ) {
            // Delegates with reach 0, so swords built through this constructor only gain tooltip
            // lines.
            this(tier, properties, 0, descriptions);
        }

        private DescribedSword(
            Tier tier,
            Item.Properties properties,
            int reach,
            String... descriptions
        ) {
            super(tier, properties);
            // List.of keeps the varargs order for the tooltip and yields an unmodifiable list; a
            // null key would throw here at construction.
            this.descriptions = java.util.List.of(descriptions);
            this.reach = reach;
        }

        /**
         * The game calls this every tick for each inventory slot holding the stack, with selected
         * true only for the chosen hotbar slot. The reach call is therefore repeated on every tick
         * the sword stays selected, not made once.
         */
        @Override
        public void inventoryTick(
            ItemStack stack,
            Level level,
            Entity entity,
            int slot,
            boolean selected
        ) {
            super.inventoryTick(stack, level, entity, slot, selected);
            // Extra reach applies only while the sword is the selected item
            if (
                reach > 0
                    && selected
                    && entity instanceof LivingEntity living
            ) {
                HeldWeaponState.refreshReach(living, reach);
            }
        }

        @Override
        public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
        ) {
            // Vanilla lines from super come first, then the description keys.
            super.appendHoverText(stack, context, lines, flag);
            tooltip(descriptions, lines);
        }
    }

    /**
     * Axe variant whose only addition is the description lines. It backs the bone axe and the
     * stratosilver chainsaw.
     */
    private static final class DescribedAxe extends AxeItem {
        private final java.util.List<String> descriptions;

        private DescribedAxe(
            Tier tier,
            Item.Properties properties,
            String... descriptions
        ) {
            super(tier, properties);
            this.descriptions = java.util.List.of(descriptions);
        }

        @Override
        public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
        ) {
            super.appendHoverText(stack, context, lines, flag);
            tooltip(descriptions, lines);
        }
    }

    /**
     * Pickaxe variant that only adds description lines. It backs the bone pickaxe and the
     * stratosilver drill.
     */
    private static final class DescribedPickaxe extends PickaxeItem {
        private final java.util.List<String> descriptions;

        private DescribedPickaxe(
            Tier tier,
            Item.Properties properties,
            String... descriptions
        ) {
            super(tier, properties);
            this.descriptions = java.util.List.of(descriptions);
        }

        @Override
        public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
        ) {
            super.appendHoverText(stack, context, lines, flag);
            tooltip(descriptions, lines);
        }
    }

    /**
     * Shovel variant that only adds description lines. It backs the bone shovel and the
     * stratosilver auger.
     */
    private static final class DescribedShovel extends ShovelItem {
        private final java.util.List<String> descriptions;

        private DescribedShovel(
            Tier tier,
            Item.Properties properties,
            String... descriptions
        ) {
            super(tier, properties);
            this.descriptions = java.util.List.of(descriptions);
        }

        @Override
        public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
        ) {
            super.appendHoverText(stack, context, lines, flag);
            tooltip(descriptions, lines);
        }
    }

    static {
        // SwordItem.createAttributes adds the tier bonus to the base 3, giving an attack-damage
        // modifier of 3 - 1.5 = 1.5. Its attack-speed modifier of +2 is far above the -2.4 or -2.2
        // that the other swords here use.
        register("ghostglass_sword", new NativeTier(
                500,
                10f,
                -1.5f,
                BlockTags.INCORRECT_FOR_IRON_TOOL,
                19,
                () -> Ingredient.of(MaterialContent.items().get("malachite").get())
            ), tier -> new GhostglassSwordItem(
                tier,
                new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, 2f))
            ));
        // Bloodstone tools share durability 1500, the diamond-tier drop tag and enchantability 21,
        // varying mostly the damage bonus. The axe's damage modifier is 1 + 7 = 8, with attack
        // speed -3.
        register("bloodstone_axe", new NativeTier(
                1500,
                8f,
                7f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("bloodstone").get())
            ), tier -> new AxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -3f))
            ));
        // Hoes pass base damage 0, so the modifier is just the tier bonus: 0 + 2 = 2.
        register("bloodstone_hoe", new NativeTier(
                1500,
                8f,
                2f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("bloodstone").get())
            ), tier -> new HoeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 0f, -3f))
            ));
        register("bloodstone_pickaxe", new NativeTier(
                1500,
                8f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("bloodstone").get())
            ), tier -> new PickaxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        // Shovel and pickaxe use identical bloodstone tier values and attributes; only the item
        // type decides which blocks they mine quickly.
        register("bloodstone_shovel", new NativeTier(
                1500,
                8f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("bloodstone").get())
            ), tier -> new ShovelItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        // The sword's mining speed is 10 rather than the 8 of the other bloodstone tools, and its
        // damage modifier is 3 + 2 = 5.
        register("bloodstone_sword", new NativeTier(
                1500,
                10f,
                2f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("bloodstone").get())
            ), tier -> new SwordItem(
                tier,
                new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, -2.4f))
            ));
        // Bone tools use the stone-tier drop tag and low enchantability 5. They accept either the
        // ashen bone material or a vanilla bone for repair, since Ingredient.of matches any of the
        // listed items.
        register("bone_axe", new NativeTier(
                100,
                5f,
                4.5f,
                BlockTags.INCORRECT_FOR_STONE_TOOL,
                5,
                () -> Ingredient.of(
                    MaterialContent.items().get("ashen_bone").get(),
                    Items.BONE
                )
            ), tier -> new DescribedAxe(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -3f)),
                "item.thermal_shock_reforged.bone_axe.description_0"
            ));
        // A negative tier bonus lowers the base: the pickaxe's damage modifier is 1 - 0.5 = 0.5,
        // and the shovel below gets the same.
        register("bone_pickaxe", new NativeTier(
                100,
                5f,
                -0.5f,
                BlockTags.INCORRECT_FOR_STONE_TOOL,
                5,
                () -> Ingredient.of(
                    MaterialContent.items().get("ashen_bone").get(),
                    Items.BONE
                )
            ), tier -> new DescribedPickaxe(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f)),
                "item.thermal_shock_reforged.bone_pickaxe.description_0"
            ));
        register("bone_shovel", new NativeTier(
                100,
                5f,
                -0.5f,
                BlockTags.INCORRECT_FOR_STONE_TOOL,
                5,
                () -> Ingredient.of(
                    MaterialContent.items().get("ashen_bone").get(),
                    Items.BONE
                )
            ), tier -> new DescribedShovel(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f)),
                "item.thermal_shock_reforged.bone_shovel.description_0"
            ));
        // The only tool here built with positive reach: 2 is passed to DescribedSword, so the
        // reach refresh runs while it is selected. It carries two tooltip keys, and its damage
        // modifier is 3 + 0.5 = 3.5 at attack speed -2.2.
        register("bone_sword", new NativeTier(
                100,
                5f,
                0.5f,
                BlockTags.INCORRECT_FOR_STONE_TOOL,
                5,
                () -> Ingredient.of(
                    MaterialContent.items().get("ashen_bone").get(),
                    Items.BONE
                )
            ), tier -> new DescribedSword(
                tier,
                new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, -2.2f)),
                2,
                "item.thermal_shock_reforged.bone_sword.description_0",
                "item.thermal_shock_reforged.bone_sword.description_1"
            ));
        // Mining speed 29 is well above every other tool outside the stratosilver set. With a zero
        // bonus, the damage modifier stays at the base 1.
        register("ghostglass_pick", new NativeTier(
                422,
                29f,
                0f,
                BlockTags.INCORRECT_FOR_IRON_TOOL,
                19,
                () -> Ingredient.of(MaterialContent.items().get("malachite").get())
            ), tier -> new GhostglassPickItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        // Carborundum axe uses attack speed -2.8 instead of the -3 of the other axes here, and its
        // damage modifier is 1 + 9 = 10.
        register("carborundum_axe", new NativeTier(
                900,
                15f,
                9f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                16,
                () -> Ingredient.of(MaterialContent.items().get("carborundum").get())
            ), tier -> new AxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        register("carborundum_pickaxe", new NativeTier(
                900,
                15f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                16,
                () -> Ingredient.of(MaterialContent.items().get("carborundum").get())
            ), tier -> new PickaxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        register("carborundum_shovel", new NativeTier(
                900,
                15f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                16,
                () -> Ingredient.of(MaterialContent.items().get("carborundum").get())
            ), tier -> new ShovelItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        // Sword damage modifier is 3 + 3.5 = 6.5, the highest among the plain swords in this
        // class.
        register("carborundum_sword", new NativeTier(
                900,
                15f,
                3.5f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                16,
                () -> Ingredient.of(MaterialContent.items().get("carborundum").get())
            ), tier -> new SwordItem(
                tier,
                new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, -2.4f))
            ));
        // Cobalt repairs with a holder from TerrainContent rather than MaterialContent; the
        // supplier keeps that lookup lazy as well.
        register("cobalt_axe", new NativeTier(
                400,
                7f,
                5f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                5,
                () -> Ingredient.of(TerrainContent.COBALT.get())
            ), tier -> new CobaltAxe(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -3f))
            ));
        // Ruby tools follow the bloodstone layout, with durability 1200 and mining speed 10 for
        // every piece.
        register("ruby_axe", new NativeTier(
                1200,
                10f,
                7f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("ruby").get())
            ), tier -> new AxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -3f))
            ));
        register("ruby_hoe", new NativeTier(
                1200,
                10f,
                2f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("ruby").get())
            ), tier -> new HoeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 0f, -3f))
            ));
        register("ruby_pickaxe", new NativeTier(
                1200,
                10f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("ruby").get())
            ), tier -> new PickaxeItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        register("ruby_shovel", new NativeTier(
                1200,
                10f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("ruby").get())
            ), tier -> new ShovelItem(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f))
            ));
        register("ruby_sword", new NativeTier(
                1200,
                10f,
                2f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                21,
                () -> Ingredient.of(MaterialContent.items().get("ruby").get())
            ), tier -> new SwordItem(
                tier,
                new Item.Properties().attributes(SwordItem.createAttributes(tier, 3, -2.4f))
            ));
        // Stratosilver tools share mining speed 50, enchantability 8 and durability 5000, with the
        // drill at 5800. The auger is a shovel with attack speed -2.5.
        register("stratosilver_auger", new NativeTier(
                5000,
                50f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                8,
                () -> Ingredient.of(MaterialContent.items().get("stratus_alloy").get())
            ), tier -> new DescribedShovel(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.5f)),
                "item.thermal_shock_reforged.stratosilver_auger.description_0"
            ));
        // Chainsaw is an axe with attack speed -1, much faster than the -3 of ordinary axes, and a
        // damage modifier of 1 + 2 = 3.
        register("stratosilver_chainsaw", new NativeTier(
                5000,
                50f,
                2f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                8,
                () -> Ingredient.of(MaterialContent.items().get("stratus_alloy").get())
            ), tier -> new DescribedAxe(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -1f)),
                "item.thermal_shock_reforged.stratosilver_chainsaw.description_0"
            ));
        // Drill is a pickaxe type, so it mines what pickaxes mine while using the stratosilver
        // tier values.
        register("stratosilver_drill", new NativeTier(
                5800,
                50f,
                1f,
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                8,
                () -> Ingredient.of(MaterialContent.items().get("stratus_alloy").get())
            ), tier -> new DescribedPickaxe(
                tier,
                new Item.Properties().attributes(DiggerItem.createAttributes(tier, 1f, -2.8f)),
                "item.thermal_shock_reforged.stratosilver_drill.description_0"
            ));
    }
}
