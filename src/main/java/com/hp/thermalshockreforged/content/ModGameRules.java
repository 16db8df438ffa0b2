/*
 * Registers two boolean game rules, both true by default and listed under the updates category, as
 * soon as the class is initialized. initialize only logs a message, but calling it forces the
 * class to load, so the static registrations run at that point.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.world.level.GameRules;

public final class ModGameRules {

    public static final GameRules.Key<GameRules.BooleanValue> LOQENDIA_GENERATE_SPECIAL_STRUCTURES =
            GameRules.register(
                    "loqendiaGenerateSpecialStructures",
                    GameRules.Category.UPDATES,
                    GameRules.BooleanValue.create(true)
            );

    public static final GameRules.Key<GameRules.BooleanValue> LOQENDIA_ENFORCE_PROGRESSION =
            GameRules.register(
                    "loqendiaEnforceProgression",
                    GameRules.Category.UPDATES,
                    GameRules.BooleanValue.create(true)
            );

    private ModGameRules() {}

    public static void initialize() {
        ThermalShockReforged.LOGGER.debug(
                "Thermal Shock Reforged gamerules initialized: loqendiaGenerateSpecialStructures, loqendiaEnforceProgression"
        );
    }
}
