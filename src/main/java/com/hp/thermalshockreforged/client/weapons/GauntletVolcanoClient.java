package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** The two heavy gauntlets: the Volcano (held aimed like the guns) and the titanium mace (a melee gauntlet). */
final class GauntletVolcanoClient {
    private GauntletVolcanoClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        GeoWeaponItemClient.aimed(event, "volcano", WeaponContent.VOLCANO.get());
        GeoWeaponItemClient.plain(event, "titanium_mace", WeaponContent.TITANIUM_MACE.get());
    }
}
