/*
 * Geckolib-animated armor item whose Style picks the model, texture, tooltip and idle animation.
 * Each wearer-and-slot pair gets a Playback binding, keyed by a long instance id, in a cache that
 * extends Geckolib's singleton cache. prepareInstance creates or replaces bindings, renderInstance
 * also stamps the render time, and observeAnimation queues named one-shot animations. Two
 * animation controllers read the binding: one loops the style's default animation, and one plays
 * the queued animation while pausing the first. pruneInstances drops stale bindings and their
 * cached animation managers after a five-second grace period.
 */
package com.hp.thermalshockreforged.content.armor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;

public final class GeoSetArmorItem extends ArmorItem implements GeoItem {
    /**
     * Each entry holds a model name, a texture name, a tooltip translation key (an empty key adds
     * no tooltip line) and a looping default animation, which is "0" unless given.
     */
    public enum Style {
        STRANGESILK("stranger_armor", "strangearmor", ""),
        CORRIAL_DIVING("corrial_diving_helmet", "corrialdivinghelmet", "tooltip.thermal_shock_reforged.armor.corrial_diving"),
        DEV_SCARF("voidflare_scarf", "voidflarescarf", "tooltip.thermal_shock_reforged.armor.dev_scarf", "idle"),
        RUSTSILK("stranger_armor", "dweller_armor", ""),
        RUBY("rubyarmor", "rubyarmor", "tooltip.thermal_shock_reforged.armor.ruby"),
        CARBORUNDUM("carborundum_armor", "carborundum_armor", "tooltip.thermal_shock_reforged.armor.carborundum"),
        RUBY_ZENITH("rubyarmor", "rubyarmorzenith", "tooltip.thermal_shock_reforged.armor.ruby_zenith"),
        BLOOD_ZENITH("bloodarmor", "bloodarmorzenith", "tooltip.thermal_shock_reforged.armor.blood_zenith"),
        BLOOD("bloodarmor", "bloodarmor", "tooltip.thermal_shock_reforged.armor.blood"),
        SENTRY("sentry_armor", "sentryarmor", "tooltip.thermal_shock_reforged.armor.sentry", "idle");

        private final String model;
        private final String texture;
        private final String tooltipKey;
        private final String defaultAnimation;

        Style(String model, String texture, String tooltipKey) {
            this(model, texture, tooltipKey, "0");
        }

        Style(String model, String texture, String tooltipKey, String defaultAnimation) {
            this.model = model;
            this.texture = texture;
            this.tooltipKey = tooltipKey;
            this.defaultAnimation = defaultAnimation;
        }
    }

    private final ArmorCache animations = new ArmorCache(this);
    private final Style style;

    /**
     * The boolean picks the carborundum style when true and the ruby style otherwise.
     */
    public GeoSetArmorItem(Holder<ArmorMaterial> material, Type type, boolean carborundum, Properties properties) {
        this(material, type, carborundum ? Style.CARBORUNDUM : Style.RUBY, properties);
    }

    public GeoSetArmorItem(Holder<ArmorMaterial> material, Type type, Style style, Properties properties) {
        super(material, type, properties);
        this.style = style;
    }

    public String modelName() {
        return style.model;
    }

