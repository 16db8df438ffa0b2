/*
 * A block that exists only to be placed. On the server, placing it turns the spot to air and
 * spawns an entity of the supplied type there with a random facing. The spawn can return nothing,
 * or return an entity the level cannot find under its UUID. Either way, any spawned entity is
 * discarded and the block drops its own loot instead.
 */
package com.hp.thermalshockreforged.entity.base;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Placing it builds the machine: the block turns into a freshly spawned entity of the given type. */
public abstract class EntityConstructorBlock extends Block {

    /**
     * Read only at placement time, so the entity type need not be resolved when the block is
     * constructed.
     */
    private final Supplier<? extends EntityType<?>> type;

    protected EntityConstructorBlock(Supplier<? extends EntityType<?>> type) {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.METAL)
                .strength(1.0F, 99.0F)
        );
        this.type = type;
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
        // Client levels, state changes of the same block and a spot already changed during
        // placement all stop here.
        if (!(level instanceof ServerLevel server) ||
                oldState.is(this) ||
                !level.getBlockState(pos).is(this)) return;

        // Air goes in before the spawn, so the new entity is not placed inside the block.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        Entity built = type.get().spawn(
                server,
                pos,
                MobSpawnType.MOB_SUMMONED
        );
        // Checks that the level really holds this entity under its UUID; a spawn that was not
        // added fails here.
        if (built != null && server.getEntity(built.getUUID()) == built) {
            built.setYRot(server.random.nextFloat() * 360.0F);
            return;
        }

        if (built != null) built.discard();
        // The drops use the loot of the constructor block's own state.
        Block.dropResources(state, server, pos);
    }
}
