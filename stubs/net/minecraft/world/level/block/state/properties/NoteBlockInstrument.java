// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.NoteBlockInstrument: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP,
    BASEDRUM,
    SNARE,
    HAT,
    BASS,
    IRON_XYLOPHONE
}
