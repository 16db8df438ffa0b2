// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: the five sounds of a block, by name.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"));
    public static final SoundType CROP = new SoundType(1.0F, 1.0F, event("block.crop.break"), event("block.grass.step"), event("item.crop.plant"), event("block.grass.hit"), event("block.grass.fall"));
    public static final SoundType ROOTS = block(1.0F, 1.0F, "roots");
    public static final SoundType DEEPSLATE_BRICKS = block(1.0F, 1.0F, "deepslate_bricks");
    public static final SoundType SPONGE = block(1.0F, 1.0F, "sponge");
    public static final SoundType AMETHYST_CLUSTER = block(1.0F, 1.0F, "amethyst_cluster");
    public static final SoundType ANCIENT_DEBRIS = block(1.0F, 1.0F, "ancient_debris");
    public static final SoundType ANVIL = block(0.3F, 1.0F, "anvil");
    public static final SoundType BAMBOO = block(1.0F, 1.0F, "bamboo");
    public static final SoundType BASALT = block(1.0F, 1.0F, "basalt");
    public static final SoundType BONE_BLOCK = block(1.0F, 1.0F, "bone_block");
    public static final SoundType CALCITE = block(1.0F, 1.0F, "calcite");
    public static final SoundType COPPER = block(1.0F, 1.0F, "copper");
    public static final SoundType DECORATED_POT = block(1.0F, 1.0F, "decorated_pot");
    public static final SoundType FUNGUS = block(1.0F, 1.0F, "fungus");
    public static final SoundType GLASS = block(1.0F, 1.0F, "glass");
    public static final SoundType GRASS = block(1.0F, 1.0F, "grass");
    public static final SoundType GRAVEL = block(1.0F, 1.0F, "gravel");
    public static final SoundType LANTERN = block(1.0F, 1.0F, "lantern");
    public static final SoundType LODESTONE = block(1.0F, 1.0F, "lodestone");
    public static final SoundType METAL = block(1.0F, 1.0F, "metal");
    public static final SoundType MUD = block(1.0F, 1.0F, "mud");
    public static final SoundType MUD_BRICKS = block(1.0F, 1.0F, "mud_bricks");
    public static final SoundType NETHERITE_BLOCK = block(1.0F, 1.0F, "netherite_block");
    public static final SoundType NETHERRACK = block(1.0F, 1.0F, "netherrack");
    public static final SoundType NETHER_BRICKS = block(1.0F, 1.0F, "nether_bricks");
    public static final SoundType NYLIUM = block(1.0F, 1.0F, "nylium");
    public static final SoundType POINTED_DRIPSTONE = block(1.0F, 1.0F, "pointed_dripstone");
    public static final SoundType SHROOMLIGHT = block(1.0F, 1.0F, "shroomlight");
    public static final SoundType SLIME_BLOCK = block(1.0F, 1.0F, "slime_block");
    public static final SoundType STEM = block(1.0F, 1.0F, "stem");
    public static final SoundType STONE = block(1.0F, 1.0F, "stone");
    public static final SoundType SUSPICIOUS_GRAVEL = block(1.0F, 1.0F, "suspicious_gravel");
    public static final SoundType WART_BLOCK = block(1.0F, 1.0F, "wart_block");
    public static final SoundType WET_GRASS = block(1.0F, 1.0F, "wet_grass");
    public static final SoundType WOOD = block(1.0F, 1.0F, "wood");
    public static final SoundType WOOL = block(1.0F, 1.0F, "wool");

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    private static SoundType block(float volume, float pitch, String name) {
        String p = "block." + name + ".";
        return new SoundType(volume, pitch, event(p + "break"), event(p + "step"), event(p + "place"), event(p + "hit"), event(p + "fall"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }

    public SoundEvent getFallSound() {
        return fallSound;
    }
}
