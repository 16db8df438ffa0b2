/*
 * Invisible solid helper block. It renders nothing, drops nothing and blocks pistons, yet it still
 * collides as a full cube.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Invisible solid cell that gives the large jellercel its 2x2x2 collision. */
public final class JellercelCollisionBlock extends Block {
    public JellercelCollisionBlock() {
        // The redstone-conductor predicate returns false for every state, so power does not pass
        // through the cell. noOcclusion keeps the faces of neighbouring blocks drawn.
        super(Properties.of().mapColor(MapColor.COLOR_PINK).sound(SoundType.SLIME_BLOCK).strength(2.0F, 1.0F)
                .noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor((state, level, pos) -> false));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
