/*
 * Runs a Kilolyte's delayed attack as a short-lived server entity that counts down end-of-tick
 * callbacks and then strikes. submit builds it from the caster, the victim and the
 * SanctumConfig.KILOLYTE values. Each tick refreshes the caster's position and attack damage and
 * reschedules through ServerEndTickTasks, and endTick counts down remaining before acting. A
 * single strike has one phase that hurts the victim if it is within three blocks; a ring has four
 * phases, each spawning a mirrored pair of zap warnings. Phase, countdown, dimension and damage
 * factors go to NBT, so a reloaded attack resumes where it stopped.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class KilolyteAttackEntity extends Entity implements ServerEndTickTask {
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));
    /**
     * Each row holds two (x, z) block offsets, one per ring phase, and each pair is mirrored
     * through the source: row 0 gives (3,0) and (-3,0), row 1 the z axis, rows 2 and 3 the two
     * diagonals at distance 2.
     */
    private static final int[][] OFFSETS = {{3,0,-3,0},{0,3,0,-3},{2,2,-2,-2},{2,-2,-2,2}};
    private UUID caster, target;
    private Vec3 sourcePosition = Vec3.ZERO;
    private BlockPos soundOrigin = BlockPos.ZERO;
    private String dimension = "";
    /**
     * With the default base of 13, the zap multiplier of 10/13 gives each zap 13 × 10/13 = 10
     * damage.
     */
    private double baseDamage = 13, meleeMultiplier = 1, armorFactor = .6, zapMultiplier = 10d/13d;
    /**
     * phase counts strikes already done; a ring ends after 4 and a single strike after 1, a limit
     * checked in tick, endTick and onAddedToLevel.
     */
    private int remaining, phase;
    private boolean ring;
    public KilolyteAttackEntity(EntityType<? extends KilolyteAttackEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }
    public static boolean submit(ServerLevel level, KilolyteEntity owner, LivingEntity victim, boolean ring) {
        // Returns false without spawning if the entity type cannot create an instance; otherwise
        // the result is whether the level accepted the entity.
        var task = SanctumContent.KILOLYTE_ATTACK.get().create(level); if (task == null) return false; var cfg = SanctumConfig.KILOLYTE;
        // soundOrigin is fixed at the victim's block here, while sourcePosition is refreshed from
        // the caster on later ticks.
        task.caster = owner.getUUID(); task.target = victim.getUUID(); task.sourcePosition = owner.position(); task.soundOrigin = victim.blockPosition(); task.dimension = level.dimension().location().toString();
        task.baseDamage = finiteDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE)); task.meleeMultiplier = cfg.meleeMultiplier().get(); task.armorFactor = cfg.armorFactor().get(); task.zapMultiplier = cfg.zapMultiplier().get();
        // The countdown is 22 for a ring and 17 for a strike. Because endTick fires only when
        // --remaining reaches 0, a strike acts on its 17th endTick call.
        task.ring = ring; task.remaining = ring ? 22 : 17; task.setPos(owner.position()); return level.addFreshEntity(task);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }
    /**
     * A null caster means the entity was never set up by submit, so nothing is scheduled; tick
     * then discards it.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (caster != null && phase < (ring ? 4 : 1) && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    /**
     * Keeps the attack following the caster and its current attack damage. If the caster is not
     * loaded in this level, the last captured values stay in use.
     */
    private void capture(ServerLevel level) { if (level.getEntity(caster) instanceof KilolyteEntity caster) { sourcePosition = caster.position(); baseDamage = finiteDamage(caster.getAttributeValue(Attributes.ATTACK_DAMAGE)); setPos(sourcePosition); } }
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel level) { if (caster == null || phase >= (ring ? 4 : 1) || !dimension.equals(level.dimension().location().toString())) { discard(); return; } capture(level); ServerEndTickTasks.schedule(level, getUUID()); } }
    @Override public void endTick(ServerLevel level) {
        if (isRemoved() || caster == null || phase >= (ring ? 4 : 1) || !dimension.equals(level.dimension().location().toString())) return; if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // The caster now lives in another dimension: drop the attack
        if (level.getEntity(caster) == null) for (var sibling : level.getServer().getAllLevels()) if (sibling != level && sibling.getEntity(caster) != null) { discard(); return; }
        // current is the phase index before the increment and selects the OFFSETS row. Setting
        // remaining to 2 places later ring phases two calls apart, on calls 22, 24, 26 and 28.
        capture(level); int current = phase++; remaining = 2;
        if (ring) {
            // Sound and particles play only on a ring's first phase.
            if (current == 0) { level.playSound(null, soundOrigin, SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1, 1); level.sendParticles(SanctumContent.TURQ_EXPLODE.get(), sourcePosition.x, sourcePosition.y, sourcePosition.z, 1, .001, .001, .001, 1); }
            int[] offsets = OFFSETS[current];
            // Stepping i by 2 over four entries reads two (x, z) pairs, so each phase spawns two
            // warnings, each with a random yaw.
            for (int i = 0; i < 4; i += 2) { var warning = ZapWarningEntity.spawn(level, BlockPos.containing(sourcePosition.x + offsets[i], sourcePosition.y, sourcePosition.z + offsets[i + 1]), caster, finiteDamage(baseDamage * zapMultiplier), true); if (warning != null) warning.setYRot(level.random.nextFloat() * 360); }
        } else {
            level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1, -3); level.playSound(null, soundOrigin, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 1, -3);
            // The victim must not be the caster, must be alive, and must be within 3 blocks of the
            // caster's captured position.
            if (target != null && level.getEntity(target) instanceof LivingEntity victim && !caster.equals(victim.getUUID()) && victim.isAlive() && (float) Math.sqrt(victim.position().distanceToSqr(sourcePosition)) <= 3f) {
                // Example: base 13, melee multiplier 1, armor 10 and factor 0.6 give 13 − 6 = 7
                // damage.
                double rawDamage = baseDamage * meleeMultiplier - victim.getArmorValue() * armorFactor;
                if (rawDamage < 0) ThermalShockReforged.LOGGER.debug("Clamped negative kilolyte strike damage: caster={}, target={}, rawDamage={}", caster, target, rawDamage);
                // finiteDamage turns a negative result into 0, so a heavily armored victim still
                // receives a zero-damage hurt call.
                if (Double.isFinite(rawDamage)) victim.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE)), (float) finiteDamage(rawDamage));
            }
        }
        // The entity is discarded once the last phase has run; otherwise another endTick is
        // scheduled.
        if (phase >= (ring ? 4 : 1)) discard(); else ServerEndTickTasks.schedule(level, getUUID());
    }
    /**
     * NaN and infinities become 0, and other values are clamped to [0, Float.MAX_VALUE] so the
     * float cast in hurt stays finite.
     */
    private static double finiteDamage(double value) { return Double.isFinite(value) ? Math.clamp(value, 0, Float.MAX_VALUE) : 0; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (caster != null) tag.putUUID("KilolyteCaster", caster); if (target != null) tag.putUUID("KilolyteTarget", target); tag.putDouble("KilolyteSourceX", sourcePosition.x); tag.putDouble("KilolyteSourceY", sourcePosition.y); tag.putDouble("KilolyteSourceZ", sourcePosition.z); tag.putLong("KilolyteSoundOrigin", soundOrigin.asLong()); tag.putString("KilolyteDimension", dimension); tag.putDouble("KilolyteBaseDamage", baseDamage); tag.putDouble("KilolyteMeleeMultiplier", meleeMultiplier); tag.putDouble("KilolyteArmorFactor", armorFactor); tag.putDouble("KilolyteZapMultiplier", zapMultiplier); tag.putInt("KilolyteRemaining", remaining); tag.putInt("KilolytePhase", phase); tag.putBoolean("KilolyteRing", ring); }
    /**
     * Loaded values are bounded: multipliers to [0, 100], phase to its limit, and remaining to [1,
     * 22 or 17] before the first phase and [1, 2] after it. A non-finite source position marks the
     * attack finished, so tick discards it.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { caster = tag.hasUUID("KilolyteCaster") ? tag.getUUID("KilolyteCaster") : null; target = tag.hasUUID("KilolyteTarget") ? tag.getUUID("KilolyteTarget") : null; sourcePosition = new Vec3(tag.getDouble("KilolyteSourceX"), tag.getDouble("KilolyteSourceY"), tag.getDouble("KilolyteSourceZ")); soundOrigin = BlockPos.of(tag.getLong("KilolyteSoundOrigin")); dimension = tag.getString("KilolyteDimension"); baseDamage = finiteDamage(tag.getDouble("KilolyteBaseDamage")); meleeMultiplier = Math.min(100, finiteDamage(tag.getDouble("KilolyteMeleeMultiplier"))); armorFactor = Math.min(100, finiteDamage(tag.getDouble("KilolyteArmorFactor"))); zapMultiplier = Math.min(100, finiteDamage(tag.getDouble("KilolyteZapMultiplier"))); ring = tag.getBoolean("KilolyteRing"); phase = Math.clamp(tag.getInt("KilolytePhase"), 0, ring ? 4 : 1); remaining = Math.clamp(tag.getInt("KilolyteRemaining"), 1, phase == 0 ? (ring ? 22 : 17) : 2); if (!Double.isFinite(sourcePosition.x) || !Double.isFinite(sourcePosition.y) || !Double.isFinite(sourcePosition.z)) phase = ring ? 4 : 1; }
}
