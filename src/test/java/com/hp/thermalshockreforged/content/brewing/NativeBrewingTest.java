/*
 * Asks the running server's potion brewing rules to mix the mod's ingredients, showing the mod's
 * recipes are registered there. A bioelectric cell on an awkward potion gives electrifying
 * contents, and cocoa beans turn a loque milk bottle into the cocoa item.
 */
package com.hp.thermalshockreforged.content.brewing;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

class NativeBrewingTest {
    @Test
    void theModsBrewsAreInTheServersBrewingRules() {
        PotionBrewing brewing = ModHost.level().getServer().potionBrewing();

        // mix takes the ingredient first and the bottle second, and returns the brewed stack.
        ItemStack electrifying = brewing.mix(new ItemStack(MaterialContent.items().get("bioelectric_cell").get()),
                PotionContents.createItemStack(Items.POTION, Potions.AWKWARD));
        assertTrue(electrifying.get(DataComponents.POTION_CONTENTS).is(StatusContent.ELECTRIFYING));

        ItemStack cocoa = brewing.mix(new ItemStack(Items.COCOA_BEANS), new ItemStack(UtilityContent.LOQUE_MILK_BOTTLE.get()));
        assertTrue(cocoa.is(StatusContent.COCOA.get()));
        ItemStack water = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        // assertSame needs the very same stack instance back, so it only passes when mix finds no
        // recipe and hands the input bottle through unchanged.
        assertSame(water, brewing.mix(new ItemStack(Items.COCOA_BEANS), water), "cocoa beans do nothing to other bottles");
    }
}
