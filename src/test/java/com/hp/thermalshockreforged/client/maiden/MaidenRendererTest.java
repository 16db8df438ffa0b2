/*
 * Checks that the maiden entity type maps to maiden.geo.json, and that rendering a freshly made
 * maiden draws exactly one layer: a translucent entity render type on the maiden texture.
 */
package com.hp.thermalshockreforged.client.maiden;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The maiden is drawn from its own model with the texture it carries. */
class MaidenRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void maidenIsDrawnWithItsOwnModelAndTexture() {
        assertEquals(id("geo/maiden.geo.json"), ClientRig.geoFile(MaidenContent.MAIDEN.get()));
        // A fresh entity from ClientRig with default state is enough to resolve the texture.
        MaidenEntity maiden = ClientRig.entity(MaidenContent.MAIDEN.get());
        // Comparing the whole list, not using contains, also proves that no extra layer such as a
        // glow is drawn.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/maiden.png"))),
                ClientRig.render(ClientRig.renderer(MaidenContent.MAIDEN.get()), maiden));
    }
}
