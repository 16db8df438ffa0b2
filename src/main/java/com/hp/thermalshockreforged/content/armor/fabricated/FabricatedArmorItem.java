/*
 * Makes GeckoLib-animated armor items with two animation controllers. Because the animation cache
 * is one per item, each wearer and slot gets its own Playback in the cache's bindings map, keyed
 * by the entity id combined with the slot ordinal. prepareInstance creates that binding or
 * rebuilds it when the owner or stack identity changes, also dropping the GeckoLib manager under
 * the same key. observeAnimation queues a named one-shot animation, which procedureController then
 * plays while the base controller pauses its loop. pruneInstances drops bindings whose wearer or
 * stack no longer matches once they have gone five seconds without a render.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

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

public final class FabricatedArmorItem extends ArmorItem implements GeoItem {
    /**
     * Asset names for model and texture, exposed through modelName and textureName; Style also
     * chooses which tooltip lines are shown.
     */
    public enum Style {
        PROPULSION("spark_striders", "spark_striders"),
        SILENCED("silenced_armor", "silenced_armor");

        private final String model;
        private final String texture;

        Style(String model, String texture) {
            this.model = model;
            this.texture = texture;
        }
    }

    /**
     * One cache per item, shared by every stack of it; per-wearer state lives in its bindings map.
     */
    private final ArmorCache animations = new ArmorCache(this);
    private final Style style;

    public FabricatedArmorItem(Holder<ArmorMaterial> material, Type type, Style style, Properties properties) {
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
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean held) {
        super.inventoryTick(stack, level, entity, slot, held);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    /**
     * Returns the binding key: entity id shifted left 4 bits, OR-ed with the slot ordinal, so
     * entity 42 in a slot with ordinal 4 gives 676.
     */
    public long prepareInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
        long id = ((long) owner.getId() << 4) | slot.ordinal();
        long logicalId = GeoItem.getId(stack);
        Playback state = animations.bindings.get(id);
        // A binding is rebuilt when the owner or the stack's GeckoLib id changes; when the id is
        // Long.MAX_VALUE, the exact stack instance is compared instead. Removing the manager under
        // the same key resets its animation state too.
        if (state != null && (state.owner.get() != owner
                || state.logicalId != logicalId
                || logicalId == Long.MAX_VALUE && state.stack.get() != stack)) {
            animations.bindings.remove(id);
            animations.managersRemove(id);
            state = null;
        }
        if (state == null) {
            animations.bindings.put(id, new Playback(owner, stack, slot, logicalId));
        }
        return id;
    }

    /**
     * The timestamp written here gives prune its five-second grace period.
     */
    public long renderInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
        long id = prepareInstance(owner, stack, slot);
        animations.bindings.get(id).lastRendered = System.nanoTime();
        return id;
    }

    /**
     * Reacts only when the observed name changes, so reporting the same name again does nothing.
     * An empty name is stored but queues nothing, "empty" cancels any queued or playing animation,
     * and any other name is queued unless it is already playing.
     */
    public void observeAnimation(LivingEntity owner, ItemStack stack, EquipmentSlot slot, String observed) {
        Playback state = animations.bindings.get(prepareInstance(owner, stack, slot));
        if (state.observed.equals(observed)) {
            return;
        }
        state.observed = observed;
        if (observed.isEmpty()) {
            return;
        }
        if (observed.equals("empty")) {
            state.pending = "";
            state.playing = false;
            state.current = "";
        } else if (!state.playing || !state.current.equals(observed)) {
            state.pending = observed;
        }
    }

    public void pruneInstances(Level level) {
        animations.prune(level);
    }

    public void clearInstances() {
        animations.bindings.clear();
        animations.clearManagers();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Propulsion gets a single ability line; any silenced piece that is not a helmet uses the
        // chestplate keys.
        if (style == Style.PROPULSION) {
            tooltip.add(Component.translatable("tooltip.thermal_shock_reforged.propulsion_boots.ability"));
        } else {
            String part = getType() == Type.HELMET ? "helmet" : "chestplate";
            tooltip.add(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor." + part + ".ability"));
            tooltip.add(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor.set_bonus"));
            tooltip.add(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor." + part + ".quote"));
        }
    }

    /**
     * Returns null when the render data lacks an entity, stack or slot; otherwise it goes through
     * prepareInstance, so a binding is created if none exists.
     */
    private Playback playback(AnimationState<FabricatedArmorItem> state) {
        Entity owner = state.getData(DataTickets.ENTITY);
        ItemStack stack = state.getData(DataTickets.ITEMSTACK);
        EquipmentSlot slot = state.getData(DataTickets.EQUIPMENT_SLOT);
        if (!(owner instanceof LivingEntity living) || stack == null || slot == null) {
            return null;
        }
        return animations.bindings.get(prepareInstance(living, stack, slot));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The base loop stops while a procedure animation is playing.
        registrar.add(new AnimationController<>(this, "controller", 5, state -> {
            // Without a binding the base loop keeps running.
            Playback playback = playback(state);
            return playback != null && playback.playing
                    ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop("0"));
        }));
        // Takes a queued name, restarts the controller on it as a single play and marks it
        // playing; it keeps going until the controller reports STOPPED, then clears current and
        // stops.
        registrar.add(new AnimationController<>(this, "procedureController", 5, state -> {
            Playback playback = playback(state);
            if (playback == null) {
                return PlayState.STOP;
            }
            if (!playback.pending.isEmpty()) {
                // Without the reset, asking again for the animation that just finished might not
                // start it over.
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
     * Subclassed to reach the inherited managers map, which uses the same long keys as bindings,
     * so both can be removed together.
     */
    private static final class ArmorCache extends SingletonAnimatableInstanceCache {
        private final Map<Long, Playback> bindings = new HashMap<>();

        private ArmorCache(FabricatedArmorItem item) {
            super(item);
        }

        private void managersRemove(long id) {
            managers.remove(id);
        }

        private void clearManagers() {
            managers.clear();
        }

        /**
         * A binding is stale when its owner is gone, removed or in another level, or when the slot
         * no longer holds this item with the same id (or the same stack when the id is
         * Long.MAX_VALUE). It is removed only once it has also gone five seconds without a render;
         * a binding never rendered has lastRendered 0, so it goes as soon as it is stale.
         */
        private void prune(Level level) {
            Iterator<Map.Entry<Long, Playback>> iterator = bindings.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Playback> entry = iterator.next();
                Playback state = entry.getValue();
                LivingEntity owner = state.owner.get();
                boolean stale = owner == null || owner.isRemoved() || owner.level() != level;
                if (!stale) {
                    ItemStack current = owner.getItemBySlot(state.slot);
                    stale = current.getItem() != animatable || GeoItem.getId(current) != state.logicalId
                            || state.logicalId == Long.MAX_VALUE && state.stack.get() != current;
                }
                if (stale && System.nanoTime() - state.lastRendered > 5_000_000_000L) {
                    managers.remove(entry.getKey().longValue());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Weak references keep the cache from holding entities and stacks alive. observed is the last
     * reported name, pending is the queued animation, and current and playing describe what
     * procedureController is running.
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
}
