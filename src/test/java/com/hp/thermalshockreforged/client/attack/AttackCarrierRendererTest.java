/*
 * Looks up the renderer the mod registered for the zap entity. Checks that it is an
 * AttackCarrierRenderer over a cod model that does not draw its body and casts no shadow.
 */
package com.hp.thermalshockreforged.client.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.ModEntities;
import net.minecraft.client.model.CodModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The zap warning carrier keeps an invisible cod body without a shadow. */
class AttackCarrierRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void zapCarrierBodyIsInvisible() {
        // assertInstanceOf checks the type and also returns the renderer already cast, so its own
        // methods can be called directly.
        var renderer = assertInstanceOf(AttackCarrierRenderer.class, ClientRig.renderer(ModEntities.ZAP.get()));
        var zap = ClientRig.entity(ModEntities.ZAP.get());
        // The question is asked about a real zap built by the rig, so the answer is this
        // renderer's rule for that type.
        assertFalse(renderer.isBodyVisible(zap));
        assertEquals(0, renderer.getShadowRadius());
        assertInstanceOf(CodModel.class, renderer.getModel());
    }
}
