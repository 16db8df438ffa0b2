/*
 * Gives the thermite detonation entity a renderer that draws nothing. The texture location only
 * satisfies the renderer contract, because the empty render never uses it.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.world.thermite.ThermiteDetonationEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

final class ThermiteDetonationRenderer extends EntityRenderer<ThermiteDetonationEntity> {
    ThermiteDetonationRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    // The detonation entity has no visual of its own.
    @Override
    public void render(ThermiteDetonationEntity entity, float yaw, float tick, PoseStack pose,
            MultiBufferSource buffers, int light) {
    }

    @Override
    public ResourceLocation getTextureLocation(ThermiteDetonationEntity entity) {
        // Points to the game's own white texture in the default namespace.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
