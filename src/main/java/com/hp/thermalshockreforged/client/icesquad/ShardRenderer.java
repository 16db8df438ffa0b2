package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.IceSquadProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/** The bastion gunner's ice shard: its orb item drawn as a full-bright billboard. */
final class ShardRenderer extends ThrownItemRenderer<IceSquadProjectileEntity> {
    ShardRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0F, true);
    }
}
