/*
 * A hostile fauna kind that keeps every base behaviour. It only sets its texture name, an
 * experience reward of 5, and stats: speed 0.25, 12 health, 4 armor and 3 attack damage.
 */
package com.hp.thermalshockreforged.entity.fauna;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Hostile crawler of dark caves; bites what it reaches. */
public final class TrilobiteEntity extends FaunaMonsterEntity {
    public TrilobiteEntity(final EntityType<? extends TrilobiteEntity> type, final Level level) {
        super(type, level, 5);
    }

    @Override
    protected String defaultTexture() {
        return "trilobite";
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(0.25D, 12.0D, 4.0D, 3.0D);
    }
}
