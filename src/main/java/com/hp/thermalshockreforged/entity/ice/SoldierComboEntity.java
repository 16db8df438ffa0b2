/*
 * Invisible server-side timer that plays out a soldier's three-step combo while following its
 * caster. submit creates it, possibly resuming partway through a 22-tick timeline, and adds it to
 * the level. onAddedToLevel and tick schedule it with ServerEndTickTasks, and endTick counts down.
 * When a countdown ends, endTick fires the current step: a sweep strike, then a parry effect on
 * the caster, then a second strike with a forward dash, at timeline ticks 11, 16 and 22. tick
 * refreshes caster data through capture and discards the timer once it lacks a caster, is
 * finished, or sits outside its recorded dimension.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SoldierComboEntity extends Entity implements ServerEndTickTask {
    /**
     * Damage type for both strikes, resolved by key each time a hit lands.
     */
    private static final ResourceKey<DamageType> ERRANT = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));
    /**
     * Caster and target are held by UUID and looked up in the level again each time they are
     * needed.
     */
    private UUID caster;
    private UUID target;
    /**
     * Last captured caster position; strikes measure reach from it.
     */
    private Vec3 casterPosition = Vec3.ZERO;
    /**
     * Last captured look direction, used for the final dash.
     */
    private Vec3 look = new Vec3(0, 0, 1);
    /**
     * Fixed at submit; every combo sound plays here even if the caster moves away.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    /**
     * Dimension id recorded at submit; any mismatch stops the combo.
     */
    private String dimension = "";
    /**
     * Caster attack damage from the last capture; 5 until the first capture.
     */
    private double damage = 5;
    /**
     * Steps completed: 0 to 2 while running, 3 when finished.
     */
    private int phase;
    /**
     * End-of-tick calls left before the current step fires.
     */
    private int remaining = 11;

    public SoldierComboEntity(EntityType<? extends SoldierComboEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, IceCreatureEntity source, UUID target,
            Vec3 sound, int resume) {
        // resume is a position on the 22-tick timeline. At 22 or more nothing is left, which is
        // reported as success without spawning anything.
        if (resume >= 22) {
            return true;
        }
        if (!(IceContent.SOLDIER_COMBO.get().create(level) instanceof SoldierComboEntity combo)) {
            return false;
        }
        combo.caster = source.getUUID();
        combo.target = target;
        combo.soundOrigin = BlockPos.containing(sound);
        combo.dimension = level.dimension().location().toString();
        // Steps fire at ticks 11, 16 and 22, so resume picks the first step not yet reached and
        // remaining is the gap to it. For example, resume 13 gives phase 1 and 16 - 13 = 3. A
        // negative resume counts as 0, giving phase 0 with 11.
        combo.phase = resume < 11 ? 0 : resume < 16 ? 1 : 2;
        combo.remaining = (combo.phase == 0 ? 11 : combo.phase == 1 ? 16 : 22) - Math.max(0, resume);
        // Caster data and position are set before adding, so the entity has them from its first
        // tick.
        combo.capture(source);
        combo.setPos(source.position());
        return level.addFreshEntity(combo);
    }

    /**
     * Non-finite attack damage becomes 0; finite values are clamped to 0..Float.MAX_VALUE.
     */
    private void capture(IceCreatureEntity creature) {
        casterPosition = creature.position();
        look = creature.getLookAngle();
        double amount = creature.getAttributeValue(Attributes.ATTACK_DAMAGE);
        damage = Double.isFinite(amount) ? Math.clamp(amount, 0, Float.MAX_VALUE) : 0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Portals cannot carry the timer into another dimension.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Starts the countdown as soon as the timer enters the level. A timer with no caster or
        // already finished is not scheduled, and tick removes it.
        if (this.caster != null && this.phase < 3 && level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (this.caster == null || this.phase >= 3
                || !this.dimension.equals(level.dimension().location().toString())) {
            discard();
            return;
        }
        // Follows the caster only while it is loaded in this level; otherwise the last captured
        // values stay.
        if (level.getEntity(this.caster) instanceof IceCreatureEntity creature) {
            capture(creature);
            setPos(creature.position());
        }
        ServerEndTickTasks.schedule(level, this.getUUID());
    }

    public void endTick(ServerLevel level) {
        // Same stop conditions as tick, checked again here because endTick runs apart from tick.
        if (this.isRemoved() || this.caster == null || this.phase >= 3
                || !this.dimension.equals(level.dimension().location().toString())) {
            return;
        }
        // The step fires on the call that brings remaining down to 0.
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        IceCreatureEntity creature = level.getEntity(this.caster) instanceof IceCreatureEntity found
            ? found : null;
        // If the caster is missing here but exists in another level, the combo ends. If it is
        // found nowhere, the combo goes on with the stored position and damage.
        if (creature == null) {
            for (ServerLevel other : level.getServer().getAllLevels()) {
                if (other != level && other.getEntity(this.caster) != null) {
                    this.phase = 3;
                    discard();
                    return;
                }
            }
        }
        if (creature != null) {
            capture(creature);
        }

        // completed is the step firing now. The wait before the next step is 5 after step 0 and 6
        // after step 1.
        int completed = this.phase;
        this.phase++;
        this.remaining = completed == 0 ? 5 : 6;
        if (completed == 0) {
            sound(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1, 2);
            // Sweep strike that subtracts 60% of the target's armor.
            strike(level, .6);
        } else if (completed == 1) {
            sound(level, SoundEvents.SHIELD_BLOCK, 1, 1);
            if (creature != null) {
                // Parrying lasts 6 ticks and is applied only if the caster is loaded here.
                creature.addEffect(new MobEffectInstance(StatusContent.PARRYING, 6, 0));
            }
        } else {
            sound(level, custom("magnet_bow_25"), 1, 1);
            sound(level, custom("propulsionbootsactivate"), .5f, 1);
            // Final strike subtracts only 30% of the armor. The caster's velocity is then replaced
            // by its horizontal look direction.
            strike(level, .3);
            if (creature != null) {
                creature.setDeltaMovement(this.look.x, 0, this.look.z);
            }
        }
        // After step 2, phase becomes 3 and the timer removes itself.
        if (this.phase >= 3) {
            discard();
        } else {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    private void strike(ServerLevel level, double armorFraction) {
        // Hits only a living target, other than the caster, that is loaded in this level.
        if (this.target == null || this.target.equals(this.caster)
                || !(level.getEntity(this.target) instanceof LivingEntity entity)) {
            return;
        }
        // Reach is measured in float math from the captured caster position; beyond 2.5 blocks the
        // strike misses.
        if (Mth.sqrt((float)(entity.getX() - this.casterPosition.x) * (float)(entity.getX() - this.casterPosition.x)
                + (float)(entity.getY() - this.casterPosition.y) * (float)(entity.getY() - this.casterPosition.y)
                + (float)(entity.getZ() - this.casterPosition.z) * (float)(entity.getZ() - this.casterPosition.z)) > 2.5f) {
            return;
        }
        // 1.8 times the attack minus a share of armor. With 5 attack and 4 armor, that is 9 - 2.4
        // = 6.6 at 0.6, or 9 - 1.2 = 7.8 at 0.3. Zero or less deals nothing.
        double amount = this.damage * 1.8 - entity.getArmorValue() * armorFraction;
        if (Double.isFinite(amount) && amount > 0) {
            // getHolderOrThrow throws if errant_damage is absent from the damage type registry.
            // The source carries no attacking entity.
            entity.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(ERRANT)), (float)Math.min(amount, Float.MAX_VALUE));
        }
    }

    private void sound(ServerLevel level, SoundEvent sound, float volume, float pitch) {
        // A null player lets every nearby player hear the sound.
        level.playSound(null, this.soundOrigin, sound, SoundSource.HOSTILE, volume, pitch);
    }

    private static SoundEvent custom(String path) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Caster and target are written only when set, so loading leaves absent ones null.
        if (this.caster != null) {
            tag.putUUID("SoldierCaster", this.caster);
        }
        if (this.target != null) {
            tag.putUUID("SoldierTarget", this.target);
        }
        tag.putDouble("SoldierX", this.casterPosition.x);
        tag.putDouble("SoldierY", this.casterPosition.y);
        tag.putDouble("SoldierZ", this.casterPosition.z);
        tag.putDouble("SoldierLookX", this.look.x);
        tag.putDouble("SoldierLookY", this.look.y);
        tag.putDouble("SoldierLookZ", this.look.z);
        tag.putLong("SoldierSoundOrigin", this.soundOrigin.asLong());
        tag.putString("SoldierDimension", this.dimension);
        tag.putDouble("SoldierDamage", this.damage);
        tag.putInt("SoldierPhase", this.phase);
        tag.putInt("SoldierRemaining", this.remaining);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.caster = tag.hasUUID("SoldierCaster") ? tag.getUUID("SoldierCaster") : null;
        this.target = tag.hasUUID("SoldierTarget") ? tag.getUUID("SoldierTarget") : null;
        this.casterPosition = new Vec3(tag.getDouble("SoldierX"), tag.getDouble("SoldierY"),
                tag.getDouble("SoldierZ"));
        this.look = new Vec3(tag.getDouble("SoldierLookX"), tag.getDouble("SoldierLookY"),
                tag.getDouble("SoldierLookZ"));
        this.soundOrigin = BlockPos.of(tag.getLong("SoldierSoundOrigin"));
        this.dimension = tag.getString("SoldierDimension");
        double saved = tag.getDouble("SoldierDamage");
        this.damage = Double.isFinite(saved) ? Math.clamp(saved, 0, Float.MAX_VALUE) : 0;
        // phase is limited to 0..3. remaining is kept at least 1 and at most the longest wait for
        // that phase: 11, 5 or 6.
        this.phase = Math.clamp(tag.getInt("SoldierPhase"), 0, 3);
        this.remaining = Math.clamp(tag.getInt("SoldierRemaining"), 1,
                this.phase == 0 ? 11 : this.phase == 1 ? 5 : 6);
        // A non-finite position or look marks the combo finished, so the next tick discards it.
        if (!finite(this.casterPosition) || !finite(this.look)) {
            this.phase = 3;
        }
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
