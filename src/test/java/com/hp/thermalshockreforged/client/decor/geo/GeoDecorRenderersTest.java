/*
 * Builds geo decor block entities straight from their registered types at one fixed position,
 * without placing them in a level, and queries the registered GeckoLib block renderers. One test
 * checks that the frigid altar's renderer stretches its bounds and view range, while a fabricator
 * keeps a one-block box. The other checks that a block state's variant property picks the texture,
 * and for civilians the geometry file too.
 */
package com.hp.thermalshockreforged.client.decor.geo;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.geo.ShalePotBlock;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/** Geo decor block models, their variant assets and the frigid altar's beacon beam. */
class GeoDecorRenderersTest {
    /**
     * Every entity sits at y 64, so a plain one-block box tops out at 65, as checked for the
     * fabricator.
     */
    private static final BlockPos POS = new BlockPos(9500, 64, 9500);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Creates an entity from the kind's block entity type for the given state. The model reads the
     * variant from that state.
     */
    private static GeoDecorBlockEntity decor(GeoDecorKind kind, BlockState state) {
        return GeoDecorContent.entity(kind).create(POS, state);
    }

    /**
     * The cast is unchecked because the renderer lookup is not typed to GeoDecorBlockEntity. Each
     * kind passed here is expected to have a GeoBlockRenderer.
     */
    @SuppressWarnings("unchecked")
    private static GeoModel<GeoDecorBlockEntity> model(GeoDecorKind kind) {
        return ((GeoBlockRenderer<GeoDecorBlockEntity>) ClientRig.renderer(GeoDecorContent.entity(kind))).getGeoModel();
    }

    @Test
    void frigidAltarBeamReachesTheBuildLimitAndShowsFromAfar() {
        // This is the renderer for the altar's type. It is also applied to a fabricator entity
        // below, so the behaviour follows the entity.
        BlockEntityRenderer<GeoDecorBlockEntity> renderer = ClientRig.renderer(GeoDecorContent.entity(GeoDecorKind.FRIGID_ALTAR));
        GeoDecorBlockEntity altar = decor(GeoDecorKind.FRIGID_ALTAR, GeoDecorContent.block(GeoDecorKind.FRIGID_ALTAR).defaultBlockState());
        // The altar's box reaches y 1024 from its base at 64, so it stays in view far above the
        // block.
        assertEquals(1024, renderer.getRenderBoundingBox(altar).maxY);
        assertTrue(renderer.shouldRenderOffScreen(altar));
        // A viewer 200 blocks east and higher up is in range. A viewer 300 blocks east at block
        // height is not, so the view limit lies between 200 and 300 blocks.
        assertTrue(renderer.shouldRender(altar, new Vec3(9500 + 200, 300, 9500)));
        assertFalse(renderer.shouldRender(altar, new Vec3(9500 + 300, 64, 9500)));
        GeoDecorBlockEntity fabricator = decor(GeoDecorKind.FABRICATOR, GeoDecorContent.block(GeoDecorKind.FABRICATOR).defaultBlockState());
        // The same renderer gives a fabricator a one-block box and no off-screen rendering, so the
        // tall box applies to the altar only.
        assertEquals(65, renderer.getRenderBoundingBox(fabricator).maxY);
        assertFalse(renderer.shouldRenderOffScreen(fabricator));
    }

    @Test
    void capsulePotAndCivilianVariantsPickTheirAssets() {
        // Capsule variants map to named textures rather than numbered ones: variant 3 gives
        // capsule_kilolyte.
        BlockState capsule = GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 3);
        assertEquals(id("textures/block/capsule_kilolyte.png"), model(GeoDecorKind.CAPSULE).getTextureResource(decor(GeoDecorKind.CAPSULE, capsule)));
        // Pot textures are offset by one from the variant: variant 2 gives pot3.
        BlockState pot = GeoDecorContent.block(GeoDecorKind.SHALE_POT).defaultBlockState().setValue(ShalePotBlock.VARIANT, 2);
        assertEquals(id("textures/block/pot3.png"), model(GeoDecorKind.SHALE_POT).getTextureResource(decor(GeoDecorKind.SHALE_POT, pot)));
        GeoDecorBlockEntity sootling = decor(GeoDecorKind.CIVILIAN,
                GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 6));
        // Civilian variant 6 changes both files: the model is neon_lime_sootling but the texture
        // is the shorter neon_sootling.
        assertEquals(id("geo/neon_lime_sootling.geo.json"), model(GeoDecorKind.CIVILIAN).getModelResource(sootling));
        assertEquals(id("textures/block/neon_sootling.png"), model(GeoDecorKind.CIVILIAN).getTextureResource(sootling));
        GeoDecorBlockEntity second = decor(GeoDecorKind.CIVILIAN,
                GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 1));
        // Variant 1 gives civil2, again one above the variant value.
        assertEquals(id("geo/civil2.geo.json"), model(GeoDecorKind.CIVILIAN).getModelResource(second));
    }
}
