/*
 * Checks that the sentrarius renderer reads its geometry from geo/sentarius.geo.json and draws a
 * freshly made entity in exactly one translucent pass with the sentariusmouth texture.
 */
package com.hp.thermalshockreforged.client.sentrarius;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusContent;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sentrarius is drawn from the "sentarius" model with the texture it carries (its mouth at first). */
class SentrariusRendererTest {
    /**
     * JUnit runs this static method once before any test in the class, so ModHost.get() has been
     * called before the registry entries below are read.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void sentrariusIsDrawnWithItsOwnModelAndTexture() {
        assertEquals(id("geo/sentarius.geo.json"), ClientRig.geoFile(SentrariusContent.SENTRARIUS.get()));
        SentrariusEntity sentrarius = ClientRig.entity(SentrariusContent.SENTRARIUS.get());
        // The whole list is compared, so an extra layer or a second pass fails this check as
        // surely as a wrong texture does.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/sentariusmouth.png"))),
                ClientRig.render(ClientRig.renderer(SentrariusContent.SENTRARIUS.get()), sentrarius));
    }
}
