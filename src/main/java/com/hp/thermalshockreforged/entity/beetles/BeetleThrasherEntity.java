/*
 * Smaller beetle that adds three goals to the shared ones: hunting the mod's graver entity,
 * looking around, and staying afloat in liquids.
 */
package com.hp.thermalshockreforged.entity.beetles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

public final class BeetleThrasherEntity extends BeetleCombatEntity {
	public BeetleThrasherEntity(final EntityType<? extends BeetleThrasherEntity> type, final Level level) {
		super(type, level, "blood_beetle", 25);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Targets any living entity whose registry id is thermal_shock_reforged:graver, trying on
		// roughly one tick in ten, with no need for sight or a path.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, false, false,
				entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(BeetleContent.id("graver"))));
		this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(7, new FloatGoal(this));
	}
}
