/*
 * Checks the ice creatures' renderers. Each creature is pitched and drawn, and the exact ordered
 * list of render types is compared, so a missing or extra glow layer fails. The soldier's head
 * bone and the drone's body bone are read from GeckoLib's shared cache to check the turn. The ice
 * bullet must use vanilla's thrown-item renderer.
 */
package com.hp.thermalshockreforged.client.ice;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Each ice creature has its own model, texture, turning bone and glow; the ice bullet is drawn as a thrown item. */
class IceRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Every creature is pitched to 20 before drawing, so each turning bone is expected at -20° ≈
     * -0.349 radians.
     */
    private static List<RenderType> draw(EntityType<IceCreatureEntity> type) {
        return ClientRig.render(ClientRig.renderer(type), ClientRig.pitched(ClientRig.entity(type), 20));
    }

    /**
     * Builds the translucent base render type for a texture under textures/entities.
     */
    private static RenderType texture(String name) {
        return RenderType.entityTranslucent(id("textures/entities/" + name + ".png"));
    }

    @Test
    void eachIceCreatureTurnsItsOwnBoneAndGlowsWhereItShould() {
        // The soldier's head bone is read from the soldier's own model file, distinct from the
        // plain frostilyte's.
        GeoBone soldierHead = GeckoLibCache.getBakedModels().get(id("geo/frostilyte_soldier_rubicon.geo.json")).getBone("head").orElseThrow();
        assertEquals(List.of(texture("soldier_a")), draw(IceContent.FROSTILYTE_SOLDIER.get()));
        assertEquals(-20 * Mth.DEG_TO_RAD, soldierHead.getRotX(), 1e-5);
        // List equality is order-sensitive, so the cryomancer must draw its staff texture first
        // and its eyes glow second.
        assertEquals(List.of(texture("frostilytestaff"), RenderType.eyes(id("textures/entities/cryomancerglow.png"))),
                draw(IceContent.FROSTILYTE_CRYOMANCER.get()));
        // The drone turns its body bone, not a head, under the same pitch.
        GeoBone droneBody = GeckoLibCache.getBakedModels().get(id("geo/icidrone_rubicon.geo.json")).getBone("body").orElseThrow();
        assertEquals(List.of(texture("icidrone_rubicon")), draw(IceContent.ICIDRONE.get()));
        assertEquals(-20 * Mth.DEG_TO_RAD, droneBody.getRotX(), 1e-5);
        assertEquals(List.of(texture("novazerk"), RenderType.eyes(id("textures/entities/novazerk_glow.png"))),
                draw(IceContent.ICIDROZERK.get()));
        // The icidrozerk has a shadow radius of 1.0.
        assertEquals(1.0F, ClientRig.renderer(IceContent.ICIDROZERK.get()).getShadowRadius());
        assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(IceContent.ICE_BULLET.get()));
    }
}
