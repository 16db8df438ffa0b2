/*
 * Holds a fixed catalogue of screen layouts for one machinist character's pages. Each constant
 * bundles an identifier, a title, a sound name, a panel size, three flags and unmodifiable lists
 * of text lines, images and buttons. The nested records describe those elements by position, size
 * and a key or texture name, and trade() derives a fourth flag from inventory. Nothing changes
 * after class loading, so every caller reads the same shared values. Three layout families appear:
 * 276 by 182 dialogue pages, 206 by 196 trade pages, and the single 246 by 163 assembly page.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import java.util.List;

/**
 * Constants are listed in the order values() and ordinal() return them, so inserting or reordering
 * entries shifts the ordinal of every later page; anything that stores or sends an ordinal would
 * then point at a different page.
 */
public enum LabPage {
    /**
     * Dialogue pages share a pattern: a speech box image at (0, 103), a label box at (62, -30) and
     * a concierge line at (67, 93), usually with a second line at (9, 112). FEDDY adds a third
     * image and, like the two ASSEMBLER_TOUCH pages, has an empty button list.
     */
    FEDDY("qo_feddy_fivebears", "QoFeddyFivebears", "qo_main_speak", 276, 182, false, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_feddy_fivebears.label_kutty", 9, 112, 0xFFFFFFFF),
                    new Line("gui.thermal_shock_reforged.qo_feddy_fivebears.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("untitled1132_20260207185451", 163, -25, 128, 128, 128, 128, -1),
                    new Image("qostaticportrait", -5, -24, 128, 128, 128, 128, 0)),
            List.of()),
    /**
     * Both lines here use the four-argument Line constructor, so their spacing is 0. The portrait
     * has frameMax 0 with a 128-square texture, matching FEDDY and ERRAND_NULL rather than the
     * 1536-high sheets.
     */
    ASSEMBLER_TOUCH_ALT("qo_lab_assembler_touch_alt", "QoLabAssemblerTouchAlt", "qo_em1_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_assembler_touch_alt.label_kutty", 9, 112, 0xFFFFFFFF),
                    new Line("gui.thermal_shock_reforged.qo_lab_assembler_touch_alt.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem4portrait", -5, -24, 128, 128, 128, 128, 0)),
            List.of()),
    /**
     * The portrait texture is 128 wide but 1536 high, twelve times its drawn height of 128; its
     * frameMax of 1408 equals 1536 minus 128.
     */
    ASSEMBLER_TOUCH("qo_lab_assembler_touch", "QoLabAssemblerTouch", "qo_em1_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_assembler_touch.label_kutty", 9, 112, 0xFFFFFFFF),
                    new Line("gui.thermal_shock_reforged.qo_lab_assembler_touch.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem1portrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of()),
    /**
     * From here on, most dialogue pages carry a single button with action 0 at (237, 161), 38 by
     * 20, and pass spacing 10 for the kutty line.
     */
    ERRAND_B("qo_lab_errand_1_b", "QoLabErrand1B", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_1_b.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_1_b.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem2portrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Among the 276 by 182 pages, only this one and FEDDY have voice set to false.
     */
    ERRAND_C("qo_lab_errand_1_c", "QoLabErrand1C", "qo_main_speak", 276, 182, false, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_1_c.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_1_c.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoidleportrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    ERRAND_D("qo_lab_errand_1_d", "QoLabErrand1D", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_1_d.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_1_d.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem1portrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * ERRAND_E is the only dialogue page with more than three images: three 16 by 16 icons at x
     * 198, 222 and 242 come between the label box and the portrait in list order.
     */
    ERRAND_E("qo_lab_errand_1_e", "QoLabErrand1E", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_1_e.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_1_e.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("frigid_altar_key", 242, 24, 16, 16, 16, 16, -1),
                    new Image("storm_battery", 222, 23, 16, 16, 16, 16, -1),
                    new Image("zap_gauntlet_icon", 198, 22, 16, 16, 16, 16, -1),
                    new Image("qoidleportrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * ERRAND uses qo_em2_speak as its sound, a value shared only with SAFE_1.
     */
    ERRAND("qo_lab_errand_1", "QoLabErrand1", "qo_em2_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_1.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_1.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoidleportrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    ERRAND_NULL("qo_lab_errand_null", "QoLabErrandNull", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_errand_null.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_errand_null.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem4portrait", -5, -24, 128, 128, 128, 128, 0)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * INTRO places its concierge line at y 92, one pixel higher than the 93 used by every other
     * dialogue page.
     */
    INTRO("qo_lab_intro_1", "QoLabIntro1", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_intro_1.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_intro_1.label_concierge", 67, 92, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem3portrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    SAFE_1("qo_lab_safe_1", "QoLabSafe1", "qo_em2_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_safe_1.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_safe_1.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoidleportrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * SAFE_2's portrait, like those of FEDDY, ASSEMBLER_TOUCH_ALT and ERRAND_NULL, is a single
     * 128-square texture with frameMax 0.
     */
    SAFE_2("qo_lab_safe_2", "QoLabSafe2", "qo_em1_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_lab_safe_2.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_lab_safe_2.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem5portrait", -5, -24, 128, 128, 128, 128, 0)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * MAIN has no kutty line and no label box; a flavour box image at y -110 appears instead. Its
     * two buttons carry actions 0 and 1 and are stacked at y -6 and 17, 23 pixels apart.
     */
    MAIN("qo_main", "QoMain", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_main.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214, -1),
                    new Image("qoidleportrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 203, -6, 65, 22, "maintradebuttona"),
                    new Button(1, 203, 17, 65, 22, "mainerrandsbuttona"))),
    /**
     * TRADE_INTRO keeps the dialogue layout despite its trade-related id; its inventory flag is
     * false, so trade() returns false for it.
     */
    TRADE_INTRO("qo_trade_epl", "QoTradeEpl", "qo_main_speak", 276, 182, true, true, false,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_epl.label_kutty", 9, 112, 0xFFFFFFFF, 10),
                    new Line("gui.thermal_shock_reforged.qo_trade_epl.label_concierge", 67, 93, 0xFFFFFFFF)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("qoem1portrait", -15, -24, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
    /**
     * Trade pages are 206 by 196, set voice and clock false and inventory true, and each has five
     * lines, a menu background placed at x -20 and a 16 by 16 item icon at (47, 26). Buttons use
     * actions 0, 1 and 2; action 2 sits at x 25 and action 1 at x 167. Four of the lines use
     * distinct colours, and only the line at (68, 29) is white.
     */
    KINETIC_HOOK("qo_trade_kinetic_laserhook", "QoTradeKineticLaserhook", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_kinetic_laserhook.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_kinetic_laserhook.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_kinetic_laserhook.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_kinetic_laserhook.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_kinetic_laserhook.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("kinetic_laserhook", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    /**
     * PYLON_CORE, WALLBORE and ZAP_GAUNTLET all show zap_gauntlet_icon, so their layouts are
     * identical apart from id, title and line keys.
     */
    PYLON_CORE("qo_trade_pylon_core", "QoTradePylonCore", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_pylon_core.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_pylon_core.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_pylon_core.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_pylon_core.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_pylon_core.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("zap_gauntlet_icon", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    SHOCK_STICK("qo_trade_shock_stick", "QoTradeShockStick", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_shock_stick.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_shock_stick.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_shock_stick.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_shock_stick.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_shock_stick.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("shock_stick", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    SYLVIA_RIFLE("qo_trade_sylvia_rifle", "QoTradeSylviaRifle", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_sylvia_rifle.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_sylvia_rifle.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_sylvia_rifle.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_sylvia_rifle.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_sylvia_rifle.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("seed_packet_skorio", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    WALLBORE("qo_trade_wallbore", "QoTradeWallbore", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_wallbore.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_wallbore.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_wallbore.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_wallbore.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_wallbore.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("zap_gauntlet_icon", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    ZAP_GAUNTLET("qo_trade_zap_gauntlet", "QoTradeZapGauntlet", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_zap_gauntlet.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_zap_gauntlet.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_zap_gauntlet.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_zap_gauntlet.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_zap_gauntlet.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("zap_gauntlet_icon", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    ZENITH("qo_trade_zenith", "QoTradeZenith", "qo_main_speak", 206, 196, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.qo_trade_zenith.label_xx", 49, 52, 0xFFC11121), new Line("gui.thermal_shock_reforged.qo_trade_zenith.label_xx1", 69, 52, 0xFF149696),
                    new Line("gui.thermal_shock_reforged.qo_trade_zenith.label_xx2", 89, 52, 0xFFA11CE1), new Line("gui.thermal_shock_reforged.qo_trade_zenith.label_xxx", 49, 72, 0xFFAAE45A),
                    new Line("gui.thermal_shock_reforged.qo_trade_zenith.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)),
            List.of(new Image("qotrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("zenith_smithing_template", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona"),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft"))),
    /**
     * ASSEMBLY has inventory true like the trade pages but is excluded by trade(). Its two header
     * lines sit at y -13, and its third line passes spacing 9 rather than the 10 used on dialogue
     * pages. Its one button uses action 0.
     */
    ASSEMBLY("backdoor_scarab_assembly_page", "BackdoorScarabAssemblyPage", "qo_main_speak", 246, 163, false, false, true,
            List.of(new Line("gui.thermal_shock_reforged.backdoor_scarab_assembly_page.label_fabricator_guide", 5, -13, 0xFFFFFFFF),
                    new Line("gui.thermal_shock_reforged.backdoor_scarab_assembly_page.label_tools", 163, -13, 0xFFFFFFFF),
                    new Line("gui.thermal_shock_reforged.backdoor_scarab_assembly_page.label_slot_1_cryonic_alloy_x5", 14, 14, 0xFFFFFFFF, 9)),
            List.of(new Image("fabricator_panel", 0, 0, 246, 163, 246, 163, -1),
                    new Image("archive_cube", 15, 123, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 174, 38, 40, 18, "fabricator_craft_button")));

    /**
     * Every Line key in a constant embeds this id between "gui.thermal_shock_reforged." and
     * ".label_", so renaming an id without its keys leaves the two out of step.
     */
    public final String id;
    /**
     * For every constant, this is the id with its underscores removed and each word capitalised,
     * e.g. qo_lab_errand_1_b becomes QoLabErrand1B.
     */
    public final String title;
    /**
     * Only three values occur across all constants: qo_main_speak, qo_em1_speak and qo_em2_speak.
     */
    public final String sound;
    /**
     * These values can differ from the background image size: the trade menu image is 246 by 180
     * inside a 206 by 196 page.
     */
    public final int width;
    public final int height;
    /**
     * False on FEDDY, ERRAND_C and every page whose inventory flag is true.
     */
    public final boolean voice;
    /**
     * True exactly on the 276 by 182 pages and false on the rest, so it currently follows the page
     * size.
     */
    public final boolean clock;
    /**
     * True on the seven trade pages and on ASSEMBLY; trade() narrows this to the trade pages.
     */
    public final boolean inventory;
    /**
     * All three lists are built with List.of, so they are unmodifiable and hold no nulls; adding
     * or removing an element throws UnsupportedOperationException.
     */
    public final List<Line> lines;
    public final List<Image> images;
    public final List<Button> buttons;

    /**
     * Only stores its arguments, with no checks or copies; because every list passed in comes from
     * List.of, the fields still cannot be modified through them.
     */
    LabPage(String id, String title, String sound, int width, int height, boolean voice, boolean clock, boolean inventory, List<Line> lines, List<Image> images, List<Button> buttons) {
        this.id = id;
        this.title = title;
        this.sound = sound;
        this.width = width;
        this.height = height;
        this.voice = voice;
        this.clock = clock;
        this.inventory = inventory;
        this.lines = lines;
        this.images = images;
        this.buttons = buttons;
    }

    /**
     * Returns true only for inventory pages other than ASSEMBLY, which are the seven constants
     * from KINETIC_HOOK to ZENITH. TRADE_INTRO gives false because its inventory flag is false. A
     * new page with inventory true makes this return true unless it is also excluded here.
     */
    public boolean trade() {
        return inventory && this != ASSEMBLY;
    }

    /**
     * Describes one text entry by key, position and colour. x and y may be negative, as with
     * ASSEMBLY's headers at y -13. Every color value has 0xFF as its top byte. spacing defaults to
     * 0 and is set to 10 or 9 only on some lines.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        /**
         * Delegates to the canonical constructor with spacing 0; every concierge line and FEDDY's
         * lines are built this way.
         */
        public Line(String key, int x, int y, int color) { this(key, x, y, color, 0); }
    }

    /**
     * textureWidth and textureHeight give the full texture size, which can exceed the drawn width
     * and height: portraits drawn at 128 by 128 use textures 128 by 1536. frameMax is -1 for
     * backgrounds and icons, 0 for single-frame portraits and 1408 for the tall sheets.
     */
    public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight, int frameMax) {}

    /**
     * action is numbered per page (0, 1 or 2 here) rather than globally, so the same value names
     * different buttons on different pages. For example, 0 is nextbuttona on dialogue pages,
     * tradebuttona on trade pages and fabricator_craft_button on ASSEMBLY.
     */
    public record Button(int action, int x, int y, int width, int height, String texture) {}
}
