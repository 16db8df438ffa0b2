/*
 * Defines each page of the shutterbug NPC's dialogue screen as a fixed table. Each constant
 * carries a page id, a portrait name (null on INFO and TRADE) and the text labels to draw, with
 * their translation keys, positions and colors. The constructor derives a display title and a
 * trade id from the page id, while width, height and voiced pick per-page values by identity. next
 * maps a pressed button on the current page to the following page, or to null when the button
 * leads nowhere, and randomTip draws one of the tip pages at random.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import java.util.List;

import net.minecraft.util.RandomSource;

public enum ShutterbugPage {
    /**
     * Most dialogue pages share one layout: a spaced label at (9, 112) and a concierge label at
     * (67, 94), both white; only the id segment and the portrait name vary between them.
     */
    INTRO_1("une_intro_epl_1", "idle", List.of(Line.spaced("une_intro_epl_1", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_intro_epl_1", "label_concierge", 67, 94, 0xFFFFFFFF), Line.of("une_intro_epl_1", "label_were_you_down_there_for_a_while", 9, 133, 0xFF999999))),
    INTRO_2("une_intro_epl_2", "idle", List.of(Line.spaced("une_intro_epl_2", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_intro_epl_2", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INTRO_3("une_intro_epl_3", "emote1", List.of(Line.spaced("une_intro_epl_3", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_intro_epl_3", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INTRO_4("une_intro_epl_4", "emote2", List.of(Line.spaced("une_intro_epl_4", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_intro_epl_4", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INTRO_5("une_intro_epl_5", "emote2", List.of(Line.spaced("une_intro_epl_5", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_intro_epl_5", "label_concierge", 67, 94, 0xFFFFFFFF))),
    /**
     * Unlike the other intro pages, the first label here has no spacing and is drawn in gray
     * (0xFF999999) rather than white.
     */
    INTRO_6("une_intro_epl_6", "emote1", List.of(Line.of("une_intro_epl_6", "label_kutty", 9, 112, 0xFF999999), Line.of("une_intro_epl_6", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_SHALESPRING("une_info_shalespring", "idle", List.of(Line.spaced("une_info_shalespring", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_shalespring", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_BLIZZARD("une_info_blizzard", "idle", List.of(Line.spaced("une_info_blizzard", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_blizzard", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_BLIZZARD_2("une_info_blizzard_2", "idle", List.of(Line.spaced("une_info_blizzard_2", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_blizzard_2", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_SELF("une_info_self", "idle", List.of(Line.spaced("une_info_self", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_self", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_SELF_2("une_info_self_2", "idle", List.of(Line.spaced("une_info_self_2", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_self_2", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_SELF_3("une_info_self_3", "emote1", List.of(Line.spaced("une_info_self_3", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_self_3", "label_concierge", 67, 94, 0xFFFFFFFF), Line.of("une_info_self_3", "label_big_sister", 9, 145, 0xFFFFFFFF))),
    INFO_INFECTION("une_info_infection", "idle", List.of(Line.spaced("une_info_infection", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_infection", "label_concierge", 67, 94, 0xFFFFFFFF))),
    INFO_RUBY("une_info_ruby", "idle", List.of(Line.spaced("une_info_ruby", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_info_ruby", "label_concierge", 67, 94, 0xFFFFFFFF))),
    /**
     * Spacing is 10 here instead of the 11 used on the other spaced labels.
     */
    INFO_TRAIN("une_info_train", "emote1", List.of(Line.spaced("une_info_train", "label_kutty", 9, 112, 0xFFFFFFFF, 10), Line.of("une_info_train", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_A("une_errand_1_a", "idle", List.of(Line.spaced("une_errand_1_a", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_1_a", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_B("une_errand_1_b", "idle", List.of(Line.spaced("une_errand_1_b", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_1_b", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_C("une_errand_1_c", "idle", List.of(Line.spaced("une_errand_1_c", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_1_c", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_END_A("une_errand_1_end_a", "idle", List.of(Line.spaced("une_errand_1_end_a", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_1_end_a", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_END_B("une_errand_1_end_b", "emote1", List.of(Line.spaced("une_errand_1_end_b", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_1_end_b", "label_concierge", 67, 94, 0xFFFFFFFF))),
    ERRAND_NULL("une_errand_null", "idle", List.of(Line.spaced("une_errand_null", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_errand_null", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_1("une_tip_1", "emote2", List.of(Line.spaced("une_tip_1", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_1", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_2("une_tip_2", "emote2", List.of(Line.spaced("une_tip_2", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_2", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_3("une_tip_3", "emote2", List.of(Line.spaced("une_tip_3", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_3", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_4("une_tip_4", "emote2", List.of(Line.spaced("une_tip_4", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_4", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_5("une_tip_5", "emote2", List.of(Line.spaced("une_tip_5", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_5", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_6("une_tip_6", "emote2", List.of(Line.spaced("une_tip_6", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_6", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_7("une_tip_7", "emote2", List.of(Line.spaced("une_tip_7", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_7", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_8("une_tip_8", "emote2", List.of(Line.spaced("une_tip_8", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_8", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_9("une_tip_9", "emote2", List.of(Line.spaced("une_tip_9", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_9", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_10("une_tip_10", "emote2", List.of(Line.spaced("une_tip_10", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_10", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_11("une_tip_11", "emote1", List.of(Line.spaced("une_tip_11", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_11", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_12("une_tip_12", "emote2", List.of(Line.spaced("une_tip_12", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_12", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_13("une_tip_13", "emote2", List.of(Line.spaced("une_tip_13", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_13", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_14("une_tip_14", "emote2", List.of(Line.spaced("une_tip_14", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_14", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_15("une_tip_15", "emote2", List.of(Line.spaced("une_tip_15", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_15", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_16("une_tip_16", "emote2", List.of(Line.spaced("une_tip_16", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_16", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_17("une_tip_17", "emote2", List.of(Line.spaced("une_tip_17", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_17", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_18("une_tip_18", "emote2", List.of(Line.spaced("une_tip_18", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_18", "label_concierge", 67, 94, 0xFFFFFFFF))),
    TIP_19("une_tip_19", "emote2", List.of(Line.spaced("une_tip_19", "label_kutty", 9, 112, 0xFFFFFFFF, 11), Line.of("une_tip_19", "label_concierge", 67, 94, 0xFFFFFFFF))),
    /**
     * MAIN has a single label, one pixel higher than the concierge label on the other pages (y 93
     * vs 94).
     */
    MAIN("une_main", "idle", List.of(Line.of("une_main", "label_concierge", 67, 93, 0xFFFFFFFF))),
    /**
     * INFO has no portrait and no labels; next treats it as a menu whose buttons 0 to 5 lead to
     * the topic pages.
     */
    INFO("unette_info", null, List.of()),
    /**
     * TRADE is the only page whose id makes the constructor set trade; its five labels use
     * distinct colors and sit in the upper part of its 206 by 196 panel.
     */
    TRADE("une_trade_camera", null, List.of(Line.of("une_trade_camera", "label_xx", 49, 52, 0xFFC11121), Line.of("une_trade_camera", "label_xx1", 69, 52, 0xFF149696), Line.of("une_trade_camera", "label_xx2", 89, 52, 0xFFA11CE1), Line.of("une_trade_camera", "label_xxx", 49, 72, 0xFFAAE45A), Line.of("une_trade_camera", "label_lorem_ipsum", 68, 29, 0xFFFFFFFF)));
    /**
     * Fixed order of the 19 tip pages; randomTip indexes into this list, so a new TIP constant
     * must also be added here before it can be drawn.
     */
    private static final List<ShutterbugPage> TIPS = List.of(TIP_1, TIP_2, TIP_3, TIP_4, TIP_5, TIP_6, TIP_7, TIP_8, TIP_9, TIP_10, TIP_11, TIP_12, TIP_13, TIP_14, TIP_15, TIP_16, TIP_17, TIP_18, TIP_19);
    public final String id;
    /**
     * Portrait name (idle, emote1 or emote2 here); null on INFO and TRADE.
     */
    public final String portrait;
    public final String title;
    public final List<Line> lines;
    /**
     * Equals id only on TRADE and is null on every other page.
     */
    public final String trade;

    /**
     * Each page id must be non-empty segments joined by single underscores: an empty segment (a
     * leading, trailing or doubled underscore) makes charAt(0) throw while the enum is
     * initialized.
     */
    ShutterbugPage(String id, String portrait, List<Line> lines) {
        this.id = id;
        this.portrait = portrait;
        this.lines = lines;
        this.trade = id.equals("une_trade_camera") ? id : null;
        StringBuilder name = new StringBuilder();
        // Capitalizes each underscore-separated segment and joins them without separators, e.g.
        // une_tip_10 -> Une, Tip, 10 -> UneTip10; digits are left unchanged by toUpperCase.
        for (String part : id.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        this.title = name.toString();
    }

    /**
     * Panel size in pixels: TRADE is 206x196, INFO 212x116 and every other page 276x182; height
     * below follows the same order.
     */
    public int width() {
        return this == TRADE ? 206 : this == INFO ? 212 : 276;
    }

    public int height() {
        return this == TRADE ? 196 : this == INFO ? 116 : 182;
    }

    /**
     * True for every page except INTRO_6, INFO and TRADE.
     */
    public boolean voiced() {
        return this != INTRO_6 && this != INFO && this != TRADE;
    }

    /**
     * Matches by id prefix, so it is true exactly for TIP_1 through TIP_19, the same pages listed
     * in TIPS.
     */
    public boolean tip() {
        return this.id.startsWith("une_tip_");
    }

    /**
     * nextInt(19) gives 0 to 18, so each tip is equally likely; the list is never empty, so the
     * bound is always positive.
     */
    public static ShutterbugPage randomTip(RandomSource random) {
        return TIPS.get(random.nextInt(TIPS.size()));
    }

    /**
     * Returns the page shown after the button is pressed on this page, or null when the button
     * leads to no page; INFO is the only page that reads buttons other than 0.
     */
    public ShutterbugPage next(int button) {
        if (this == INFO) {
            return switch (button) {
                case 0 -> INFO_SHALESPRING;
                case 1 -> INFO_BLIZZARD;
                case 2 -> INFO_SELF;
                case 3 -> INFO_INFECTION;
                case 4 -> INFO_RUBY;
                case 5 -> INFO_TRAIN;
                default -> null;
            };
        }
        // Outside INFO, any button other than 0 ends the chain with null.
        if (button != 0) return null;
        return switch (this) {
            case INTRO_1 -> INTRO_2;
            case INTRO_2 -> INTRO_3;
            case INTRO_3 -> INTRO_4;
            case INTRO_4 -> INTRO_5;
            case INTRO_5 -> INTRO_6;
            case INFO_BLIZZARD -> INFO_BLIZZARD_2;
            case INFO_SELF -> INFO_SELF_2;
            case INFO_SELF_2 -> INFO_SELF_3;
            case ERRAND_A -> ERRAND_B;
            case ERRAND_B -> ERRAND_C;
            // Pages without an explicit successor fall back by id prefix. The last page of an info
            // topic, e.g. INFO_SELF_3 (une_info_self_3), returns to INFO. Every errand page
            // (ERRAND_C, both ends and ERRAND_NULL) returns to MAIN. INTRO_6, the tips, MAIN and
            // TRADE give null.
            default -> this.id.startsWith("une_info_") ? INFO : this.id.startsWith("une_errand_") ? MAIN : null;
        };
    }

    /**
     * One text label on a page: key is the full translation key, x and y give its position, color
     * is an ARGB int (alpha FF on every entry here), and spacing is passed through as given, 0
     * unless set.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        public Line(String key, int x, int y, int color) {
            this(key, x, y, color, 0);
        }

        /**
         * Same as spaced, with spacing 0.
         */
        private static Line of(String page, String suffix, int x, int y, int color) {
            return spaced(page, suffix, x, y, color, 0);
        }

        /**
         * Builds the key as gui.thermal_shock_reforged.<page>.<suffix>; e.g. page une_tip_1 with
         * suffix label_kutty gives gui.thermal_shock_reforged.une_tip_1.label_kutty.
         */
        private static Line spaced(String page, String suffix, int x, int y, int color, int spacing) {
            return new Line("gui.thermal_shock_reforged." + page + "." + suffix, x, y, color, spacing);
        }
    }
}
