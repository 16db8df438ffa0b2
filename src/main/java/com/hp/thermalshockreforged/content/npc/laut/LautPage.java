/*
 * Lists each dialogue state with the id that LautContent uses as its menu registry path, plus the
 * text lines a screen draws for it. Each Line holds a translation key, an x and y position, an
 * ARGB color and a spacing value.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import java.util.List;

/**
 * Interface states of Laut's first errand.
 */
public enum LautPage {
    NEED("laut_errand_1_epl_1", List.of(
            new Line("gui.thermal_shock_reforged.laut_errand_1_epl_1.label_kutty", 9, 112, 0xFFFFFFFF, 11),
            new Line("gui.thermal_shock_reforged.laut_errand_1_epl_1.label_concierge", 67, 93, 0xFFFFFFFF))),
    HAVE("laut_errand_1_epl_2", List.of(
            new Line("gui.thermal_shock_reforged.laut_errand_1_epl_2.label_kutty", 9, 112, 0xFFFFFFFF, 11),
            new Line("gui.thermal_shock_reforged.laut_errand_1_epl_2.label_concierge", 67, 93, 0xFFFFFFFF))),
    CONFIRM("laut_errand_1_epl_3", List.of(
            new Line("gui.thermal_shock_reforged.laut_errand_1_epl_3.label_kutty", 96, 59, 0xFFFFFFFF))),
    ACCEPT("laut_errand_1_accept", List.of(
            new Line("gui.thermal_shock_reforged.laut_errand_1_accept.label_kutty", 9, 112, 0xFFFFFFFF, 11),
            new Line("gui.thermal_shock_reforged.laut_errand_1_accept.label_concierge", 67, 93, 0xFFFFFFFF))),
    REJECT("laut_errand_1_reject", List.of(
            new Line("gui.thermal_shock_reforged.laut_errand_1_reject.label_kutty", 9, 112, 0xFF999999),
            new Line("gui.thermal_shock_reforged.laut_errand_1_reject.label_concierge", 67, 93, 0xFFFFFFFF)));

    /**
     * The four-argument constructor sets spacing to 0. Only the label_kutty lines of NEED, HAVE
     * and ACCEPT set it, to 11.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        public Line(String key, int x, int y, int color) { this(key, x, y, color, 0); }
    }

    public final String id;
    public final List<Line> lines;

    LautPage(String id, List<Line> lines) { this.id = id; this.lines = lines; }

    /**
     * Terminal pages are the ones LautMenu.stillValid keeps open after the NPC is completed.
     */
    public boolean terminal() { return this == ACCEPT || this == REJECT; }
    /**
     * CONFIRM is the only page for which this is false.
     */
    public boolean portrait() { return this != CONFIRM; }
}
