/*
 * Checks the gel bulb's GeckoLib block and item models, which use one geo file. It also checks the
 * gelshooter's model and that its bullet is drawn as a thrown item.
 */
package com.hp.thermalshockreforged.client.growth;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.growth.GelBulbBlockEntity;
import com.hp.thermalshockreforged.content.growth.GelBulbItem;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The gel bulb block and item models, the gelshooter and its bullet. */
class GrowthRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void gelBulbBlockAndItemShareTheirModelAndTheBulletIsAnItem() {
        // The bulb block entity is created from its type with the block's default state. Nothing
        // is placed in the level; the model only needs the instance to resolve its files.
        GelBulbBlockEntity bulb = GrowthContent.GEL_ENTITY.get().create(new BlockPos(9670, 80, 9670),
                GrowthContent.GEL_BULB.get().defaultBlockState());
        // ClientRig.blockModel gives the GeckoLib model behind the block entity's renderer, which
        // is asked for files per instance.
        var block = ClientRig.blockModel(GrowthContent.GEL_ENTITY.get());
        assertEquals(id("geo/gelbulb.geo.json"), block.getModelResource(bulb));
        assertEquals(id("textures/block/geldrop.png"), block.getTextureResource(bulb));
        GelBulbItem item = GrowthContent.GEL_BULB_ITEM.get();
        // The item model resolves the same geo file as the block, so a change to one must be made
        // to the other.
        assertEquals(id("geo/gelbulb.geo.json"), ClientRig.itemModel(item).getModelResource(item));
        assertEquals(id("geo/gelshooter.geo.json"), ClientRig.geoFile(GrowthEntities.GELSHOOTER.get()));
        // The bullet uses vanilla's ThrownItemRenderer, drawing an item sprite, not a GeckoLib
        // model.
        assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(GrowthEntities.GELSHOOTER_BULLET.get()));
    }
}
