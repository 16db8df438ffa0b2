package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Fire creature of the snowy shale surface; its hits set the victim on fire (FaunaEvents). */
public final class FlareEntity extends FaunaMonsterEntity {
    public FlareEntity(final EntityType<? extends FlareEntity> type, final Level level) {
        super(type, level, 3);
    }

    @Override
    protected String defaultTexture() {
        return "flare";
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(0.3D, 10.0D, 0.0D, 2.0D);
    }
}
