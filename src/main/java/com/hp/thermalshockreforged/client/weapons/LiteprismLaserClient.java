/*
 * Registers the liteprism laser's client item extensions under the "liteprism_laser" name through
 * GeoWeaponItemClient.aimed.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class LiteprismLaserClient {
    private LiteprismLaserClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        GeoWeaponItemClient.aimed(event, "liteprism_laser", WeaponContent.LITEPRISM_LASER.get());
    }
}
