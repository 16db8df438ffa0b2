/*
 * Loops over every jellercel kind and checks that its entity type's renderer matches the kind. The
 * shadow radius, geo file and eyes-layer glow texture must each match the values stored on the
 * kind. Adding a kind to the enum therefore makes these checks apply to it as well.
 */
package com.hp.thermalshockreforged.client.jellercel;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.jellercel.JellercelContent;
import com.hp.thermalshockreforged.entity.jellercel.JellercelEntity;
import com.hp.thermalshockreforged.entity.jellercel.JellercelKind;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One renderer per jellercel kind, with the kind's model, shadow and glow. */
class JellercelRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void eachKindHasItsModelShadowAndGlow() {
        for (JellercelKind kind : JellercelKind.values()) {
            // JellercelContent.type(kind) gives the entity type for the kind, and each type has
            // its own renderer.
            EntityRenderer<JellercelEntity> renderer = ClientRig.renderer(JellercelContent.type(kind));
            // The kind's name is the failure message, so a mismatch names which kind failed.
            assertEquals(kind.shadow, renderer.getShadowRadius(), kind.name());
            assertEquals(id("geo/" + kind.id + ".geo.json"), ClientRig.geoFile(JellercelContent.type(kind)));
            List<RenderType> drawn = ClientRig.render(renderer, ClientRig.entity(JellercelContent.type(kind)));
            // A fresh entity of the kind is drawn. The glow texture name comes from kind.glow and
            // must be among the render types used.
            assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/" + kind.glow + ".png"))), kind + " " + drawn);
        }
    }
}
