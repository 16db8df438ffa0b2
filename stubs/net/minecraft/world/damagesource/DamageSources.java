// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: only the members this mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(this.damageTypes.getHolderOrThrow(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(this.damageTypes.getHolderOrThrow(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(this.damageTypes.getHolderOrThrow(key), direct, causing);
    }

    /**
     * Each call builds a new DamageSource, while the game builds its entity-free sources such as
     * this one once and returns the same object each time.
     */
    public DamageSource generic() {
        return this.source(DamageTypes.GENERIC);
    }

    public DamageSource inFire() {
        return this.source(DamageTypes.IN_FIRE);
    }

    public DamageSource onFire() {
        return this.source(DamageTypes.ON_FIRE);
    }

    public DamageSource lightningBolt() {
        return this.source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource drown() {
        return this.source(DamageTypes.DROWN);
    }

    public DamageSource cactus() {
        return this.source(DamageTypes.CACTUS);
    }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // Player_explosion is chosen only when the causing entity is a Player, while the game
        // chooses it whenever both entities are given.
        return this.source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource fall() {
        return this.source(DamageTypes.FALL);
    }

    public DamageSource magic() {
        return this.source(DamageTypes.MAGIC);
    }

    public DamageSource starve() {
        return this.source(DamageTypes.STARVE);
    }

    public DamageSource freeze() {
        return this.source(DamageTypes.FREEZE);
    }

    public DamageSource wither() {
        return this.source(DamageTypes.WITHER);
    }

    public DamageSource fellOutOfWorld() {
        return this.source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource genericKill() {
        return this.source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return this.source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return this.source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return this.source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource thrown(Entity direct, @Nullable Entity causing) {
        return this.source(DamageTypes.THROWN, direct, causing);
    }
}
