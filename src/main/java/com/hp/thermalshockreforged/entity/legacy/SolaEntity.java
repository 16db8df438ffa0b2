/*
 * Hostile mob that fights players. createAttributes gives its base stats, and registerGoals adds
 * melee chasing, retaliation, player targeting and idle wandering on top of the base class goals.
 * visualScale reports the entity's current scale for rendering.
 */
package com.hp.thermalshockreforged.entity.legacy;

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

/** Fire-immune mantlestone monster; its hits set victims on fire (FaunaEvents). */
public final class SolaEntity extends AnimatedMonsterEntity {
    public SolaEntity(EntityType<? extends SolaEntity> type, Level level) { super(type, level, "sola", 5); }
    /**
     * Retaliation at priority 2 takes precedence over player targeting at 3, so whatever hurt it
     * is chosen first. The false flags drop the visibility and reachability checks on players.
     * Melee chases at 1.2 times base speed and gives up on targets it cannot see.
     */
    @Override protected void registerGoals() { super.registerGoals(); goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false)); targetSelector.addGoal(2, new HurtByTargetGoal(this)); targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, false, false)); goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8)); goalSelector.addGoal(5, new RandomLookAroundGoal(this)); }
    /** Render scale: the entity's own scale. */
    public float visualScale() { return getScale(); }
    /**
     * Gives base values of 20 health, 2 armor and 4 attack damage. Step height 0.6 lets it walk up
     * slabs but not full blocks.
     */
    public static AttributeSupplier.Builder createAttributes() { return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ARMOR, 2.0).add(Attributes.ATTACK_DAMAGE, 4.0).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.STEP_HEIGHT, 0.6); }
}
