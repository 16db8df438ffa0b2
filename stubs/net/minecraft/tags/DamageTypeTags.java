// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the vanilla tags this mod and the stand-in name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_EFFECTS = bind("bypasses_effects");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = bind("bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = bind("bypasses_resistance");
    public static final TagKey<DamageType> BYPASSES_ARMOR = bind("bypasses_armor");
    public static final TagKey<DamageType> IS_FIRE = bind("is_fire");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = bind("bypasses_cooldown");
    public static final TagKey<DamageType> NO_ANGER = bind("no_anger");
    public static final TagKey<DamageType> NO_KNOCKBACK = bind("no_knockback");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> bind(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }

    public static TagKey<DamageType> create(ResourceLocation name) { return TagKey.create(Registries.DAMAGE_TYPE, name); }
}
