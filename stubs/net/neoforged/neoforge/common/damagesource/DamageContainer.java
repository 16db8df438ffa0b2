// Stand-in for NeoForge's net.neoforged.neoforge.common.damagesource.DamageContainer: only the members this mod calls.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;
    private final int invulnerabilityTicksAfterAttack = 20;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public float getOriginalDamage() {
        return this.originalDamage;
    }

    public DamageSource getSource() {
        return this.source;
    }

    public void setNewDamage(float damage) {
        this.newDamage = damage;
    }

    public float getNewDamage() {
        return this.newDamage;
    }

    // A stage (armor, effects, absorption) took this much off: the damage that goes on is lowered by it.
    public void setReduction(Reduction type, float reduction) {
        this.newDamage = Math.max(0.0F, this.newDamage - reduction);
    }

    public int getPostAttackInvulnerabilityTicks() {
        return this.invulnerabilityTicksAfterAttack;
    }

    public enum Reduction {
        ARMOR, ENCHANTMENTS, MOB_EFFECTS, ABSORPTION
    }
}
