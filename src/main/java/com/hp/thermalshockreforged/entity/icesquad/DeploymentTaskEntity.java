/*
 * Holds a pending spawn as a physics-free, gravity-free entity, so the delay survives saves and
 * reloads. submit fills in mode, countdown, anchor and dimension and adds the entity.
 * onAddedToLevel and each tick request an endTick from ServerEndTickTasks, and each endTick
 * decrements remaining until it reaches zero. The task then marks itself consumed, discards itself
 * and spawns at the anchor. A task that is disarmed, consumed or outside its recorded dimension is
 * discarded without spawning.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side delayed deployment task.
 *
 * <p>Each {@link #submit} creates an independent entity. A pod request spawns a
 * {@link BlizzardDropPodEntity} after 22 armed end ticks; otherwise a gunner and a
 * burner {@link BastionEntity} are spawned on the next end tick. The remaining
 * schedule is saved with the entity.</p>
 */
public final class DeploymentTaskEntity extends Entity implements ServerEndTickTask {
    private boolean armed;
    private boolean consumed;
    /**
     * 0 requests a pod, 1 the gunner and burner; loading disarms any other value.
     */
    private int mode;
    private int remaining;
    private Vec3 anchor = Vec3.ZERO;
    private String dimension = "";
    @Nullable
    private UUID source;

    public DeploymentTaskEntity(EntityType<? extends DeploymentTaskEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false if the type cannot create an instance or the level refuses to add it, and the
     * pod logs that rejection.
     */
    public static boolean submit(ServerLevel server, Vec3 anchor, @Nullable UUID source, boolean requestPod) {
        DeploymentTaskEntity task = IceSquadContent.DEPLOYMENT_TASK.get().create(server);
        if (task == null) {
            return false;
        }
        task.armed = true;
        task.mode = requestPod ? 0 : 1;
        // With 22, the pod appears on the 22nd endTick; with 1, the first endTick decrements to
        // zero and spawns.
        task.remaining = requestPod ? 22 : 1;
        task.anchor = anchor;
        task.setPos(anchor);
        task.source = source;
        task.dimension = server.dimension().location().toString();
        return server.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && !this.consumed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        if (!this.armed || this.consumed
                || !this.dimension.equals(server.dimension().location().toString())) {
            this.discard();
        } else {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!this.armed || this.consumed || this.isRemoved()
                || !this.dimension.equals(server.dimension().location().toString())) {
            this.discard();
            return;
        }
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(server, this.getUUID());
            return;
        }
        // Consumed and discarded before anything spawns, so any later callback hits the guard
        // above and spawns nothing.
        this.consumed = true;
        this.discard();

        // Example: anchor (10.7, 64, -3.2) shifts to (11.2, 64, -2.7) and floors to block (11, 64,
        // -3).
        BlockPos spawn = BlockPos.containing(this.anchor.x + 0.5, this.anchor.y,
                this.anchor.z + 0.5);
        if (this.mode == 0) {
            BlizzardDropPodEntity pod = IceSquadContent.DROP_POD.get().spawn(server, spawn,
                    MobSpawnType.MOB_SUMMONED);
            if (pod != null) {
                pod.setDeltaMovement(Vec3.ZERO);
            }
            // The received message goes to every player on the server.
            server.getServer().getPlayerList().broadcastSystemMessage(
                    Component.translatable("message.thermal_shock_reforged.deployment.received"), false);
            ThermalShockReforged.LOGGER.debug("Blizzard pod request consumed: task={}, source={}, pod={}",
                    this.getUUID(), this.source, pod == null ? null : pod.getUUID());
        } else {
            BastionEntity gunner = IceSquadContent.GUNNER.get().spawn(server, spawn,
                    MobSpawnType.MOB_SUMMONED);
            if (gunner != null) {
                // Each squad member gets its own random yaw between 0 and 360 degrees.
                gunner.setYRot(server.random.nextFloat() * 360.0F);
            }
            BastionEntity burner = IceSquadContent.BURNER.get().spawn(server, spawn,
                    MobSpawnType.MOB_SUMMONED);
            if (burner != null) {
                burner.setYRot(server.random.nextFloat() * 360.0F);
            }
            ThermalShockReforged.LOGGER.debug(
                    "Blizzard deployment consumed: task={}, source={}, gunner={}, burner={}",
                    this.getUUID(), this.source, gunner == null ? null : gunner.getUUID(),
                    burner == null ? null : burner.getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("Armed", this.armed);
        tag.putBoolean("Consumed", this.consumed);
        tag.putInt("Mode", this.mode);
        tag.putInt("Remaining", this.remaining);
        tag.putDouble("AnchorX", this.anchor.x);
        tag.putDouble("AnchorY", this.anchor.y);
        tag.putDouble("AnchorZ", this.anchor.z);
        tag.putString("DeploymentDimension", this.dimension);
        if (this.source != null) {
            tag.putUUID("DeploymentSource", this.source);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.armed = tag.getBoolean("Armed");
        this.consumed = tag.getBoolean("Consumed");
        this.mode = tag.getInt("Mode");
        // Clamped to 1..22 for pods and to exactly 1 for squads, so a saved 0 still fires on the
        // first endTick after loading. The upper bound uses mode as read, before it is validated
        // below.
        this.remaining = Math.clamp(tag.getInt("Remaining"), 1, this.mode == 0 ? 22 : 1);
        this.anchor = new Vec3(tag.getDouble("AnchorX"), tag.getDouble("AnchorY"),
                tag.getDouble("AnchorZ"));
        this.dimension = tag.getString("DeploymentDimension");
        this.source = tag.hasUUID("DeploymentSource") ? tag.getUUID("DeploymentSource") : null;
        // An unknown mode or a non-finite anchor disarms the task, and its next tick then discards
        // it without spawning.
        if (this.mode < 0 || this.mode > 1 || !Double.isFinite(this.anchor.x)
                || !Double.isFinite(this.anchor.y) || !Double.isFinite(this.anchor.z)) {
            this.armed = false;
        }
        // Restored after load so a loaded task is as physics-free and gravity-free as a newly
        // created one.
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
