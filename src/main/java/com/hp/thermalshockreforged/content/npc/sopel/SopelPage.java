/*
 * Fixed sequence of dialogue pages. Each page holds a registry id, a display title derived from
 * that id, and the text lines to draw. The next method defines the flow: four intro pages, then a
 * choice where button 0 leads to YES and any other button to NO. After YES or NO there is no
 * further page.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import java.util.List;

public enum SopelPage {
    INTRO_1("sopel_intro_epl_1", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_1.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_1.label_concierge", 67, 94, -65536))),
    INTRO_2("sopel_intro_epl_2", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_2.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_2.label_concierge", 67, 94, -65536))),
    INTRO_3("sopel_intro_epl_3", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_3.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_3.label_concierge", 67, 94, -65536))),
    INTRO_4("sopel_intro_epl_4", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_4.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_4.label_concierge", 67, 94, -65536))),
    CHOICE("sopel_intro_epl_choice_1", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_choice_1.label_kutty", 90, 59, -1))),
    YES("sopel_intro_epl_5", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_5.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_5.label_concierge", 67, 94, -65536))),
    NO("sopel_intro_epl_5b", List.of(
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_5b.label_kutty", 9, 112, -65536, 10),
            new Line("gui.thermal_shock_reforged.sopel_intro_epl_5b.label_concierge", 67, 94, -65536)));

    public final String id, title;
    public final List<Line> lines;

    SopelPage(String id, List<Line> lines) {
        this.id = id;
        this.lines = lines;
        StringBuilder text = new StringBuilder();
        // Builds the title by capitalising each underscore-separated word and joining them, so
        // sopel_intro_epl_1 gives SopelIntroEpl1; every word must be non-empty, because charAt(0)
        // is read.
        for (String word : id.split("_")) text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        title = text.toString();
    }

    public SopelPage next(int button) {
        return switch (this) {
            case INTRO_1 -> INTRO_2;
            case INTRO_2 -> INTRO_3;
            case INTRO_3 -> INTRO_4;
            case INTRO_4 -> CHOICE;
            case CHOICE -> button == 0 ? YES : NO;
            // Null marks the end of the dialogue, and SopelMenu closes the container when it gets
            // it.
            case YES, NO -> null;
        };
    }

    /**
     * A translated text line drawn at pixel position x, y with an int color; spacing is 0 when the
     * four-argument constructor is used.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        public Line(String key, int x, int y, int color) {
            this(key, x, y, color, 0);
        }
    }
}
