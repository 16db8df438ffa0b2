/*
 * Checks that the spore pod's block entity and its item resolve the same geometry and the same
 * block texture through their GeckoLib models. It also checks that the blighted spore mob uses its
 * own geometry file. The block entity is built straight from its type with the pod's default state
 * and is never placed in a level.
 */
package com.hp.thermalshockreforged.client.spore;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.spore.SporeContent;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlockEntity;
import com.hp.thermalshockreforged.entity.spore.block.SporePodItem;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The blighted spore mob and the spore pod's block and item models. */
class SporeRenderersTest {
    /**
     * Runs ModHost.get() once, before the test reads any registry entry.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void sporePodBlockAndItemShareTheirModelAndTheSporeHasItsOwn() {
        // The pod is never added to a level; the model lookups below take it only as the
        // animatable argument.
        SporePodBlockEntity pod = SporeContent.SPORE_POD_ENTITY.get().create(new BlockPos(9660, 80, 9660),
                SporeContent.SPORE_POD.get().defaultBlockState());
        var block = ClientRig.blockModel(SporeContent.SPORE_POD_ENTITY.get());
        assertEquals(id("geo/spore_pod.geo.json"), block.getModelResource(pod));
        assertEquals(id("textures/block/spore_pod.png"), block.getTextureResource(pod));
        SporePodItem item = SporeContent.SPORE_POD_ITEM.get();
        // The item must give the block's files, geometry and texture both, so the held pod and the
        // placed pod use the same model and texture files.
        assertEquals(id("geo/spore_pod.geo.json"), ClientRig.itemModel(item).getModelResource(item));
        assertEquals(id("textures/block/spore_pod.png"), ClientRig.itemModel(item).getTextureResource(item));
        assertEquals(id("geo/blighted_spore.geo.json"), ClientRig.geoFile(SporeContent.BLIGHTED_SPORE.get()));
    }
}
