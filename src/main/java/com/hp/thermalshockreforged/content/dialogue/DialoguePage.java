/*
 * Lists each dialogue screen with its registry id, the block variant it belongs to, and the
 * translated text lines it draws at fixed positions. The id names the menu type, and the variant
 * is compared with the civilian block's state whenever the menu is checked. civilian maps a stored
 * variant number back to a page by its position in the enum.
 */
package com.hp.thermalshockreforged.content.dialogue;

import java.util.List;

/**
 * Dialogue screens: eight civilian variants and the rusty radio, each with its translated label lines.
 */
public enum DialoguePage {
    CIVIL_1("civil_1_tlk", 0, List.of(
            new Line("gui.thermal_shock_reforged.civil_1_tlk.label_kutty", 9, 112, 10),
            new Line("gui.thermal_shock_reforged.civil_1_tlk.label_concierge", 5, 93))),
    CIVIL_2("civil_2_tlk", 1, List.of(
            new Line("gui.thermal_shock_reforged.civil_2_tlk.label_kutty", 9, 112, 10),
            new Line("gui.thermal_shock_reforged.civil_2_tlk.label_concierge", 5, 93))),
    CIVIL_3("civil_3_tlk", 2, List.of(
            new Line("gui.thermal_shock_reforged.civil_3_tlk.label_kutty", 9, 112),
            new Line("gui.thermal_shock_reforged.civil_3_tlk.label_concierge", 5, 93))),
    CIVIL_4("civil_4_tlk", 3, List.of(
            new Line("gui.thermal_shock_reforged.civil_4_tlk.label_kutty", 9, 112, 11),
            new Line("gui.thermal_shock_reforged.civil_4_tlk.label_concierge", 5, 93))),
    CIVIL_5("civil_5_tlk", 4, List.of(
            new Line("gui.thermal_shock_reforged.civil_5_tlk.label_kutty", 9, 112, 11),
            new Line("gui.thermal_shock_reforged.civil_5_tlk.label_concierge", 5, 93))),
    CIVIL_6("civil_6_tlk", 5, List.of(
            new Line("gui.thermal_shock_reforged.civil_6_tlk.label_kutty", 9, 112, 11),
            new Line("gui.thermal_shock_reforged.civil_6_tlk.label_concierge", 5, 93))),
    CIVIL_7("civil_7_tlk", 6, List.of(
            new Line("gui.thermal_shock_reforged.civil_7_tlk.label_kutty", 9, 112, 11),
            new Line("gui.thermal_shock_reforged.civil_7_tlk.label_concierge", 5, 93))),
    CIVIL_8("civil_8_tlk", 7, List.of(
            new Line("gui.thermal_shock_reforged.civil_8_tlk.label_kutty", 9, 112),
            new Line("gui.thermal_shock_reforged.civil_8_tlk.label_concierge", 5, 93))),
    /**
     * Its variant 8 is never compared with block state, because radio menus skip the variant test.
     */
    RADIO("rusty_radio_tlk", 8, List.of(
            new Line("gui.thermal_shock_reforged.rusty_radio_tlk.label_kutty", 9, 112, 10),
            new Line("gui.thermal_shock_reforged.rusty_radio_tlk.label_concierge", 5, 92),
            new Line("gui.thermal_shock_reforged.rusty_radio_tlk.label_well_more_snow", 8, 144),
            new Line("gui.thermal_shock_reforged.rusty_radio_tlk.label_also_anyone_living_in_the", 9, 155),
            new Line("gui.thermal_shock_reforged.rusty_radio_tlk.label_should_prepare_for_also_snow", 8, 165)));

    /**
     * key is a translation key and x and y place the line on the screen. spacing is an extra value
     * that is set only on some label_kutty lines.
     */
    public record Line(String key, int x, int y, int spacing) {
        /**
         * Lines built with three arguments get a spacing of 0.
         */
        public Line(String key, int x, int y) { this(key, x, y, 0); }
    }

    public final String id;
    public final int variant;
    public final List<Line> lines;

    DialoguePage(String id, int variant, List<Line> lines) {
        this.id = id;
        this.variant = variant;
        this.lines = lines;
    }

    /**
     * This relies on CIVIL_1 to CIVIL_8 being the first eight constants, each with a variant equal
     * to its ordinal. Out-of-range input is clamped rather than rejected, so civilian(-3) gives
     * CIVIL_1, civilian(5) gives CIVIL_6, and civilian(12) gives CIVIL_8, never RADIO.
     */
    public static DialoguePage civilian(int variant) { return values()[Math.clamp(variant, 0, 7)]; }
}
