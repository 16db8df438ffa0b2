/*
 * Plain metal block that, on each client-side animation tick, spawns one particle chosen at random
 * from GeoDecorContent.HOLOGRAM_PARTICLES.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Hologram constructor: projects the hologram particles above itself. */
public final class HologramConstructorBlock extends Block {
    public HologramConstructorBlock() {
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(1.0F));
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        var particles = GeoDecorContent.HOLOGRAM_PARTICLES;
        // The particle appears centred over the block, one and a half blocks above its base, with
        // zero velocity. The list must not be empty, since nextInt(0) throws.
        level.addParticle(particles.get(random.nextInt(particles.size())).get(),
                pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 0.0, 0.0, 0.0);
    }
}
