/*
 * Builds the contents of the mod's "main" creative tab from the server level's enabled features
 * and registry access. It then checks that the tab lists a mod material and a mod tool but not the
 * vanilla bone meal item.
 */
package com.hp.thermalshockreforged.content.creative;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.tools.ToolsContent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CreativeTabsTest {
    @Test
    void theModsTabListsTheModsItemsOnly() {
        ServerLevel level = ModHost.level();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "main"));
        // contains only sees items after buildContents has filled the tab; the false argument
        // turns off the operator-only entries.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level.enabledFeatures(), false, level.registryAccess()));
        assertTrue(tab.contains(new ItemStack(MaterialContent.items().get("ruby").get())));
        assertTrue(tab.contains(new ItemStack(ToolsContent.items().get("cobalt_axe").get())));
        assertFalse(tab.contains(new ItemStack(Items.BONE_MEAL)));
    }
}
