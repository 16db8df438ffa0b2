// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.EffectParticleModificationEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class EffectParticleModificationEvent extends LivingEvent {
    private final MobEffectInstance effect;
    private boolean isVisible;

    public EffectParticleModificationEvent(LivingEntity entity, MobEffectInstance effect) {
        super(entity);
        this.effect = effect;
        this.isVisible = effect.isVisible();
    }

    public MobEffectInstance getEffect() {
        return this.effect;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
