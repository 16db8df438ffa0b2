/*
 * Loops over every door kind and creates a block entity from the kind's registered type. It then
 * asks the registered GeckoLib block renderer, and the item's custom renderer, which assets they
 * resolve. Each assertion carries the kind's name so a failure names the door.
 */
package com.hp.thermalshockreforged.client.doors;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.doors.DoorKind;
import com.hp.thermalshockreforged.content.doors.SpecialDoorBlockEntity;
import com.hp.thermalshockreforged.content.doors.SpecialDoorItem;
import com.hp.thermalshockreforged.content.doors.SpecialDoorsContent;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Each special door's block and item draw the GeckoLib model named by the door kind's asset. */
class SpecialDoorRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    void blockAndItemUseTheKindsAsset() {
        for (DoorKind kind : DoorKind.values()) {
            // The entity is created from the kind's default block state at a fixed position,
            // without placing it in a level.
            SpecialDoorBlockEntity door = SpecialDoorsContent.entity(kind).create(new BlockPos(9600, 80, 9600),
                    SpecialDoorsContent.block(kind).defaultBlockState());
            var block = ((GeoBlockRenderer<SpecialDoorBlockEntity>) ClientRig.renderer(SpecialDoorsContent.entity(kind))).getGeoModel();
            // Asset paths follow one pattern from kind.asset: a kind whose asset is x expects
            // geo/x.geo.json and textures/block/x.png.
            assertEquals(id("geo/" + kind.asset + ".geo.json"), block.getModelResource(door), kind.name());
            assertEquals(id("textures/block/" + kind.asset + ".png"), block.getTextureResource(door), kind.name());
            SpecialDoorItem item = SpecialDoorsContent.item(kind);
            // The item's renderer comes from the client item extensions registered for that item,
            // not from the block entity renderer table.
            var itemModel = ((GeoItemRenderer<SpecialDoorItem>) ClientExtensionsManager.ITEM_EXTENSIONS.get(item).getCustomRenderer()).getGeoModel();
            // Only the item's geometry is checked, not its texture.
            assertEquals(id("geo/" + kind.asset + ".geo.json"), itemModel.getModelResource(item), kind.name());
        }
    }
}
