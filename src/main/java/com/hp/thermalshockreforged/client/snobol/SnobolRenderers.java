/*
 * Registers client renderers for the snobol family: three GeckoLib entities share one generic
 * model and renderer pair built by factory, each keyed by a file id and a function that reads the
 * entity's texture name, while the blast entity gets a renderer that draws nothing. It also
 * registers the sprite-set provider for the toxic bubble particle. register and particles are
 * meant to be subscribed to their NeoForge client events; the renderer providers only run later,
 * when the game builds its renderers with a context.
 */
package com.hp.thermalshockreforged.client.snobol;

import com.hp.thermalshockreforged.entity.snobol.ExplosiveSnobolEntity;
import com.hp.thermalshockreforged.entity.snobol.SiibolEntity;
import com.hp.thermalshockreforged.entity.snobol.SnobolBlastEntity;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;
import com.hp.thermalshockreforged.entity.snobol.SnobolEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class SnobolRenderers {
    private SnobolRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The id picks the geo and animation files (snobol gives geo/snobol.geo.json and
        // animations/snobol.animation.json); each of these types gets shadow radius 0.3 and scale
        // 1, which leaves the model size unchanged.
        event.registerEntityRenderer(SnobolContent.SNOBOL.get(), factory("snobol", SnobolEntity::texture, 0.3F, 1F, false));
        event.registerEntityRenderer(SnobolContent.EXPLOSIVE_SNOBOL.get(), factory("snobomb", ExplosiveSnobolEntity::texture, 0.3F, 1F, false));
        event.registerEntityRenderer(SnobolContent.SIIBOL.get(), factory("sybol", SiibolEntity::texture, 0.3F, 1F, false));
        // The blast entity gets Invisible, so it has a registered renderer without any visible
        // model.
        event.registerEntityRenderer(SnobolContent.BLAST.get(), Invisible::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(SnobolContent.TOXIC_BUBBLE.get(), ToxicBubbleParticle.Provider::new);
    }

    private static <T extends Mob & GeoEntity> EntityRendererProvider<T> factory(String id, Function<T, String> texture, float shadow, float scale, boolean glow) {
        // A fresh Model is built each time the provider runs, so renderers do not share model
        // instances.
        return context -> new Renderer<>(context, new Model<>(id, texture), shadow, scale, glow);
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
        private final String id;
        private final Function<T, String> texture;

        private Model(String id, Function<T, String> texture) {
            this.id = id;
            this.texture = texture;
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            return resource("geo/" + id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            // The texture name comes from the entity on each lookup, so instances of one type can
            // show different files under textures/entities/.
            return resource("textures/entities/" + texture.apply(animatable) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return resource("animations/" + id + ".animation.json");
        }
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, GeoModel<T> model, float shadow, float scale, boolean glow) {
            super(context, model);
            shadowRadius = shadow;
            withScale(scale);
        }

        @Override
        public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
            // Translucent type blends the texture's alpha instead of cutting it out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Invisible extends EntityRenderer<SnobolBlastEntity> {
        private Invisible(EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * Empty body: nothing is drawn for the blast entity.
         */
        @Override
        public void render(SnobolBlastEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource bufferSource, int light) {
        }

        @Override
        public ResourceLocation getTextureLocation(SnobolBlastEntity entity) {
            // EntityRenderer requires a texture location; the vanilla white texture is returned,
            // and render never uses it.
            return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
        }
    }
}
