package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.MagneticCrossbowItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class MagneticCrossbowClient {
    private MagneticCrossbowClient() {
    }

    // Both crossbows share one model and animation; the zenith one differs by its texture.
    static void extensions(RegisterClientExtensionsEvent event) {
        GeoWeaponItemClient.aimed(event, "magnetic_crossbow", MagneticCrossbowItem::textureName,
                WeaponContent.MAGNETIC_CROSSBOW.get(), WeaponContent.ZENITH_CROSSBOW.get());
    }
}
