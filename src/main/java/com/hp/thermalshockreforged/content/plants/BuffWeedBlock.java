/*
 * Flower block that passes its effect to GardenFlowerBlock and also gives living entities standing
 * inside it that same effect, unless their entity type is in a datapack tag.
 */
package com.hp.thermalshockreforged.content.plants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

final class BuffWeedBlock extends GardenFlowerBlock {
    /**
     * Same tag name as Sprintweed's blacklist, so one tag exempts entity types from both plants.
     */
    private static final TagKey<EntityType<?>> BLACKLIST = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sprintweed_blacklist"));
    private final Holder<MobEffect> buff;

    BuffWeedBlock(Holder<MobEffect> buff, BlockBehaviour.Properties properties) {
        super(buff, properties);
        this.buff = buff;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.entityInside(state, level, pos, entity);
        // Server side only, so the effect is applied once by the authoritative world rather than
        // predicted on the client.
        if (!level.isClientSide && entity instanceof LivingEntity living && !entity.getType().is(BLACKLIST)) {
            // Amplifier 1 means level II, lasting 120 ticks (six seconds at 20 ticks per second);
            // it is reapplied on each contact, so it keeps refreshing while the entity stays in
            // the block.
            living.addEffect(new MobEffectInstance(buff, 120, 1, true, true));
        }
    }
}
