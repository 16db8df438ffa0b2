/*
 * Defines a pathfinding guardian mob: createAttributes supplies the base stats used when its
 * attributes are registered, and registerGoals wires one melee goal to two targeting goals. The
 * target goals pick whom to fight, first whatever hurt it and otherwise nearby mobs that implement
 * Enemy. The movement goals then chase, wander or look around, and a lower priority number wins
 * when goals compete.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** Garden guardian built from its constructor block: it fights off hostile mobs and whatever hurts it. */
public final class GardenlingEntity extends AnimatedPathfinderEntity {
	public GardenlingEntity(EntityType<? extends GardenlingEntity> type, Level level) {
		super(type, level, "gardenling", 0);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.MAX_HEALTH, 30.0)
				.add(Attributes.ARMOR, 4.0)
				.add(Attributes.ATTACK_DAMAGE, 5.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void registerGoals() {
		// Priority 1 preempts wandering and looking around. The speed modifier 1.2 makes it chase
		// at 0.36 from its base 0.3, and false means it stops chasing a target it can no longer
		// see.
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false));
		targetSelector.addGoal(2, new HurtByTargetGoal(this));
		// Picks the nearest Mob that passes the predicate and checks about one tick in five
		// (random interval 5). The two false flags drop the visibility and reachability checks, so
		// any Enemy mob in follow range qualifies and passive animals never do.
		targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false,
				target -> target instanceof Enemy));
		goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8));
		goalSelector.addGoal(5, new RandomLookAroundGoal(this));
	}
}
