/*
 * Checks the two glastrekkers against the shared sea treader model. The armoured one is pitched,
 * drawn, and its single armour texture and body rotation are compared. The plain one's texture is
 * then checked. The body bone comes from GeckoLib's shared cache, so it holds the pose from the
 * most recent render.
 */
package com.hp.thermalshockreforged.client.glastrekker;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerContent;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Both glastrekkers share the sea treader model, turn their body by the look angles, and the armoured one wears its armour. */
class GlastrekkerRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void theArmouredGlastrekkerWearsItsArmourAndTurnsItsBody() {
        GeoBone body = GeckoLibCache.getBakedModels().get(id("geo/sea_treader.geo.json")).getBone("body").orElseThrow();
        // ClientRig.pitched gives the entity 40, which the later assertion expects back as a -40
        // degree body rotation.
        GlastrekkerEntity armoured = ClientRig.pitched(ClientRig.entity(GlastrekkerContent.ARMOURED_GLASTREKKER.get()), 40);
        // Comparing against a one-element list proves the armoured glastrekker draws only its
        // armour texture, with no extra glow layer.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/seatreadercorrialarmor.png"))),
                ClientRig.render(ClientRig.renderer(GlastrekkerContent.ARMOURED_GLASTREKKER.get()), armoured));
        // 40° × π/180 ≈ 0.698, negated to about -0.698 on the body bone.
        assertEquals(-40 * Mth.DEG_TO_RAD, body.getRotX(), 1e-5);
        GlastrekkerEntity plain = ClientRig.entity(GlastrekkerContent.GLASTREKKER.get());
        // The plain glastrekker only needs its texture location, so it is never drawn.
        assertEquals(id("textures/entities/seatreader.png"), ClientRig.renderer(GlastrekkerContent.GLASTREKKER.get()).getTextureLocation(plain));
    }
}
