// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem: only the members this mod calls.
package software.bernie.geckolib.animatable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Items share one animatable; each stack gets its own animation instance id, kept in the stack's custom data. */
public interface GeoItem extends GeoAnimatable {
    String ID_NBT_KEY = "GeckoLibID";
    Map<String, GeoAnimatable> SYNCED_ANIMATABLES = new ConcurrentHashMap<>();
    AtomicLong NEXT_ID = new AtomicLong();

    /** Registers an item whose animations are triggered from the server side. */
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        SYNCED_ANIMATABLES.put(animatable.getClass().getName(), animatable);
    }

    /** The stack's instance id, or Long.MAX_VALUE when it has none. */
    static long getId(ItemStack stack) {
        var tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(ID_NBT_KEY) ? tag.getLong(ID_NBT_KEY) : Long.MAX_VALUE;
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        long id = getId(stack);
        if (id != Long.MAX_VALUE)
            return id;
        long assigned = NEXT_ID.getAndIncrement();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(ID_NBT_KEY, assigned));
        return assigned;
    }

    @Override
    default double getTick(Object itemStack) {
        return System.nanoTime() / 50_000_000d;
    }

    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).stopTriggeredAnimation(controllerName, animName);
    }
}
