// Stand-in for Minecraft's net.minecraft.world.level.block.FenceBlock: its state properties and constructor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class FenceBlock extends CrossCollisionBlock {

    public FenceBlock(BlockBehaviour.Properties properties) {
        // Unlike Minecraft's constructor, this one registers no default state.
        super(properties);
    }

}
