/*
 * Sets up a hostile melee monster that takes its stats from a static attribute builder and its
 * behaviour from goals ordered by priority. The base class gets the texture name starrite.
 */
package com.hp.thermalshockreforged.entity.starrite;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Hostile lunar creature sharing the moonoid model; its hits on moonoids are cancelled (LunarFaunaContent). */
public final class StarriteEntity extends AnimatedMonsterEntity {
  public StarriteEntity(EntityType<? extends StarriteEntity> type, Level level) {
    super(type, level, "starrite", 3);
  }

  /**
   * Base stats: 8 health, 2 attack damage, 0.3 movement speed, and a 16-block follow range that
   * limits how far away it picks targets.
   */
  public static AttributeSupplier.Builder attributes() {
    return createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 0.3)
        .add(Attributes.MAX_HEALTH, 8.0)
        .add(Attributes.ATTACK_DAMAGE, 2.0)
        .add(Attributes.FOLLOW_RANGE, 16.0);
  }

  @Override
  protected void registerGoals() {
    super.registerGoals();
    // Lower numbers take precedence, so chasing and hitting at 1.2 times its speed outranks
    // strolling at 0.8 and looking around; those idle goals run only when it has no target.
    goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false));
    // Striking back at whatever hurt it (priority 2) comes before picking the nearest player (3);
    // the two false flags mean that player does not have to be seen or reachable.
    targetSelector.addGoal(2, new HurtByTargetGoal(this));
    targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8));
    goalSelector.addGoal(5, new RandomLookAroundGoal(this));
  }
}
