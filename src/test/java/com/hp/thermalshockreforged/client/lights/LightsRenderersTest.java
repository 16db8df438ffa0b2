/*
 * Checks that the glowstick block entity and the glowstick item both resolve to the glowstick
 * GeckoLib model and the same block texture. ClientRig's blockModel and itemModel helpers reach
 * each renderer's model, which is then asked for resources. The block entity is built from the
 * default block state and is never added to a level.
 */
package com.hp.thermalshockreforged.client.lights;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.lights.GlowstickBlockEntity;
import com.hp.thermalshockreforged.content.lights.GlowstickItem;
import com.hp.thermalshockreforged.content.lights.LightsContent;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The glowstick's block and item models. */
class LightsRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void glowstickBlockAndItemUseTheGlowstickModel() {
        // A detached block entity is enough, since the model is only asked for resource paths.
        GlowstickBlockEntity glowstick = LightsContent.GLOWSTICK_ENTITY.get().create(new BlockPos(9680, 80, 9680),
                LightsContent.GLOWSTICK.get().defaultBlockState());
        var block = ClientRig.blockModel(LightsContent.GLOWSTICK_ENTITY.get());
        assertEquals(id("geo/glowstick.geo.json"), block.getModelResource(glowstick));
        assertEquals(id("textures/block/glowstick.png"), block.getTextureResource(glowstick));
        GlowstickItem item = LightsContent.GLOWSTICK_ITEM.get();
        // The item reuses the block texture path under textures/block rather than an item texture.
        assertEquals(id("textures/block/glowstick.png"), ClientRig.itemModel(item).getTextureResource(item));
    }
}
