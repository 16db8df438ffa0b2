// Stand-in for Minecraft's net.minecraft.world.level.block.PressurePlateBlock: a plate powered (15) while any entity stands on it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PressurePlateBlock extends BasePressurePlateBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties, type);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!level.isClientSide && !state.getValue(POWERED)) {
            checkPressed(level, pos, state);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(POWERED)) {
            checkPressed(level, pos, state);
        }
    }

    /** Powers the plate while something stands on it, checking again every second. */
    private void checkPressed(Level level, BlockPos pos, BlockState state) {
        boolean pressed = getSignalStrength(level, pos) > 0;
        if (pressed != state.getValue(POWERED)) {
            // Unlike Minecraft, this stub plays no press or release sound and sends no game event.
            level.setBlock(pos, state.setValue(POWERED, pressed), UPDATE_ALL);
        }
        if (pressed) {
            level.scheduleTick(pos, this, 20);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected int getSignalStrength(Level level, BlockPos pos) {
        // Counts every entity whatever the block set type, unlike Minecraft, where the type's
        // sensitivity can limit the count to living entities.
        return getEntityCount(level, TOUCH_AABB.move(pos), Entity.class) > 0 ? 15 : 0;
    }
}
