// Stand-in for Jade's API (1.21) snownee.jade.api.EntityAccessor.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

public interface EntityAccessor extends Accessor<EntityHitResult> {
    Entity getEntity();

    default Entity getRawEntity() {
        return getEntity();
    }
}
