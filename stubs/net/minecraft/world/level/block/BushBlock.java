// Stand-in for Minecraft's net.minecraft.world.level.block.BushBlock: its state properties and constructor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class BushBlock extends Block {

    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

}
