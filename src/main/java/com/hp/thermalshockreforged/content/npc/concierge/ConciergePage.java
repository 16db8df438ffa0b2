/*
 * Holds the fixed layout of every concierge screen as enum constants, each bundling an id, a
 * title, a panel size, an optional trade id and three lists of text lines, images and buttons. The
 * nested records Line, Image and Button are plain value carriers, and Line's four-argument
 * constructor fills spacing with 0. The pages fall into three shapes. Dialogue pages are 276x182
 * with a speech box, a label or flavour box and a portrait. The INFO menu is 212x116 with five
 * buttons. Trade tabs are 206x196, and their trade field repeats their id.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import java.util.List;

public enum ConciergePage {
    /**
     * First of three errand pages in the shared dialogue layout: speech box at (0,103), label box
     * at (62,-30) and an animated portrait at (-32,-20). Its first line has spacing 10, while the
     * second line takes 0 through the four-argument Line constructor.
     */
    ERRAND_1("conc_errand_1_epl_1", "ConcErrand1Epl1", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_1.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_1.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem1portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Same layout as ERRAND_1 and differs only in ids, keys and the concem2portrait texture.
     */
    ERRAND_2("conc_errand_1_epl_2", "ConcErrand1Epl2", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_2.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_2.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem2portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Adds a 16x16 button at (233,29) with action -1, the only negative action in the table, next
     * to the usual 38x20 next button at (237,161). Its texture name matches the primordial_blood
     * item id that ConciergeQuest.finish charges.
     */
    ERRAND_3("conc_errand_1_epl_3", "ConcErrand1Epl3", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_3.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_3.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem1portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"), new Button(-1, 233, 29, 16, 16, "primordial_blood"))),
    /**
     * Closing errand page; unlike ERRAND_1 to ERRAND_3, its first line uses spacing 11, the value
     * every later dialogue page uses.
     */
    FINISH("conc_errand_1_epl_f", "ConcErrand1EplF", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_f.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_errand_1_epl_f.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem2portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Shares the concrubiconidleportrait portrait with MAIN, SELF and VILEBATH.
     */
    NONE("concierge_errand_none", "ConciergeErrandNone", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.concierge_errand_none.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.concierge_errand_none.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concrubiconidleportrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Its size of 212x116 equals its single image, which is placed at x -1. Lines is an empty list
     * rather than null. The five 59x20 buttons sit on two rows at y 32 and y 55, with actions 0 to
     * 4 in listed order. That order is not left to right: action 2 sits at x 14, the first slot of
     * the top row.
     */
    INFO("concierge_info", "ConciergeInfo", 212, 116, null,
            List.of(),
            List.of(new Image("conciergeinfobox", -1, 0, 212, 116, 212, 116, false)),
            List.of(
                    new Button(0, 76, 32, 59, 20, "infoinfection"),
                    new Button(1, 138, 32, 59, 20, "infoblizzard"),
                    new Button(2, 14, 32, 59, 20, "infoconcierge"),
                    new Button(3, 76, 55, 59, 20, "infovilebath"),
                    new Button(4, 14, 55, 59, 20, "infoumabel"))),
    /**
     * Has a single line and a 214x214 flavour box at (62,-110) in place of the label box. Three
     * 65x22 buttons are stacked at x 203 with y stepping by 24 (-6, 18, 42), so each starts 2
     * pixels below the previous bottom edge (-6 + 22 = 16, then 18).
     */
    MAIN("concierge_main", "ConciergeMain", 276, 182, null,
            List.of(new Line("gui.thermal_shock_reforged.concierge_main.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214, false),
                    new Image("concrubiconidleportrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(
                    new Button(0, 203, -6, 65, 22, "maininfobuttona"),
                    new Button(1, 203, 18, 65, 22, "maintradebuttona"),
                    new Button(2, 203, 42, 65, 22, "mainerrandsbuttona"))),
    /**
     * Same dialogue layout and single next button as the errand pages, with the concem2portrait
     * texture.
     */
    TRADE_INTRO("concierge_trade_epl", "ConciergeTradeEpl", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.concierge_trade_epl.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.concierge_trade_epl.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem2portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * The only dialogue portrait that is not animated: concem3portrait has texture height 128,
     * equal to its draw height, and animated is false.
     */
    BLIZZARD("conc_info_blizzard", "ConcInfoBlizzard", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_info_blizzard.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_info_blizzard.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem3portrait", -32, -20, 128, 128, 128, 128, false)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * FLORIST, INFECTION, SELF and VILEBATH reuse the dialogue layout and differ only in ids, keys
     * and portrait texture.
     */
    FLORIST("conc_info_florist", "ConcInfoFlorist", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_info_florist.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_info_florist.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem2portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    INFECTION("conc_info_infection", "ConcInfoInfection", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_info_infection.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_info_infection.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concem1portrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    SELF("conc_info_self", "ConcInfoSelf", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_info_self.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_info_self.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concrubiconidleportrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    VILEBATH("conc_info_vilebath", "ConcInfoVilebath", 276, 182, null,
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_info_vilebath.label_kutty", 9, 112, 0xFFFFFFFF, 11),
                    new Line("gui.thermal_shock_reforged.conc_info_vilebath.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(
                    new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, false),
                    new Image("concrubiconidleportrait", -32, -20, 128, 128, 128, 1536, true)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * First of seven trade tabs sharing one layout: five lines with spacing 0 and per-line color
     * values, a menu image and an item icon. Three buttons follow: a 38x20 trade button at (84,73)
     * with action 0, and 14x21 buttons at x 167 and x 25 with actions 1 and 2. The 246-wide menu
     * image at x -20 spans -20 to 226, overhanging the 206 width by 20 pixels on each side.
     */
    HEAVY("conc_trade_heavy_round", "ConcTradeHeavyRound", 206, 196, "conc_trade_heavy_round",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_heavy_round.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_heavy_round.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_heavy_round.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_heavy_round.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_heavy_round.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("heavy_round", 46, 25, 16, 16, 16, 16, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    /**
     * The lily tabs use a 20x20 icon at (45,24), spanning 45 to 65, where the round tabs use a
     * 16x16 icon at (46,25), spanning 46 to 62.
     */
    LARGE_LILY("conc_trade_large_spider_lily", "ConcTradeLargeSpiderLily", 206, 196, "conc_trade_large_spider_lily",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_large_spider_lily.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_large_spider_lily.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_large_spider_lily.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_large_spider_lily.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_large_spider_lily.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("large_spider_lily_item", 45, 24, 20, 20, 20, 20, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    LIGHT("conc_trade_light_round", "ConcTradeLightRound", 206, 196, "conc_trade_light_round",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_light_round.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_light_round.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_light_round.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_light_round.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_light_round.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("light_round", 46, 25, 16, 16, 16, 16, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    /**
     * Its icon sits at (47,26), one pixel right of and below HEAVY's, as in WIDE.
     */
    PANACEA("conc_trade_panacea", "ConcTradePanacea", 206, 196, "conc_trade_panacea",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_panacea.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_panacea.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_panacea.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_panacea.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_panacea.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("panacea", 47, 26, 16, 16, 16, 16, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    /**
     * The only trade tab drawn over conciergetrademenuextend instead of conciergetrademenu; its
     * icon texture, magnetic_round, does not follow the id.
     */
    SPECIAL("conc_trade_spec_round", "ConcTradeSpecRound", 206, 196, "conc_trade_spec_round",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_spec_round.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_spec_round.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_spec_round.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_spec_round.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_spec_round.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenuextend", -20, 0, 246, 180, 246, 180, false),
                    new Image("magnetic_round", 46, 25, 16, 16, 16, 16, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    LILIES("conc_trade_spider_lilies", "ConcTradeSpiderLilies", 206, 196, "conc_trade_spider_lilies",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_spider_lilies.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_spider_lilies.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_spider_lilies.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_spider_lilies.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_spider_lilies.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("spider_lily_item", 45, 24, 20, 20, 20, 20, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    WIDE("conc_trade_wide_angle", "ConcTradeWideAngle", 206, 196, "conc_trade_wide_angle",
            List.of(
                    new Line("gui.thermal_shock_reforged.conc_trade_wide_angle.label_xx", 49, 52, 0xFFC11121),
                    new Line("gui.thermal_shock_reforged.conc_trade_wide_angle.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.conc_trade_wide_angle.label_xx2", 89, 52, 0xFFA11CE1),
                    new Line("gui.thermal_shock_reforged.conc_trade_wide_angle.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.conc_trade_wide_angle.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(
                    new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                    new Image("wide_angle", 47, 26, 16, 16, 16, 16, false)),
            List.of(
                    new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft")));

    /**
     * Every Line key in a page is gui.thermal_shock_reforged.<id>.label_*, so renaming an id
     * requires renaming its keys too.
     */
    public final String id;
    /**
     * In every constant, the title is the id rewritten in CamelCase, e.g. conc_errand_1_epl_1
     * becomes ConcErrand1Epl1.
     */
    public final String title;
    /**
     * Panel size; entries may lie outside it, e.g. portraits at (-32,-20) or the speech box at y
     * 103 with height 276 on a 182-high page.
     */
    public final int width;
    public final int height;
    /**
     * Set only on the seven trade tabs, where it always equals id; null on every dialogue and menu
     * page.
     */
    public final String trade;
    /**
     * All three lists come from List.of, so they are immutable and contain no nulls; the public
     * final fields therefore expose data that cannot be altered through them.
     */
    public final List<Line> lines;
    public final List<Image> images;
    public final List<Button> buttons;

    /**
     * Stores the arguments as given, without copying or validation, so a null trade passes
     * straight through.
     */
    ConciergePage(String id, String title, int width, int height, String trade,
                  List<Line> lines, List<Image> images, List<Button> buttons) {
        this.id = id;
        this.title = title;
        this.width = width;
        this.height = height;
        this.trade = trade;
        this.lines = lines;
        this.images = images;
        this.buttons = buttons;
    }

    /**
     * spacing is set (10 or 11) only on the first line of dialogue pages; every other line gets 0.
     */
    public record Line(String key, int x, int y, int color, int spacing) {

        public Line(String key, int x, int y, int color) {
            this(key, x, y, color, 0);
        }
    }

    /**
     * In the table, width and height equal textureWidth and textureHeight except on animated
     * entries, where a 128-high area sits over a 1536-high texture, twelve times the drawn height.
     */
    public record Image(
            String texture,
            int x,
            int y,
            int width,
            int height,
            int textureWidth,
            int textureHeight,
            boolean animated) {
    }

    /**
     * Within every page, action counts up from 0 in listed order; the single exception is the -1
     * button on ERRAND_3.
     */
    public record Button(int action, int x, int y, int width, int height, String texture) {
    }
}
