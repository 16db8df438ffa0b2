/*
 * Runs a server-side countdown that follows a PrismaticSupernovaEntity and detonates when its
 * counter, which starts at 40, reaches zero. arm must be called before the entity is added. After
 * that, onAddedToLevel, each tick and each unfinished endTick schedule endTick through
 * ServerEndTickTasks, keyed by this entity's UUID. On detonation it discards itself and its
 * source, plays two sounds, sends one particle and deals explosion damage to nearby living
 * entities that are not players or supernovas. Unarmed blasts discard themselves on their next
 * server tick.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupernovaBlastEntity extends Entity implements ServerEndTickTask {
    /**
     * The source is stored as a UUID and looked up on every step, so the link survives a save and
     * reload.
     */
    private UUID sourceId;
    /**
     * Each endTick takes one from this counter. Starting at 40, the 40th call brings it to 0 and
     * detonates.
     */
    private int remaining;
    private boolean armed;

    public SupernovaBlastEntity(EntityType<? extends SupernovaBlastEntity> type, Level level) {
        super(type, level);
        // Setting noPhysics stops the blast from colliding with anything while it follows its
        // source.
        noPhysics = true;
    }

    public void arm(PrismaticSupernovaEntity source) {
        sourceId = source.getUUID();
        remaining = 40;
        armed = true;
        setPos(source.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (armed) {
                // The blast is rescheduled on every server tick as well, so its countdown
                // continues if the end-of-tick schedule was dropped.
                ServerEndTickTasks.schedule(server, getUUID());
            } else {
                discard();
            }
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // Once armed has been cleared at detonation, any extra endTick calls that are still
        // pending return here and do nothing.
        if (!armed || isRemoved()) {
            return;
        }
        // If the source is missing, the blast stays where it last was and still counts down and
        // detonates.
        Entity source = sourceId == null ? null : level.getEntity(sourceId);
        if (source instanceof PrismaticSupernovaEntity) {
            setPos(source.position());
        }
        // The counter is decremented before the check, so 40 becomes 39, which is greater than
        // zero, and the blast is rescheduled.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Clearing armed first keeps the detonation from running twice.
        armed = false;
        // The origin is captured before discard, because later steps still need the position.
        Vec3 origin = position();
        discard();
        level.playSound(null, BlockPos.containing(origin), SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.NEUTRAL, 1.0F, 3.0F);
        level.playSound(null, BlockPos.containing(origin), BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "supernova_blast")),
                SoundSource.NEUTRAL, 0.7F, 1.0F);
        if (source instanceof PrismaticSupernovaEntity) {
            source.discard();
        }
        level.sendParticles(AmbientContent.PRISMATIC_BOOM.get(), origin.x, origin.y, origin.z,
                1, 0.001D, 0.001D, 0.001D, 0.0D);
        // Uses the plain explosion damage type with no causing entity.
        DamageSource damage = new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DamageTypes.EXPLOSION));
        // Inflating a zero-size box by 4 gives an 8-block cube around the origin, not a sphere.
        List<LivingEntity> targets = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(origin, origin).inflate(4.0D),
                entity -> !(entity instanceof Player) && !(entity instanceof PrismaticSupernovaEntity));
        // Nearest targets are hit first.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
        for (LivingEntity target : targets) {
            // Every target takes 9 damage regardless of distance, so the sort only changes the
            // order of the hits.
            target.hurt(damage, 9.0F);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (sourceId != null) {
            tag.putUUID("Source", sourceId);
        }
        tag.putInt("Remaining", remaining);
        tag.putBoolean("Armed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        sourceId = tag.hasUUID("Source") ? tag.getUUID("Source") : null;
        // The saved count is clamped to between 0 and 40. A saved 0 becomes -1 on the next endTick
        // and detonates at once.
        remaining = Math.clamp(tag.getInt("Remaining"), 0, 40);
        // A blast loaded without a source becomes unarmed, so its next tick discards it.
        armed = tag.getBoolean("Armed") && sourceId != null;
    }
}
