/*
 * Checks two client parts of the lab content: the greeting on the main lab page for several intro
 * stages, and the GeckoLib models behind the wallbore and assembler blocks and the wallbore item.
 * mainPage builds a LabMenu for the MAIN page, opens it through ClientRig and joins every string
 * it drew, so greetings are found as translation keys inside that one string. The renderer checks
 * fetch the registered renderer for a block entity type, cast it to GeoBlockRenderer, and ask its
 * model for the model and texture resources of block entities created in chosen block states.
 */
package com.hp.thermalshockreforged.client.labmachinist;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlock;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlockEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineItem;
import com.hp.thermalshockreforged.entity.labmachinist.LabMenu;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Lab machines (assembler, wallbore with its freezing texture in mode 1); the lab dialogue's greeting. */
class LabClientTest {
    /**
     * One position shared by every menu and block entity made here; the block entities are only
     * created, never placed in a level.
     */
    private static final BlockPos POS = new BlockPos(9700, 80, 9700);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** The text the main lab page draws for a menu opened with that intro stage. */
    private static String mainPage(int intro) {
        // The intro stage is the last constructor argument; everything else only has to form a
        // valid MAIN menu.
        LabMenu menu = new LabMenu(LabPage.MAIN, 14, ClientRig.player().getInventory(), 0, UUID.randomUUID(), POS, "assembler",
                "qo_main_speak", intro);
        // Joining with no separator gives one string to search, so contains finds a key wherever
        // it was drawn.
        return String.join("", ClientRig.drawnText(ClientRig.open(LabContent.menu(LabPage.MAIN), menu)));
    }

    @Test
    void mainPageGreetsByIntroStage() {
        // The test expects stages 2 and 1 to get their own greeting, while stage 7 must fall back
        // to greeting_0.
        assertTrue(mainPage(2).contains("gui.thermal_shock_reforged.qo_main.greeting_2"));
        assertTrue(mainPage(1).contains("gui.thermal_shock_reforged.qo_main.greeting_1"));
        assertTrue(mainPage(7).contains("gui.thermal_shock_reforged.qo_main.greeting_0"));
    }

    @SuppressWarnings("unchecked")
    private static GeoModel<LabMachineBlockEntity> model() {
        return ((GeoBlockRenderer<LabMachineBlockEntity>) ClientRig.renderer(LabContent.WALLBORE_ENTITY.get())).getGeoModel();
    }

    @Test
    @SuppressWarnings("unchecked")
    void wallboreFreezesInModeOneAndTheAssemblerUsesTheFabricatorModel() {
        BlockState wallbore = LabContent.WALLBORE.get().defaultBlockState();
        // Both wallbore entities come from the same default state and differ only in MODE: 0 is
        // the idle one and 1 the freezing one.
        LabMachineBlockEntity idle = LabContent.WALLBORE_ENTITY.get().create(POS, wallbore.setValue(LabMachineBlock.MODE, 0));
        LabMachineBlockEntity freezing = LabContent.WALLBORE_ENTITY.get().create(POS, wallbore.setValue(LabMachineBlock.MODE, 1));
        // The geometry stays wallbore.geo.json even in mode 1; only the texture switches, from
        // wallbore.png at mode 0 to wallbore_freezing.png at mode 1.
        assertEquals(id("geo/wallbore.geo.json"), model().getModelResource(freezing));
        assertEquals(id("textures/block/wallbore.png"), model().getTextureResource(idle));
        assertEquals(id("textures/block/wallbore_freezing.png"), model().getTextureResource(freezing));
        LabMachineBlockEntity assembler = LabContent.ASSEMBLER_ENTITY.get().create(POS, LabContent.ASSEMBLER.get().defaultBlockState());
        // The assembler has its own registered renderer, fetched the same way as the wallbore's.
        var assemblerModel = ((GeoBlockRenderer<LabMachineBlockEntity>) ClientRig.renderer(LabContent.ASSEMBLER_ENTITY.get())).getGeoModel();
        // The assembler is drawn with the fabricator geometry, but with its own assembler texture.
        assertEquals(id("geo/fabricator.geo.json"), assemblerModel.getModelResource(assembler));
        assertEquals(id("textures/block/assembler.png"), assemblerModel.getTextureResource(assembler));
        LabMachineItem item = LabContent.WALLBORE_ITEM.get();
        // The item renderer comes from NeoForge's client item extensions, not from ClientRig; its
        // texture must equal the idle block texture.
        var itemModel = ((GeoItemRenderer<LabMachineItem>) ClientExtensionsManager.ITEM_EXTENSIONS.get(item).getCustomRenderer()).getGeoModel();
        assertEquals(id("textures/block/wallbore.png"), itemModel.getTextureResource(item));
    }
}
