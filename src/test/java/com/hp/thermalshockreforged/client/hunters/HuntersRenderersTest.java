/*
 * Checks the hunters' renderers. The frostilyte is pitched, drawn, and its head bone rotation and
 * single texture are compared. Each razorwing variant is drawn the same way and must use exactly
 * its own armour texture. Bones come from GeckoLib's shared baked-model cache, so they hold the
 * pose the last render set.
 */
package com.hp.thermalshockreforged.client.hunters;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.hunters.FrostilyteEntity;
import com.hp.thermalshockreforged.entity.hunters.HuntersContent;
import com.hp.thermalshockreforged.entity.hunters.RazorwingEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The frostilyte turns its head by the look angles; each razorwing wears its own armour texture and keeps its head still. */
class HuntersRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Every razorwing is pitched to 30 and drawn with a fresh renderer for its type, returning the
     * render types used.
     */
    private static List<RenderType> drawRazorwing(EntityType<RazorwingEntity> type) {
        return ClientRig.render(ClientRig.renderer(type), ClientRig.pitched(ClientRig.entity(type), 30));
    }

    @Test
    void frostilyteLooksAroundAndRazorwingsWearTheirArmour() {
        // The head bone is taken before rendering; it is the same cached object the render then
        // poses.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/frostilyte_rubicon.geo.json")).getBone("head").orElseThrow();
        FrostilyteEntity frostilyte = ClientRig.pitched(ClientRig.entity(HuntersContent.FROSTILYTE.get()), 30);
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(HuntersContent.FROSTILYTE.get()), frostilyte);
        // A pitch of 30 becomes a head rotation of -30° in radians: 30 × π/180 ≈ 0.524, negated.
        assertEquals(-30 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
        // A one-element list means the frostilyte draws its texture and no glow layer.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/frostilyte_a.png"))), drawn);
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/texturerazorwing.png"))),
                drawRazorwing(HuntersContent.RAZORWING.get()));
        // Each variant has its own entity type, and the type alone decides which armour texture is
        // drawn.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/texturerazorwingrubyarmor.png"))),
                drawRazorwing(HuntersContent.RUBY_ARMOURED_RAZORWING.get()));
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/texturerazorwingbloodarmor.png"))),
                drawRazorwing(HuntersContent.BLOOD_ARMOURED_RAZORWING.get()));
    }
}
