// Stand-in for Minecraft's net.minecraft.world.level.block.FlowerBlock: its state properties and constructor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class FlowerBlock extends BushBlock {
    private final net.minecraft.world.item.component.SuspiciousStewEffects suspiciousStewEffects;
    public FlowerBlock(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
        this(new net.minecraft.world.item.component.SuspiciousStewEffects(java.util.List.of(
                new net.minecraft.world.item.component.SuspiciousStewEffects.Entry(effect, Math.round(seconds * 20.0F)))), properties);
    }

    public FlowerBlock(net.minecraft.world.item.component.SuspiciousStewEffects suspiciousStewEffects, BlockBehaviour.Properties properties) {
        super(properties);
        this.suspiciousStewEffects = suspiciousStewEffects;
    }

    public net.minecraft.world.item.component.SuspiciousStewEffects getSuspiciousEffects() {
        return suspiciousStewEffects;
    }
}
