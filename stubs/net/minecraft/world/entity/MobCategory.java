// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: only the members this mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(128),
    CREATURE(128),
    AMBIENT(128),
    AXOLOTLS(128),
    UNDERGROUND_WATER_CREATURE(128),
    WATER_CREATURE(128),
    WATER_AMBIENT(64),
    MISC(128);

    private final int despawnDistance;

    MobCategory(int despawnDistance) {
        this.despawnDistance = despawnDistance;
    }

    public int getDespawnDistance() {
        return this.despawnDistance;
    }
}
