/*
 * Registers the mod's consumable and tool items in one deferred item register, and defines the
 * private item classes behind the foods. Each public constant is a lazy holder whose supplier runs
 * only after register(bus) attaches the register to the mod event bus. The food classes differ in
 * use duration, animation, and what they hand back or apply when finished.
 */
package com.hp.thermalshockreforged.content.utility;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class UtilityContent {

    /**
     * Every item in this file is registered under the mod's namespace through this one register.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Single-stack drink: crafting with it leaves an empty bucket, and finishing it converts it to
     * a bucket. Nutrition 5 with modifier 1.0 gives 5 × 1.0 × 2 = 10 saturation.
     */
    public static final DeferredItem<Item> LOQUE_MILK = ITEMS.register("loque_milk", () ->
            new LoqueMilkItem(new Item.Properties()
                    .stacksTo(1)
                    .craftRemainder(Items.BUCKET)
                    .food(new FoodProperties.Builder()
                            .nutrition(5)
                            .saturationModifier(1.0F)
                            .usingConvertsTo(Items.BUCKET)
                            .build())));

    /**
     * Has no food properties, so its right-click behaviour comes entirely from AdamantineSpiceItem
     * below. Uncommon rarity only changes the colour of its name.
     */
    public static final DeferredItem<Item> ADAMANTINE_SPICE = ITEMS.register("adamantine_spice", () ->
            new AdamantineSpiceItem(new Item.Properties().rarity(Rarity.UNCOMMON)));

    /**
     * The six items built with NourishingFoodItem share one set of food values and differ only in
     * animation; blood_pop is the only one drunk rather than eaten.
     */
    public static final DeferredItem<Item> MUCK_PIE =
            ITEMS.register("muck_pie", () -> new NourishingFoodItem(UseAnim.EAT));

    public static final DeferredItem<Item> SNOWDAE =
            ITEMS.register("snowdae", () -> new NourishingFoodItem(UseAnim.EAT));

    public static final DeferredItem<Item> LOQUESICLE =
            ITEMS.register("loquesicle", () -> new NourishingFoodItem(UseAnim.EAT));

    public static final DeferredItem<Item> BLOOD_POP =
            ITEMS.register("blood_pop", () -> new NourishingFoodItem(UseAnim.DRINK));

    public static final DeferredItem<Item> CHALK_CANDY =
            ITEMS.register("chalk_candy", () -> new NourishingFoodItem(UseAnim.EAT));

    public static final DeferredItem<Item> LUCK_TICKET =
            ITEMS.register("luck_ticket", () -> new NourishingFoodItem(UseAnim.EAT));

    /**
     * Glass-bottle counterpart of loque milk, with lighter food values and a shorter drink.
     */
    public static final DeferredItem<Item> LOQUE_MILK_BOTTLE = ITEMS.register("loque_milk_bottle", BottledMilkItem::new);

    /**
     * Both slow foods give 1 nutrition and differ only in the saturation modifier passed in.
     * Frozen_chilloo yields 1 × 0.1 × 2 = 0.2 saturation, while marrow_meld's −0.1 gives −0.2.
     */
    public static final DeferredItem<Item> FROZEN_CHILLOO =
            ITEMS.register("frozen_chilloo", () -> new SlowFoodItem(0.1F));

    public static final DeferredItem<Item> MARROW_MELD =
            ITEMS.register("marrow_meld", () -> new SlowFoodItem(-0.1F));

    public static final DeferredItem<PesticideItem> PESTICIDE = ITEMS.register("pesticide", PesticideItem::new);

    public static final DeferredItem<Item> CHISEL = ITEMS.register("chisel", ChiselItem::new);

    private UtilityContent() {
    }

    /**
     * Attaches the register to the given mod event bus, which is what later creates every item
     * above; none of the holders resolve before this has run.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    /**
     * Low-value food that takes longer to finish than a nourishing food's modifier suggests.
     */
    private static final class SlowFoodItem extends Item {

        private SlowFoodItem(float saturation) {
            super(new Item.Properties().food(new FoodProperties.Builder()
                    .nutrition(1)
                    .saturationModifier(saturation)
                    .build()));
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity consumer) {
            // 48 ticks, about 2.4 seconds at 20 ticks per second.
            return 48;
        }
    }

    /**
     * High-value single-stack food that also grants a long effect when finished. The animation
     * field lets one class serve both eaten and drunk items.
     */
    private static final class NourishingFoodItem extends Item {

        private final UseAnim animation;

        private NourishingFoodItem(UseAnim animation) {
            super(new Item.Properties().stacksTo(1).food(new FoodProperties.Builder()
                    .nutrition(10)
                    .saturationModifier(2.0F)
                    .build()));
            this.animation = animation;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return animation;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity consumer) {
            // 60 ticks, three seconds.
            return 60;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
            // The base call applies the food and returns the remaining stack first, so the effect
            // is added on top of the normal eating result.
            ItemStack result = super.finishUsingItem(stack, level, consumer);
            // The effect is only added on the server; on the client the result comes from the base
            // call alone.
            if (!level.isClientSide) {
                // The effect is looked up by id on every use, and ifPresent skips it when nothing
                // with that id is registered, so the food still works. 4000 ticks at amplifier 0
                // is 200 seconds of level I.
                BuiltInRegistries.MOB_EFFECT.getHolder(
                        ResourceLocation.fromNamespaceAndPath("farmersdelight", "nourishment"))
                        .ifPresent(holder -> consumer.addEffect(new MobEffectInstance(holder, 4000, 0)));
            }
            return result;
        }
    }

    private static final class BottledMilkItem extends Item {

        private BottledMilkItem() {
            super(new Item.Properties()
                    .stacksTo(1)
                    .food(new FoodProperties.Builder()
                            .nutrition(1)
                            .saturationModifier(0.5F)
                            .usingConvertsTo(Items.GLASS_BOTTLE)
                            .build()));
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity consumer) {
            return 20;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
            ItemStack result = super.finishUsingItem(stack, level, consumer);
            // When a non-player consumer is left with an empty stack, it gets one empty glass
            // bottle back so the container is not lost. Players keep whatever the base call
            // returned.
            if (!(consumer instanceof Player) && result.isEmpty()) {
                return new ItemStack(Items.GLASS_BOTTLE);
            }
            return result;
        }
    }

    /**
     * Its food values and bucket remainder come from the properties passed in at registration;
     * this class adds only the drink animation, timing and container fallback.
     */
    private static final class LoqueMilkItem extends Item {

        private LoqueMilkItem(Properties properties) {
            super(properties);
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity consumer) {
            // 45 ticks, 2.25 seconds.
            return 45;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
            ItemStack result = super.finishUsingItem(stack, level, consumer);
            // Same rule as the bottled milk, but the fallback container is a bucket.
            if (!(consumer instanceof Player) && result.isEmpty()) {
                return new ItemStack(Items.BUCKET);
            }
            return result;
        }
    }

    /**
     * With no food properties, using it runs only the timed use action started in use() below.
     */
    private static final class AdamantineSpiceItem extends Item {

        private AdamantineSpiceItem(Properties properties) {
            super(properties);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity consumer) {
            // 10 ticks, half a second.
            return 10;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
                                    TooltipFlag tooltipFlag) {
            // Keeps any base tooltip lines and appends one translated description line.
            super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
            tooltipComponents.add(Component.translatable(
                    "item.thermal_shock_reforged.adamantine_spice.description_0"));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            // Starts the use action in every case, with no food or cooldown check, and it then
            // runs for the 10 ticks set above. Returning consume marks the hand action as handled.
            player.startUsingItem(usedHand);
            return InteractionResultHolder.consume(player.getItemInHand(usedHand));
        }
    }
}
