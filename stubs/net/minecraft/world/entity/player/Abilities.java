// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: only the members this mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;

    public float getFlyingSpeed() {
        return this.flyingSpeed;
    }

    public void addSaveData(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.putBoolean("invulnerable", this.invulnerable);
        abilities.putBoolean("flying", this.flying);
        abilities.putBoolean("mayfly", this.mayfly);
        abilities.putBoolean("instabuild", this.instabuild);
        abilities.putBoolean("mayBuild", this.mayBuild);
        // No walkSpeed is written or read here, unlike Minecraft, which saves the walking speed
        // beside the flying speed.
        abilities.putFloat("flySpeed", this.flyingSpeed);
        tag.put("abilities", abilities);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities", 10)) return;
        CompoundTag abilities = tag.getCompound("abilities");
        this.invulnerable = abilities.getBoolean("invulnerable");
        this.flying = abilities.getBoolean("flying");
        this.mayfly = abilities.getBoolean("mayfly");
        this.instabuild = abilities.getBoolean("instabuild");
        if (abilities.contains("flySpeed", 99)) this.flyingSpeed = abilities.getFloat("flySpeed");
        if (abilities.contains("mayBuild", 1)) this.mayBuild = abilities.getBoolean("mayBuild");
    }
}
