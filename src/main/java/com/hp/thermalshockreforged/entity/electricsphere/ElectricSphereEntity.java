/*
 * Defines a hovering hostile mob. It has flying navigation, gravity forced off, zero movement,
 * flying speed and follow range, and it never despawns. It targets the nearest living entity and
 * melee attacks with its own reach test. Players who touch it take a small hit. It ignores many
 * damage types, and hits that get through make the damage listener call rebound, which refills
 * health and flings the attacker away. Shears or a LeafcutterItem roll a loot table and remove the
 * sphere when any drop spawns.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.content.npc.florist.LeafcutterItem;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ElectricSphereEntity extends AnimatedPathfinderEntity {

    public ElectricSphereEntity(
            EntityType<? extends ElectricSphereEntity> type,
            Level level
    ) {
        super(type, level, "electric_sphere_base", 0);
        // Turn limit 10, and true makes it hover in place instead of sinking when it has no
        // movement order.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.setNoGravity(true);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Accepts any LivingEntity as a target. The flags mean it does not need line of sight, but
        // it must be able to reach the target.
        this.targetSelector.addGoal(
                1,
                new NearestAttackableTargetGoal<>(
                        this,
                        LivingEntity.class,
                        false,
                        true
                )
        );
        this.goalSelector.addGoal(
                2,
                new MeleeAttackGoal(this, 1.2D, false) {
                    @Override
                    protected boolean canPerformAttack(LivingEntity target) {
                        // Needs the attack cooldown to be over and uses this class's reach test
                        // instead of the default.
                        return this.isTimeToAttack()
                                && ElectricSphereEntity.this.isWithinMeleeAttackRange(target);
                    }
                }
        );
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distance with width² plus the target's width. For example, 0.49 plus a
        // player's 0.6 gives 1.09, which is about 1.04 blocks between centres.
        double reach = this.getBbWidth() * this.getBbWidth() + target.getBbWidth();
        return this.distanceToSqr(target) <= reach;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public void setNoGravity(boolean noGravity) {
        // Ignores the argument, so nothing, including the base class, can turn gravity back on.
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.setNoGravity(true);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean causeFallDamage(
            float distance,
            float damageMultiplier,
            DamageSource source
    ) {
        return false;
    }

    @Override
    protected void checkFallDamage(
            double y,
            boolean onGround,
            BlockState state,
            BlockPos pos
    ) {
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return "0";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("0", "1");
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Using the air state as a stuck block scales the next move by 0.25 horizontally and 0.05
        // vertically, which damps pushes and drift.
        this.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25D, 0.05D, 0.25D));
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Only on the server, only while alive, and only within 0.75 blocks of the player.
        if (!(level() instanceof ServerLevel server) || !isAlive() || this.distanceTo(player) > 0.75F) {
            return;
        }
        // With the default attack damage of 40, each touch deals 1.0.
        double amount = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.025D;
        if (Double.isFinite(amount) && amount > 0.0D) {
            player.hurt(
                    new DamageSource(
                            server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                                    .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)),
                    (float) Math.min(amount, Float.MAX_VALUE)
            );
        }
    }

    /**
     * Refills health and pushes the attacker away and upward, scaled down by the attacker's
     * knockback resistance. Null attackers, the sphere itself and attackers in another level are
     * ignored.
     */
    public void rebound(Entity attacker) {
        if (!(level() instanceof ServerLevel server) || !isAlive() || attacker == null ||
                attacker == this || attacker.level() != level()) {
            return;
        }
        this.setHealth(this.getMaxHealth());
        double resistance = attacker instanceof LivingEntity living
                ? Math.clamp(
                        living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE),
                        0.0D,
                        1.0D
                ) : 0.0D;
        Vec3 velocity = attacker.getDeltaMovement();
        Vec3 horizontal = new Vec3(attacker.getX() - this.getX(), 0.0D, attacker.getZ() - this.getZ());
        // Normalised to 0.5 unless the attacker is almost straight above, where the near-zero
        // vector is kept as it is.
        if (horizontal.lengthSqr() > 1.0E-7D) horizontal = horizontal.normalize().scale(0.5D);
        // For example, a resistance of 0.5 gives a horizontal push of 0.25 and a lift of 0.175.
        horizontal = horizontal.scale(1.0D - resistance);
        attacker.setDeltaMovement(
                velocity.x + horizontal.x,
                velocity.y + 0.35D * (1.0D - resistance),
                velocity.z + horizontal.z
        );
        // Marks the attacker so that the changed velocity is sent to clients, which players need
        // to feel the push.
        attacker.hurtMarked = true;
        server.sendParticles(
                ElectricSphereContent.ELECTRIC_GLOW.get(),
                this.getX(),
                this.getY(),
                this.getZ(),
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D
        );
        server.playSound(
                null,
                blockPosition(),
                SoundEvents.SHULKER_SHOOT,
                SoundSource.NEUTRAL,
                1.0F,
                1.0F
        );
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult override = super.mobInteract(player, hand);
        // Handles only main-hand use that the base class did not consume, on a live sphere outside
        // the aqeron dimension.
        if (
                !override.consumesAction() &&
                        hand == InteractionHand.MAIN_HAND &&
                        this.isAlive() &&
                        !this.isRemoved() &&
                        !level().dimension().location().equals(ElectricSphereContent.id("aqeron"))
        ) {
            ItemStack tool = player.getMainHandItem();
            // Any other held item returns the base result unchanged.
            if (!(tool.is(Items.SHEARS) || tool.getItem() instanceof LeafcutterItem)) return override;

            if (level() instanceof ServerLevel server) {
                boolean sheared = false;
                for (ItemStack drop : LootContent.roll(
                        server,
                        "gameplay/electric_sphere_shearing",
                        this
                )) {
                    // The sphere is removed only if at least one rolled drop actually spawned.
                    sheared |= LootContent.spawn(
                            server,
                            this.position(),
                            drop,
                            0
                    );
                }
                if (sheared) {
                    this.discard();
                    server.playSound(
                            null,
                            blockPosition(),
                            SoundEvents.SNOW_GOLEM_SHEAR,
                            SoundSource.BLOCKS,
                            1.0F,
                            1.0F
                    );
                }
            }
            // Reports success on both sides whether or not anything dropped.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return override;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Rejected hits never reach super.hurt, so they also never fire the damage event and never
        // cause a rebound.
        if (
                !Float.isFinite(amount) ||
                        amount <= 0F ||
                        source.is(DamageTypes.IN_FIRE) ||
                        source.getDirectEntity() instanceof AbstractArrow ||
                        source.getDirectEntity() instanceof ThrownPotion ||
                        source.getDirectEntity() instanceof AreaEffectCloud ||
                        source.is(DamageTypes.FALL) ||
                        source.is(DamageTypes.CACTUS) ||
                        source.is(DamageTypes.DROWN) ||
                        source.is(DamageTypes.LIGHTNING_BOLT) ||
                        source.is(DamageTypes.EXPLOSION) ||
                        source.is(DamageTypes.TRIDENT) ||
                        source.is(DamageTypes.FALLING_ANVIL) ||
                        source.is(DamageTypes.DRAGON_BREATH) ||
                        source.is(DamageTypes.WITHER) ||
                        source.is(DamageTypes.WITHER_SKULL)
        ) {
            return false;
        }

        return super.hurt(source, amount);
    }

    /**
     * Gives 100 health, 40 attack damage and full knockback resistance. Movement speed, flying
     * speed and follow range are all 0.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.MAX_HEALTH, 100)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 40)
                .add(Attributes.FOLLOW_RANGE, 0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.ATTACK_KNOCKBACK, 1)
                .add(Attributes.FLYING_SPEED, 0)
                .add(Attributes.STEP_HEIGHT, 0);
    }
}
