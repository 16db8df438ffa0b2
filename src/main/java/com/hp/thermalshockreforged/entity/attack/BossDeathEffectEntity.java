/*
 * Plays a short boss-death effect on the server. submit spawns a physics-free, gravity-free entity
 * at a fixed origin, fires the first explosion burst at once and leaves fourteen more. Each tick
 * pins the entity to that origin and hands its UUID to ServerEndTickTasks. The endTick callback
 * counts delay down and emits one burst every fourth call. The entity discards itself when the
 * bursts run out or it is found in a dimension other than the one recorded at submit, and its
 * counters are saved so a reloaded effect resumes.
 */
package com.hp.thermalshockreforged.entity.attack;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Small server-side task that emits a bounded boss-death explosion cloud. */
public final class BossDeathEffectEntity extends Entity implements ServerEndTickTask {
    /**
     * Point the particles and sound are centred on; tick moves the entity back here every tick.
     */
    private Vec3 origin = Vec3.ZERO;
    /**
     * Bursts left to play: 15 at submit, lowered by emit, and zero marks the effect as finished.
     */
    private int remaining;
    /**
     * End-tick calls left before the next burst, kept between 1 and 4 on load.
     */
    private int delay = 4;
    private float eyeHeight;
    /**
     * Dimension id as text, captured at submit and compared by string in both tick and endTick.
     */
    private String dimension = "";

    public BossDeathEffectEntity(EntityType<? extends BossDeathEffectEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, EntityType<BossDeathEffectEntity> type, Vec3 origin, float eyeHeight) {
        BossDeathEffectEntity entity = type.create(level);
        // type.create can return null, in which case nothing spawns and the caller gets false.
        if (entity == null) return false;
        entity.origin = origin;
        entity.setPos(origin);
        entity.eyeHeight = eyeHeight;
        entity.remaining = 15;
        entity.dimension = level.dimension().location().toString();
        // If the level rejects the entity no burst plays; otherwise the first burst plays
        // immediately, leaving 14 for the end-tick schedule.
        if (!level.addFreshEntity(entity)) return false;
        entity.emit(level);
        return true;
    }

    private void emit(ServerLevel level) {
        if (remaining <= 0) return;
        remaining--;
        // One explosion particle at eye height above the origin, spread 2, 3, 2 on x, y, z, with
        // zero speed.
        level.sendParticles(ParticleTypes.EXPLOSION,
                origin.x, origin.y + eyeHeight, origin.z, 1, 2.0D, 3.0D, 2.0D, 0.0D);
        // The sound event is looked up by its id in the sound registry on every burst.
        level.playSound(null, BlockPos.containing(origin),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath(
                                "thermal_shock_reforged", "mob_death_explode")),
                SoundSource.HOSTILE, 2.0F, 2.0F);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Scheduling starts only on the server and only while bursts remain, so an effect saved
        // with zero bursts is not queued here.
        if (remaining > 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // A spent effect, or one now in another dimension, removes itself instead of queuing more
        // work.
        if (remaining <= 0 || !dimension.equals(server.dimension().location().toString())) {
            discard();
            return;
        }
        setPos(origin);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // Returns without rescheduling once removed, spent or out of its dimension, leaving the
        // discard to tick.
        if (isRemoved() || remaining <= 0 || !dimension.equals(level.dimension().location().toString())) return;
        // The pre-decrement means that from 4 the calls see 3, 2 and 1 and reschedule, and the
        // fourth call reaches 0, resets to 4 and emits.
        if (--delay > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        delay = 4;
        emit(level);
        // Discards right after the last burst; otherwise the next countdown is queued.
        if (remaining <= 0) discard(); else ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Remaining", remaining);
        tag.putInt("Delay", delay);
        tag.putFloat("VisualEyeHeight", eyeHeight);
        tag.putString("BossVisualDimension", dimension);
        tag.putDouble("BossVisualX", origin.x);
        tag.putDouble("BossVisualY", origin.y);
        tag.putDouble("BossVisualZ", origin.z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loaded counters are clamped, so a bad tag gives at most 15 bursts and a delay from 1 to
        // 4.
        remaining = Math.clamp(tag.getInt("Remaining"), 0, 15);
        delay = Math.clamp(tag.getInt("Delay"), 1, 4);
        eyeHeight = tag.getFloat("VisualEyeHeight");
        if (!Float.isFinite(eyeHeight)) eyeHeight = 0.0F;
        // A tag without the dimension or origin keys falls back to the current level and the
        // entity's current position.
        dimension = tag.contains("BossVisualDimension") ? tag.getString("BossVisualDimension")
                : level().dimension().location().toString();
        origin = tag.contains("BossVisualX") ? new Vec3(tag.getDouble("BossVisualX"),
                tag.getDouble("BossVisualY"), tag.getDouble("BossVisualZ")) : position();
        // A non-finite origin zeroes the burst count, so the next tick discards the entity.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) remaining = 0;
    }
}
