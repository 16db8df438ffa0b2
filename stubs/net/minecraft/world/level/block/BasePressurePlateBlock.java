// Stand-in for Minecraft's net.minecraft.world.level.block.BasePressurePlateBlock: a plate powered by what stands on it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.AABB;

public abstract class BasePressurePlateBlock extends Block {
    protected static final AABB TOUCH_AABB = new AABB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.25D, 0.9375D);
    protected final BlockSetType type;

    protected BasePressurePlateBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
    }

    protected static int getEntityCount(Level level, AABB box, Class<? extends Entity> entityClass) {
        // Only spectators are left out here; the game also skips entities that ignore block
        // triggers.
        return level.getEntitiesOfClass(entityClass, box, entity -> !entity.isSpectator()).size();
    }

    protected abstract int getSignalStrength(Level level, BlockPos pos);
}
