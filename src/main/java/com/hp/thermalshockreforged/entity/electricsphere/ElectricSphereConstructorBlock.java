/*
 * Works as a placeable spawner: on the server, placing the block turns it into air at once and
 * spawns an electric sphere there with a random yaw. If the spawn fails, or the level does not map
 * the sphere's UUID to the spawned instance, any sphere that was created is discarded and the
 * block drops its own resources. The block also blocks all light and adds two translated tooltip
 * lines.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class ElectricSphereConstructorBlock extends Block {

    public ElectricSphereConstructorBlock() {
        // Hardness 1 lets it break quickly, while a blast resistance of 99 lets it withstand
        // explosions.
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.BAMBOO)
                .strength(1.0F, 99.0F)
        );
    }

    @Override
    public int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Fully opaque to light, whatever the block's shape.
        return 15;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> lines,
            TooltipFlag advanced
    ) {
        super.appendHoverText(stack, context, lines, advanced);
        lines.add(Component.translatable("block.thermal_shock_reforged.electric_sphere_constructor.description_0"));
        lines.add(Component.translatable("block.thermal_shock_reforged.electric_sphere_constructor.description_1"));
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
        // Skips the client, a replacement of this block by another state of itself, and the case
        // where the position no longer holds this block.
        if (!(level instanceof ServerLevel server) ||
                oldState.is(this) ||
                !level.getBlockState(pos).is(this)) return;

        // The block is cleared before the spawn so that the sphere appears in empty space.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ElectricSphereEntity sphere = ElectricSphereContent.ELECTRIC_SPHERE.get().spawn(
                server,
                pos,
                MobSpawnType.MOB_SUMMONED
        );
        if (sphere != null && server.getEntity(sphere.getUUID()) == sphere) {
            sphere.setYRot(server.random.nextFloat() * 360.0F);
            return;
        }

        if (sphere != null) sphere.discard();
        // Drops come from the placed state, because the position is already air.
        Block.dropResources(state, server, pos);
    }
}
