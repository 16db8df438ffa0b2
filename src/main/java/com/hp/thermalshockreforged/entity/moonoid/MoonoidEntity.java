/*
 * Passive wanderer: after the base class goals it registers only strolling and looking goals, with
 * no attack or target goal of its own. attributes supplies 6 health, 0.25 speed and 1 attack
 * damage.
 */
package com.hp.thermalshockreforged.entity.moonoid;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;

/** Small lunar creature that wanders about; starrites never attack it (LunarFaunaContent). */
public final class MoonoidEntity extends AnimatedMonsterEntity {
  public MoonoidEntity(EntityType<? extends MoonoidEntity> type, Level level) {
    super(type, level, "moonoid", 1);
  }

  public static AttributeSupplier.Builder attributes() {
    return createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 0.25)
        .add(Attributes.MAX_HEALTH, 6.0)
        .add(Attributes.ATTACK_DAMAGE, 1.0)
        .add(Attributes.FOLLOW_RANGE, 16.0);
  }

  @Override
  protected void registerGoals() {
    super.registerGoals();
    // Strolls at 0.8 of its base 0.25 speed, which is 0.2. Both goals use movement, so strolling
    // at priority 1 interrupts looking around.
    goalSelector.addGoal(1, new RandomStrollGoal(this, 0.8));
    goalSelector.addGoal(2, new RandomLookAroundGoal(this));
  }
}
