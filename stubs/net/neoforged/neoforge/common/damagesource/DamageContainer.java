// Stand-in for NeoForge's net.neoforged.neoforge.common.damagesource.DamageContainer: only the members this mod calls.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);
    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;
    private int invulnerabilityTicksAfterAttack = 20;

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

    // Records how much a stage took off and lowers the damage that goes on by that much.
    public void setReduction(Reduction type, float reduction) {
        this.reductions.put(type, reduction);
        this.newDamage = Math.max(0.0F, this.newDamage - reduction);
    }

    public float getReduction(Reduction type) {
        return this.reductions.getOrDefault(type, 0.0F);
    }

    public void setPostAttackInvulnerabilityTicks(int ticks) {
        this.invulnerabilityTicksAfterAttack = ticks;
    }

    public int getPostAttackInvulnerabilityTicks() {
        return this.invulnerabilityTicksAfterAttack;
    }

    public enum Reduction {
        ARMOR, ENCHANTMENTS, MOB_EFFECTS, ABSORPTION
    }
}
