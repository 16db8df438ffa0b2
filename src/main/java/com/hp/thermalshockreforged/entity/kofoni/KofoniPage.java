/*
 * Holds the fixed layout data for each screen of one GUI: every constant carries an id, a title, a
 * page size, and three immutable lists of text lines, images and buttons. Ten of the twelve
 * constants share one layout: a speech box, a label box, the animated portrait, two text lines and
 * a single button with action 0. They differ only in their id, their title and their translation
 * keys. INFO, MAIN and TABLETS each define their own layout. The enum only stores values; the code
 * that draws pages and handles button actions reads these public fields.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import java.util.List;

public enum KofoniPage {
    /**
     * This is the shared info-page layout. The first line uses spacing 11 and the second uses the
     * four-argument Line, so its spacing is 0. The portrait image sits at negative offsets, so
     * positions are not bounded by the 276 by 182 page.
     */
    BENZOR("kofoni_benzor_info", "KofoniBenzorInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_benzor_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_benzor_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    BLIZZARD("kofoni_blizzard_info", "KofoniBlizzardInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_blizzard_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_blizzard_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * This page has no text lines, so its labels can only come from the button textures. Its eight
     * buttons use actions 0 to 7, one each, on a grid of columns at x 14, 76 and 138 and rows at y
     * 32, 55 and 78.
     */
    INFO("kofoni_info", "KofoniInfo", 212, 116, List.of(), List.of(new Image("kofoniinfobox", -1, 0, 212, 116, 212, 116, false)), List.of(new Button(0, 14, 32, 59, 20, "infokofoni"), new Button(1, 76, 32, 59, 20, "infoqo"), new Button(2, 76, 78, 59, 20, "infoblizzard"), new Button(3, 138, 55, 59, 20, "infomalachite"), new Button(4, 14, 78, 59, 20, "infopylons"), new Button(5, 138, 32, 59, 20, "infobenzor"), new Button(6, 14, 55, 59, 20, "infoshalespring"), new Button(7, 76, 55, 59, 20, "inforuby"))),
    /**
     * Of all the pages, only this one has two buttons with different actions besides INFO. Actions
     * 0 and 1 are told apart by whatever handles clicks on this page.
     */
    MAIN("kofoni_main", "KofoniMain", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_main.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 203, -6, 65, 22, "maininfobuttona"), new Button(1, 203, 18, 65, 22, "maintabletsbuttona"))),
    MALACHITE("kofoni_malachite_info", "KofoniMalachiteInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_malachite_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_malachite_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    PYLONS("kofoni_pylons_info", "KofoniPylonsInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_pylons_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_pylons_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    QO("kofoni_qo_info", "KofoniQoInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_qo_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_qo_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    RUBY("kofoni_ruby_info", "KofoniRubyInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_ruby_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_ruby_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    SELF("kofoni_self_info", "KofoniSelfInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_self_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_self_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    SHALESPRING("kofoni_shalespring_info", "KofoniShalespringInfo", 276, 182, List.of(new Line("gui.thermal_shock_reforged.kofoni_shalespring_info.label_kutty", 9, 112, -1, 11), new Line("gui.thermal_shock_reforged.kofoni_shalespring_info.label_concierge", 67, 93, -1)), List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false), new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false), new Image("kofoniidleportraitalt", -32, -15, 128, 128, 128, 1536, true)), List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * The image is placed at x -20 and is 246 wide, so it spills past both sides of the 206-wide
     * page.
     */
    TABLETS("kofoni_tablets", "KofoniTablets", 206, 196, List.of(new Line("gui.thermal_shock_reforged.kofoni_tablets.label_diskettes", 81, 25, -1)), List.of(new Image("kofonittradebox", -20, 0, 246, 180, 246, 180, false)), List.of(new Button(0, 84, 60, 38, 20, "tradebuttona")));

    /**
     * This is the identifier string for the page. It is kept separate from title, which uses a
     * different naming form.
     */
    public final String id;
    public final String title;
    /**
     * Each page states its own size, so any centring or hit-testing must use these values and not
     * a single shared size.
     */
    public final int width;
    public final int height;
    /**
     * Every list is built with List.of, so it is unmodifiable and holds no nulls. The public final
     * fields therefore cannot be changed through these lists.
     */
    public final List<Line> lines;
    public final List<Image> images;
    public final List<Button> buttons;

    /**
     * The constructor stores the given list references without copying them, which is harmless
     * here because every argument is already an unmodifiable List.of list.
     */
    KofoniPage(String id, String title, int width, int height, List<Line> lines, List<Image> images, List<Button> buttons) {
        this.id = id;
        this.title = title;
        this.width = width;
        this.height = height;
        this.lines = lines;
        this.images = images;
        this.buttons = buttons;
    }

    /**
     * Each Line pairs a translation key with a position, a color and a spacing. Every page passes
     * -1 as the color.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        /**
         * This overload sets spacing to 0, so a line built this way carries no extra spacing
         * value.
         */
        public Line(String key, int x, int y, int color) {
            this(key, x, y, color, 0);
        }
    }

    /**
     * Width and height give the drawn size, and textureWidth and textureHeight give the full
     * texture size. On animated entries the texture height is 1536 while the drawn height is 128,
     * which is twelve times as tall.
     */
    public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight, boolean animated) {
    }

    /**
     * The action number identifies which button was pressed. It is only unique within one page,
     * since the same numbers are reused across pages.
     */
    public record Button(int action, int x, int y, int width, int height, String texture) {
    }
}
