/*
 * Checks the client renderers for the orb entities. It bakes the shared tale-orb model layer and
 * measures the head part's cubes along x. It asks the stopper and mover orb renderers for the
 * texture of a fresh entity. It also checks that the whistler note is drawn by the vanilla
 * thrown-item renderer.
 */
package com.hp.thermalshockreforged.client.orb;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import java.util.List;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tale orbs drawn from the baked "model_tale_orb" layer with their own textures; the whistler note as an item. */
class OrbRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void orbsUseTheTaleOrbLayerAndTheirTextures() {
        // The layer is baked through the client context from its registered definition, so the
        // cube sizes reflect what was registered.
        ModelPart head = ClientRig.context().bakeLayer(new ModelLayerLocation(id("model_tale_orb"), "main")).getChild("head");
        // Width along x of each head cube, in the part's cube order; for example, a cube spanning
        // -8 to 8 gives 16.
        assertEquals(List.of(16F, 12F, 8F), head.cubes().stream().map(c -> c.maxX() - c.minX()).toList());
        assertEquals(id("textures/entities/stopper_orb_trans.png"),
                ClientRig.renderer(OrbContent.STOPPER_ORB.get()).getTextureLocation(ClientRig.entity(OrbContent.STOPPER_ORB.get())));
        assertEquals(id("textures/entities/mover_orb_trans.png"),
                ClientRig.renderer(OrbContent.MOVER_ORB.get()).getTextureLocation(ClientRig.entity(OrbContent.MOVER_ORB.get())));
        // Only the renderer class is checked for the note; it has no texture path asserted.
        assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(OrbContent.WHISTLER_NOTE.get()));
    }
}
