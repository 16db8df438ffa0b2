/*
 * Plays a one-time boss death effect of 15 bursts spaced 4 ticks apart; each burst is an explosion
 * particle at eye height plus a sound. start fires the first burst and records where it happened
 * and in which dimension; endTick must then be called once per server tick to count down and fire
 * the rest. The emitted counter carries the state: 0 means not started, 1 to 14 means running, and
 * 15 means finished or aborted. save and load persist this counter, so a running sequence resumes
 * after a reload.
 */
package com.hp.thermalshockreforged.entity.boss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BossDeathSequence {
    private static final ResourceLocation SOUND = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "mob_death_explode");

    private Vec3 origin = Vec3.ZERO;
    private double eyeHeight;
    private String dimension = "";
    private int emitted;
    private int remaining;

    public void start(ServerLevel level, Vec3 position, double eye) {
        // Only the first call takes effect. Once emitted leaves 0, the sequence never restarts,
        // even after it ends.
        if (emitted != 0) {
            return;
        }
        origin = position;
        eyeHeight = eye;
        dimension = level.dimension().location().toString();
        remaining = 4;
        burst(level);
    }

    public boolean pending() {
        return emitted > 0 && emitted < 15;
    }

    public void endTick(ServerLevel level) {
        if (!pending()) {
            return;
        }
        // Abort the sequence once the level no longer matches the one it started in.
        if (!dimension.equals(level.dimension().location().toString())) {
            emitted = 15;
            return;
        }
        // remaining starts at 4 and reaches 0 on the fourth tick. So burst 2 comes 4 ticks after
        // start, and burst 15 comes 56 ticks after it.
        if (--remaining <= 0) {
            burst(level);
            remaining = 4;
        }
    }

    private void burst(ServerLevel level) {
        emitted++;
        level.sendParticles(ParticleTypes.EXPLOSION, origin.x, origin.y + eyeHeight,
                origin.z, 1, 2.0D, 3.0D, 2.0D, 0.0D);
        level.playSound(null, BlockPos.containing(origin),
                BuiltInRegistries.SOUND_EVENT.get(SOUND), SoundSource.HOSTILE, 2.0f, 2.0f);
    }

    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", origin.x);
        tag.putDouble("Y", origin.y);
        tag.putDouble("Z", origin.z);
        tag.putDouble("EyeHeight", eyeHeight);
        tag.putString("Dimension", dimension);
        tag.putInt("Emitted", emitted);
        tag.putInt("Remaining", remaining);
        root.put("BossDeathSequence", tag);
    }

    public void load(CompoundTag root) {
        CompoundTag tag = root.getCompound("BossDeathSequence");
        // Clamping keeps a bad or edited tag inside the ranges endTick relies on. A missing
        // compound reads as zeros, which gives emitted 0 and remaining 1, an unstarted sequence.
        emitted = Math.clamp(tag.getInt("Emitted"), 0, 15);
        remaining = Math.clamp(tag.getInt("Remaining"), 1, 4);
        origin = new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        eyeHeight = tag.getDouble("EyeHeight");
        dimension = tag.getString("Dimension");
        // Non-finite coordinates give no usable position, so the sequence is marked finished
        // instead of run.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y)
                || !Double.isFinite(origin.z) || !Double.isFinite(eyeHeight)) {
            emitted = 15;
        }
    }
}
