/*
 * Registers GeckoLib renderers for the three infestation entity types through one generic factory.
 * The three types differ only in file id, texture lookup, shadow, scale and whether a glow layer
 * is drawn. The factory captures these settings and returns a provider, which the game calls with
 * a context to build a Renderer around a Model that resolves the geo, animation and texture paths.
 * At render time the base model is drawn translucent, and where glow is on it is redrawn with one
 * shared emissive texture.
 */
package com.hp.thermalshockreforged.client.infestation;

import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;
import com.hp.thermalshockreforged.entity.infestation.InfestophageEntity;
import com.hp.thermalshockreforged.entity.infestation.InfestophageSeedEntity;
import com.hp.thermalshockreforged.entity.infestation.LouseEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class InfestationRenderers {
    private InfestationRenderers() {
    }

    /**
     * Seed uses the springy files and no shadow, infestophage uses the infestor files with a 0.8
     * shadow and the glow layer, and louse uses the louse files with a 0.1 shadow. All three use
     * scale 1.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(InfestationEntities.SEED.get(),
                factory("springy", InfestophageSeedEntity::texture, 0.0F, 1.0F, false));
        event.registerEntityRenderer(InfestationEntities.INFESTOPHAGE.get(),
                factory("infestor", InfestophageEntity::texture, 0.8F, 1.0F, true));
        event.registerEntityRenderer(InfestationEntities.LOUSE.get(),
                factory("louse", LouseEntity::texture, 0.1F, 1.0F, false));
    }

    /**
     * The bound Mob & GeoEntity lets one method serve all three entity classes. It still keeps the
     * texture function typed to the exact class, so a reference such as
     * InfestophageEntity::texture fits T.
     */
    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id,
            Function<T, String> texture, float shadow, float scale, boolean glow) {
        return context -> new Renderer<>(context, new Model<>(id, texture), shadow, scale, glow);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        /**
         * Applied to the entity on every texture lookup, so the texture can vary per entity while
         * model and animation stay tied to id.
         */
        private final Function<T, String> texture;

        private Model(String id, Function<T, String> texture) {
            this.id = id;
            this.texture = texture;
        }

        @Override
        public ResourceLocation getModelResource(T entity) {
            return resource("geo/" + this.id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T entity) {
            return resource("textures/entities/" + this.texture.apply(entity) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T entity) {
            return resource("animations/" + this.id + ".animation.json");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow,
                float scale, boolean glow) {
            super(context, model);
            this.shadowRadius = shadow;
            this.withScale(scale);
            // Only the infestophage registration passes true.
            if (glow) {
                this.addRenderLayer(new Glow<>(this));
            }
        }

        @Override
        public RenderType getRenderType(T entity, ResourceLocation texture,
                MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow<T extends Mob & GeoEntity> extends GeoRenderLayer<T> {
        /**
         * Shared by every Glow instance, so any renderer given a glow layer uses infestorglow
         * whatever its id.
         */
        private static final ResourceLocation TEXTURE = resource("textures/entities/infestorglow.png");

        private Glow(GeoRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, T entity, BakedGeoModel model, RenderType type,
                MultiBufferSource buffers, VertexConsumer vertices, float partialTick,
                int light, int overlay) {
            // Redraws the same baked model and pose at full brightness, with the hurt overlay off
            // and colour -1 leaving texture colours unchanged.
            RenderType glow = RenderType.eyes(TEXTURE);
            this.getRenderer().reRender(model, pose, buffers, entity, glow,
                    buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
