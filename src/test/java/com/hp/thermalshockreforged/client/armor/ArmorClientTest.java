/*
 * Checks that the diving helmet's client extension hands back a GeckoLib armor renderer in place
 * of the vanilla humanoid model it is given. The test reads the renderer's model file, texture and
 * translucent render type, then draws one frame. Drawing must bind the renderer to an animation
 * instance derived from the wearer and the slot. The local player from ClientRig acts as the
 * wearer.
 */
package com.hp.thermalshockreforged.client.armor;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.armor.GeoSetArmorItem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/** GeckoLib set armor is drawn by a GeoArmorRenderer with the set's model and texture. */
class ArmorClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Builds a humanoid model whose parts are all empty but carry the seven names the
     * HumanoidModel constructor looks up; it serves only as the base model handed to the
     * extension.
     */
    private static HumanoidModel<?> vanillaModel() {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg")) {
            parts.put(name, new ModelPart(List.of(), Map.of()));
        }
        return new HumanoidModel<>(new ModelPart(List.of(), parts));
    }

    @Test
    @SuppressWarnings("unchecked")
    void divingHelmetWornIsDrawnWithItsGeckoLibModel() {
        GeoSetArmorItem helmet = ArmorContent.CORRIAL_DIVING_HELMET.get();
        ItemStack stack = new ItemStack(helmet);
        // Creates the client level and the local player on first use, so the wearer has a real
        // entity id.
        var wearer = ClientRig.player();
        HumanoidModel<?> model = ClientExtensionsManager.ITEM_EXTENSIONS.get(helmet)
                .getHumanoidArmorModel(wearer, stack, EquipmentSlot.HEAD, vanillaModel());
        // assertInstanceOf returns its argument cast to the checked type, so the rest of the test
        // can call GeckoLib methods on it.
        GeoArmorRenderer<GeoSetArmorItem> renderer = assertInstanceOf(GeoArmorRenderer.class, model);
        assertEquals(id("geo/corrial_diving_helmet.geo.json"), renderer.getGeoModel().getModelResource(helmet));
        assertEquals(id("textures/item/corrialdivinghelmet.png"), renderer.getGeoModel().getTextureResource(helmet));
        // Asked with a null buffer source and partial tick 0; the translucent type must use the
        // same texture as the model.
        assertEquals(RenderType.entityTranslucent(id("textures/item/corrialdivinghelmet.png")),
                renderer.getRenderType(helmet, renderer.getTextureLocation(helmet), null, 0));
        // drawing it binds the wearer's own animation instance (wearer id, slot)
        renderer.renderToBuffer(new PoseStack(), MultiBufferSource.immediate(new ByteBufferBuilder(64)).getBuffer(RenderType.solid()),
                0xF000F0, OverlayTexture.NO_OVERLAY, -1);
        // The instance id holds the wearer's id above the low four bits, with the slot's ordinal
        // in those four bits: a wearer id of 3 gives 48 plus the ordinal.
        assertEquals((long) wearer.getId() << 4 | EquipmentSlot.HEAD.ordinal(), renderer.getInstanceId(helmet));
    }
}
