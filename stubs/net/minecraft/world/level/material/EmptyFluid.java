// Stand-in for Minecraft's net.minecraft.world.level.material.EmptyFluid: the fluid of every dry block.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class EmptyFluid extends Fluid {
    /**
     * Each call returns this private FluidType, whereas NeoForge's empty fluid returns its
     * registered empty fluid type.
     */
    private static final FluidType TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air")
            .motionScale(1.0D).canPushEntity(false).canSwim(false).canDrown(false).fallDistanceModifier(1.0F).density(0));

    @Override
    public FluidType getFluidType() {
        return TYPE;
    }

    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isSource(FluidState state) {
        return false;
    }

    @Override
    public int getAmount(FluidState state) {
        return 0;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }
}
