package com.hp.thermalshockreforged.entity.gardenling;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Placing it builds the machine: the block turns into a freshly spawned GardenlingEntity. */
public final class GardenlingConstructorBlock extends Block {

    public GardenlingConstructorBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.METAL)
                .strength(1.0F, 99.0F)
        );
    }

    @Override
    protected void onPlace(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState oldState,
            boolean movedByPiston
    ) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!(level instanceof ServerLevel server) ||
                oldState.is(this) ||
                !level.getBlockState(pos).is(this)) return;

        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        GardenlingEntity built = GardenlingContent.GARDENLING.get().spawn(
                server,
                pos,
                MobSpawnType.MOB_SUMMONED
        );
        if (built != null && server.getEntity(built.getUUID()) == built) {
            built.setYRot(server.random.nextFloat() * 360.0F);
            return;
        }

        if (built != null) built.discard();
        Block.dropResources(state, server, pos);
    }
}
