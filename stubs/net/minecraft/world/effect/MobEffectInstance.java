// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: only the members this mod calls.
package net.minecraft.world.effect;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.EffectCure;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private final Set<EffectCure> cures = new HashSet<>();

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        effect.value().fillEffectCures(this.cures, this);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        this.setDetailsFrom(other);
    }

    void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.cures.clear();
        this.cures.addAll(other.cures);
    }

    // Keeps the stronger amplifier or the longer duration, as the game does when an effect is re-applied.
    public boolean update(MobEffectInstance other) {
        if (!this.effect.is(other.effect)) return false;
        boolean changed = false;
        // Unlike the game, no hidden effect is kept: when a stronger instance arrives, a weaker
        // but longer one is simply lost here, and a longer weaker one passed in is ignored,
        // whereas the game stores it to resume later.
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && this.isShorterDurationThan(other)) {
            this.duration = other.duration;
            changed = true;
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !this.isInfiniteDuration() && (this.duration < other.duration || other.isInfiniteDuration());
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    public boolean isAmbient() {
        return this.ambient;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean showIcon() {
        return this.showIcon;
    }

    public boolean isInfiniteDuration() {
        return this.duration == INFINITE_DURATION;
    }

    public boolean is(Holder<MobEffect> effect) {
        return this.effect.is(effect);
    }

    public Set<EffectCure> getCures() {
        return this.cures;
    }

    // Runs the effect's tick hook when due and counts the duration down; false once it has run out.
    public boolean tick(LivingEntity entity, Runnable onExpirationUpdate) {
        if (this.hasRemainingDuration()) {
            int remaining = this.isInfiniteDuration() ? entity.tickCount : this.duration;
            if (this.effect.value().shouldApplyEffectTickThisTick(remaining, this.amplifier)
                    && !this.effect.value().applyEffectTick(entity, this.amplifier)) {
                entity.removeEffect(this.effect);
            }
            // onExpirationUpdate is never run because nothing takes over when the duration reaches
            // zero; the game restores its hidden effect at that point and runs the callback.
            if (!this.isInfiniteDuration()) this.duration--;
        }
        return this.hasRemainingDuration();
    }

    private boolean hasRemainingDuration() {
        return this.isInfiniteDuration() || this.duration > 0;
    }

    public void onEffectStarted(LivingEntity entity) {
        this.effect.value().onEffectStarted(entity, this.amplifier);
    }

    public String getDescriptionId() {
        return this.effect.value().getDescriptionId();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MobEffectInstance o && this.duration == o.duration && this.amplifier == o.amplifier
                && this.ambient == o.ambient && this.effect.equals(o.effect);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * this.effect.hashCode() + this.duration) + this.amplifier + (this.ambient ? 1 : 0);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Orders only by ambient, then by raw duration; the game also puts infinite durations last
        // and breaks ties by effect colour.
        return Boolean.compare(this.isAmbient(), other.isAmbient()) != 0 ? Boolean.compare(this.isAmbient(), other.isAmbient())
                : Integer.compare(this.duration, other.duration);
    }

    @Override
    public String toString() {
        return this.getDescriptionId() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
