/*
 * Defines a passive, named NPC mob that wanders and follows a player holding an adamantine spice
 * block. It freezes in place while a player is within 3 blocks, ignores several environmental
 * damage types, and opens its GUI on a main-hand interaction. Its movement state picks which
 * animation name the base class plays. vanish() lets other code remove it with a particle burst
 * instead of letting it die.
 */
package com.hp.thermalshockreforged.entity.whisper;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class WhisperEntity extends AnimatedPathfinderEntity {
    private static final ResourceLocation NEARBY_LOCK = WhisperContent.id("whisper_nearby_lock");

    public WhisperEntity(EntityType<? extends WhisperEntity> type, Level level) {
        super(type, level, "whisper26", 0);
        // The name is set at construction on both sides, and setCustomNameVisible(true) shows it
        // whenever the mob is in render range, not only when a player looks at it.
        setCustomName(Component.translatable("entity.thermal_shock_reforged.whisper").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder attributes() {
        // Baseline stats are 20 health, no armor, no attack damage, a walking speed of 0.20, a
        // 16-block follow range and a 0.6 step height, so it steps up slabs but not full blocks.
        return createMobAttributes().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 0.0).add(Attributes.MOVEMENT_SPEED, 0.20).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.STEP_HEIGHT, 0.6);
    }

    /**
     * When goals compete for the same control flags, lower numbers win. The tempt goal's false
     * flag means a player moving quickly does not scare it off.
     */
    @Override protected void registerGoals() {
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(3, new TemptGoal(this, 1.0, Ingredient.of(TerrainContent.ADAMANTINE_SPICE_BLOCK.get()), false));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        goalSelector.addGoal(5, new FloatGoal(this));
    }

    @Override protected List<String> procedureAnimations() { return List.of("idle", "walk", "idle2"); }
    /**
     * A moving mob always plays walk. A still mob plays idle2 while it is in the crouching pose
     * and idle otherwise; all three names are listed in procedureAnimations.
     */
    @Override protected String movementAnimation(boolean moving) { return moving ? "walk" : isShiftKeyDown() ? "idle2" : "idle"; }

    @Override public void baseTick() {
        super.baseTick();
        // Attribute modifiers are decided on the server, so the client skips the proximity check.
        if (level().isClientSide) return;
        // Stands still while a player is within 3 blocks.
        var speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (isAlive() && level().getNearestPlayer(this, 3.0) != null) {
            if (!speed.hasModifier(NEARBY_LOCK)) {
                // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so -1.0 turns 0.20
                // into 0.20 × 0 = 0. The hasModifier check stops the same id being added again on
                // every tick, and a transient modifier is not saved with the entity.
                speed.addTransientModifier(new AttributeModifier(NEARBY_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            // This runs when no player is near or the mob is dead. Removing a modifier that is not
            // present does nothing, so it costs nothing on ordinary ticks.
            speed.removeModifier(NEARBY_LOCK);
        }
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Rejects NaN, infinite, zero and negative amounts. It also rejects fire-block contact,
        // hits from splash or lingering potions, fall, cactus, drowning and lightning. Returning
        // false reports the hit as not applied.
        if (!Float.isFinite(amount) || amount <= 0 || source.is(DamageTypes.IN_FIRE) || source.getDirectEntity() instanceof ThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)) return false;
        return super.hurt(source, amount);
    }

    public boolean vanish() {
        // Only a living, still-present, server-side instance can vanish; the false result tells
        // the caller that nothing happened.
        if (!isAlive() || isRemoved() || !(level() instanceof ServerLevel server)) return false;
        server.sendParticles(ProjectileContent.GREEN_PARTICLE.get(), getX(), getY(), getZ(), 30, 0.6, 1.5, 0.6, 0.2);
        server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(), 15, 0.6, 1.5, 0.6, 0.2);
        // discard removes the entity without running death handling, so no death sound or drops
        // follow the particles.
        discard();
        return true;
    }

    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        var parent = super.mobInteract(player, hand);
        // Anything the parent already handled takes priority. The main-hand check stops the screen
        // from opening twice, because interaction is attempted once per hand.
        if (parent.consumesAction() || !isAlive() || hand != InteractionHand.MAIN_HAND) return parent;
        // Only the server opens the menu. sidedSuccess returns SUCCESS on the client so the hand
        // swings, and CONSUME on the server.
        if (player instanceof ServerPlayer server) WhisperContent.open(server, this, WhisperPage.MAIN);
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.AMETHYST_BLOCK_STEP, 0.15F, 1.0F); }
}
