/*
 * Fixed layout data for each huntress dialog page: a registry id, a literal title, positioned
 * translatable text lines, and buttons with position, size, texture and action id. HuntressMenus
 * registers one menu type under each page's id and shows the title as the screen name.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.List;

public enum HuntressPage {
    /**
     * MAIN's buttons carry action -1, while every other page has a single "next" button with
     * action 0, the only id HuntressMenu.clickMenuButton acts on.
     */
    MAIN("huntress_main", "HuntressMain", List.of(new Line("gui.thermal_shock_reforged.huntress_main.label_concierge", 67, 92, -1)), List.of(
            new Button(-1, 203, -6, 65, 22, "maininfobuttona"),
            new Button(-1, 203, 18, 65, 22, "maintradebuttona"),
            new Button(-1, 203, 42, 65, 22, "mainerrandsbuttona"))),
    SELF("huntress_self_info", "HuntressSelfInfo", List.of(
            new Line("gui.thermal_shock_reforged.huntress_self_info.label_kutty", 9, 112, -1, 9),
            new Line("gui.thermal_shock_reforged.huntress_self_info.label_concierge", 67, 92, -1)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    VILEBATH("huntress_vilebath_info", "HuntressVilebathInfo", List.of(
            new Line("gui.thermal_shock_reforged.huntress_vilebath_info.label_kutty", 9, 112, -1, 9),
            new Line("gui.thermal_shock_reforged.huntress_vilebath_info.label_concierge", 67, 92, -1)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    INTRO("huntress_intro", "HuntressIntro", List.of(
            new Line("gui.thermal_shock_reforged.huntress_intro.label_kutty", 9, 112, -1, 9),
            new Line("gui.thermal_shock_reforged.huntress_intro.label_concierge", 67, 92, -1)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona")));

    public final String id;
    public final String title;
    public final List<Line> lines;
    public final List<Button> buttons;

    HuntressPage(String id, String title, List<Line> lines, List<Button> buttons) {
        this.id = id;
        this.title = title;
        this.lines = lines;
        this.buttons = buttons;
    }

    /**
     * The four-argument constructor sets spacing to 0. Only the "label_kutty" lines set it, to 9.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        public Line(String key, int x, int y, int color){this(key,x,y,color,0);}
    }

    /**
     * action is the id sent as a menu button click, and texture names the button image.
     */
    public record Button(int action, int x, int y, int width, int height, String texture) {}
}