    public String textureName() {
        return style.texture;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        super.inventoryTick(stack, level, entity, slotId, selected);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    /**
     * Packs the entity id above four low bits that hold the slot ordinal. For example, entity 5 in
     * slot ordinal 3 gives 5 << 4 | 3 = 83. A binding is kept only while its owner, stack id and,
     * for unassigned stacks, stack identity still match.
     */
    public long prepareInstance(LivingEntity wearer, ItemStack stack, EquipmentSlot slot) {
        long instanceId = (long) wearer.getId() << 4 | slot.ordinal();
        long logicalId = GeoItem.getId(stack);
        Playback existing = animations.bindings.get(instanceId);
        // Long.MAX_VALUE marks a stack without an assigned id, so such stacks are
        // told apart by identity instead.
        if (existing != null && (existing.owner.get() != wearer || existing.logicalId != logicalId
                || logicalId == Long.MAX_VALUE && existing.stack.get() != stack)) {
            animations.bindings.remove(instanceId);
            // The cached animation manager under the same key is dropped too, so a replaced
            // binding does not inherit old animation progress.
            animations.managersRemove(instanceId);
            existing = null;
        }
        if (existing == null) {
            animations.bindings.put(instanceId, new Playback(wearer, stack, slot, logicalId));
        }
        return instanceId;
    }

    /**
     * Same as prepareInstance, but it also records the time, which prune uses for its grace
     * period.
     */
    public long renderInstance(LivingEntity wearer, ItemStack stack, EquipmentSlot slot) {
        long instanceId = prepareInstance(wearer, stack, slot);

        animations.bindings.get(instanceId).lastRendered = System.nanoTime();
        return instanceId;
    }

    /**
     * observed holds the last value seen, so repeats are ignored. It is updated even for an empty
     * value, so "swing", then "", then "swing" queues the second swing again unless that animation
     * is still running.
     */
    public void observeAnimation(LivingEntity wearer, ItemStack stack, EquipmentSlot slot, String animation) {
        Playback state = animations.bindings.get(prepareInstance(wearer, stack, slot));
        if (state.observed.equals(animation)) {
            return;
        }
        state.observed = animation;
        if (animation.isEmpty()) {
            return;
        }
        if (animation.equals("empty")) {
            // "empty" cancels any queued or running procedure animation.
            state.pending = "";
            state.playing = false;
            state.current = "";
        } else if (!state.playing || !state.current.equals(animation)) {
            state.pending = animation;
        }
    }

    public void pruneInstances(Level level) {
        animations.prune(level);
    }

    /**
     * Drops every binding and every cached manager, so all animations restart from their defaults.
     */
    public void clearInstances() {
        animations.bindings.clear();
        animations.clearManagers();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (!style.tooltipKey.isEmpty()) {
            tooltip.add(Component.translatable(style.tooltipKey));
        }
    }

    /**
     * Returns null when the render state lacks a living entity, stack or slot. Otherwise it goes
     * through prepareInstance, which may create the binding.
     */
    private Playback playback(AnimationState<GeoSetArmorItem> state) {
        Entity entity = state.getData(DataTickets.ENTITY);
        ItemStack stack = state.getData(DataTickets.ITEMSTACK);
        EquipmentSlot slot = state.getData(DataTickets.EQUIPMENT_SLOT);
        if (entity instanceof LivingEntity living && stack != null && slot != null) {
            return animations.bindings.get(prepareInstance(living, stack, slot));
        }
        return null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers use a 5-tick transition. This one stops its default loop while a
        // procedure animation plays and resumes it afterwards.
        controllers.add(new AnimationController<>(this, "controller", 5, state -> {
            Playback playback = playback(state);
            return playback != null && playback.playing ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop(style.defaultAnimation));
        }));
        // Starts a queued animation once. It keeps running until Geckolib reports the controller
        // stopped, then clears current and playing so the default loop returns.
        controllers.add(new AnimationController<>(this, "procedureController", 5, state -> {
            Playback playback = playback(state);
            if (playback == null) {
                return PlayState.STOP;
            }
            if (!playback.pending.isEmpty()) {
                // Reset first so the queued animation starts from its beginning.
                state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(playback.pending));
                playback.current = playback.pending;
                playback.pending = "";
                playback.playing = true;
                return PlayState.CONTINUE;
            }
            if (playback.playing && state.getController().getAnimationState() != AnimationController.State.STOPPED) {
                return PlayState.CONTINUE;
            }
            playback.playing = false;
            playback.current = "";
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    /**
     * Per-instance state. The weak references let unused entities and stacks be collected, and
     * prune treats a cleared reference as stale.
     */
    private static final class Playback {
        private final WeakReference<LivingEntity> owner;
        private final WeakReference<ItemStack> stack;
        private final EquipmentSlot slot;
        private final long logicalId;
        private String observed = "";
        private String pending = "";
        private String current = "";
        private boolean playing;
        private long lastRendered;

        private Playback(LivingEntity owner, ItemStack stack, EquipmentSlot slot, long logicalId) {
            this.owner = new WeakReference<>(owner);
            this.stack = new WeakReference<>(stack);
            this.slot = slot;
            this.logicalId = logicalId;
        }
    }

    private static final class ArmorCache extends SingletonAnimatableInstanceCache {
        private final Map<Long, Playback> bindings = new HashMap<>();

        private ArmorCache(GeoSetArmorItem animatable) {
            super(animatable);
        }

        private void managersRemove(long instanceId) {
            managers.remove(instanceId);
        }

        private void clearManagers() {
            managers.clear();
        }

        /**
         * A binding is stale if its owner is gone, removed or in another level, or if the slot now
         * holds a different item, a different id, or, for unassigned stacks, a different stack
         * object.
         */
        private void prune(Level level) {
            Iterator<Map.Entry<Long, Playback>> entries = bindings.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Long, Playback> entry = entries.next();
                Playback state = entry.getValue();
                LivingEntity owner = state.owner.get();
                boolean dead = owner == null || owner.isRemoved() || owner.level() != level;
                if (!dead) {
                    ItemStack equipped = owner.getItemBySlot(state.slot);
                    dead = equipped.getItem() != animatable
                            || GeoItem.getId(equipped) != state.logicalId
                            || state.logicalId == Long.MAX_VALUE && state.stack.get() != equipped;
                }
                // Stale bindings are dropped only once they have not been rendered for five seconds.
                if (dead && System.nanoTime() - state.lastRendered > 5_000_000_000L) {
                    managers.remove(entry.getKey());
                    entries.remove();
                }
            }
        }
    }
}
