// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoBlockEntity: only the members this mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        BlockEntity entity = (BlockEntity) blockEntity;
        return entity.getLevel() == null ? 0 : entity.getLevel().getGameTime();
    }

    /**
     * Triggers locally even server-side; GeckoLib instead syncs server triggers to clients.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).stopTriggeredAnimation(controllerName, animName);
    }
}
