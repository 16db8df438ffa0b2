/*
 * Loops over every OutcropKind and checks both ways an outcrop is drawn. For the block, an entity
 * of that kind is created at a fixed position, and its GeckoLib block renderer's model is asked
 * for model and texture. For the item, the kind's item is looked up in NeoForge's client item
 * extensions, and its GeckoLib item renderer's model is asked for the texture. Every kind must
 * name the same fluorite ore geometry, while the texture path is built from the kind's id.
 */
package com.hp.thermalshockreforged.client.outcrops;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.outcrops.OutcropBlockEntity;
import com.hp.thermalshockreforged.content.outcrops.OutcropContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropItem;
import com.hp.thermalshockreforged.content.outcrops.OutcropKind;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Ore outcrops share the fluorite ore model and take their texture from their kind, as block and as item. */
class OutcropRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyKindSharesTheModelWithItsOwnTexture() {
        for (OutcropKind kind : OutcropKind.values()) {
            // The block entity is created without being added to a level and serves only as the
            // argument to the model queries.
            OutcropBlockEntity block = OutcropContent.entity(kind).create(new BlockPos(9650, 80, 9650),
                    OutcropContent.block(kind).defaultBlockState());
            var blockModel = ((GeoBlockRenderer<OutcropBlockEntity>) ClientRig.renderer(OutcropContent.entity(kind))).getGeoModel();
            assertEquals(id("geo/fluorite_ore.geo.json"), blockModel.getModelResource(block));
            // The kind's name is the failure message, so a failing step names its kind; a kind
            // with id x is expected at textures/block/x.png.
            assertEquals(id("textures/block/" + kind.id + ".png"), blockModel.getTextureResource(block), kind.name());
            OutcropItem item = OutcropContent.item(kind);
            var itemModel = ((GeoItemRenderer<OutcropItem>) ClientExtensionsManager.ITEM_EXTENSIONS.get(item).getCustomRenderer()).getGeoModel();
            // The item side checks only the texture, not the geometry file.
            assertEquals(id("textures/block/" + kind.id + ".png"), itemModel.getTextureResource(item), kind.name());
        }
    }
}
