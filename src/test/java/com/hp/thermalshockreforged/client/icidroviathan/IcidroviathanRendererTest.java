/*
 * Checks that the icidroviathan is drawn from its own model with the texture name it carries. A
 * new entity uses the slagged texture, and the path follows any texture set later. Its shadow
 * radius is also checked.
 */
package com.hp.thermalshockreforged.client.icidroviathan;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanContent;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The icidroviathan is drawn from its own model with the texture it carries (slagged at first) and a wide shadow. */
class IcidroviathanRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void drawnWithTheTextureItCarries() {
        IcidroviathanEntity boss = ClientRig.entity(IcidroviathanContent.ICIDROVIATHAN.get());
        EntityRenderer<IcidroviathanEntity> renderer = ClientRig.renderer(IcidroviathanContent.ICIDROVIATHAN.get());
        assertEquals(id("geo/icidroviathan.geo.json"), ClientRig.geoFile(IcidroviathanContent.ICIDROVIATHAN.get()));
        // A freshly made boss draws exactly one layer, the slagged texture.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/icidroviathan_slagged.png"))), ClientRig.render(renderer, boss));
        // After the texture name changes, the same renderer resolves the new path, so the name is
        // read on each lookup.
        boss.setTexture("icidroviathan");
        assertEquals(id("textures/entities/icidroviathan.png"), renderer.getTextureLocation(boss));
        // A shadow radius of 2.0 gives this boss its wide shadow.
        assertEquals(2.0F, renderer.getShadowRadius());
    }
}
