// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDamageEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    private LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    // Fired in actuallyHurt after armor and effect reductions, before health goes down.
    public static class Pre extends LivingDamageEvent {
        private final DamageContainer container;

        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity);
            this.container = container;
        }

        public DamageContainer getContainer() {
            return this.container;
        }

        public DamageSource getSource() {
            return this.container.getSource();
        }

        public float getOriginalDamage() {
            return this.container.getOriginalDamage();
        }

        public float getNewDamage() {
            return this.container.getNewDamage();
        }

        public void setNewDamage(float damage) {
            this.container.setNewDamage(damage);
        }
    }

    // Fired in actuallyHurt after health went down.
    public static class Post extends LivingDamageEvent {
        private final DamageSource source;
        private final float originalDamage;
        private final float newDamage;

        public Post(LivingEntity entity, DamageContainer container) {
            super(entity);
            this.source = container.getSource();
            this.originalDamage = container.getOriginalDamage();
            this.newDamage = container.getNewDamage();
        }

        public DamageSource getSource() {
            return this.source;
        }

        public float getOriginalDamage() {
            return this.originalDamage;
        }

        public float getNewDamage() {
            return this.newDamage;
        }
    }
}
