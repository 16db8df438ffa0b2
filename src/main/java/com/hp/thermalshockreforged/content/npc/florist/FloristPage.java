/*
 * Describes each screen of the florist dialog as an enum constant holding an id string, an
 * optional trade id, an optional icon name and a fixed list of text lines placed at pixel offsets
 * with ARGB colours. width() and height() pick the panel size from just two facts: whether the
 * page is a trade page, and whether it is INFO. target(button) turns a pressed button index into
 * the next page, or null when that button leads nowhere. Trade pages form a ring in TRADES order,
 * so their forward and back buttons wrap around at both ends. All state is fixed when the enum is
 * built.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import java.util.List;

public enum FloristPage {
    /**
     * MAIN has one text line and uses the four-argument Line constructor, so its spacing is 0; in
     * target, button 0 opens INFO and button 1 opens the first trade page.
     */
    MAIN("uma_main", false, null,
            List.of(new Line("gui.thermal_shock_reforged.uma_main.label_concierge", 67, 92, 0xFFFFFFFF))),
    /**
     * INFO has no text lines, and its 212x116 size is special-cased in width() and height()
     * instead of coming from the data here.
     */
    INFO("umabel_info", false, null, List.of()),
    /**
     * Info subpages share one layout: a line at (9, 112) with spacing 10 and a second line at (67,
     * 92) with spacing 0; UNETTE alone places its second line one pixel lower, at y 93.
     */
    INFECTION("uma_info_infection", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_infection.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_infection.label_concierge", 67, 92, 0xFFFFFFFF))),
    UNETTE("uma_info_unette", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_unette.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_unette.label_concierge", 67, 93, 0xFFFFFFFF))),
    SELF("uma_info_self", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_self.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_self.label_concierge", 67, 92, 0xFFFFFFFF))),
    GARDENING("uma_info_gardening", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_gardening.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_gardening.label_concierge", 67, 92, 0xFFFFFFFF))),
    /**
     * GARDENING_2 can be reached only through button 0 on GARDENING, and its own button 0 goes
     * back to INFO rather than to GARDENING.
     */
    GARDENING_2("uma_info_gardening_2", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_gardening_2.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_gardening_2.label_concierge", 67, 92, 0xFFFFFFFF))),
    CONCIERGE("uma_info_concierge", false, null, List.of(
            new Line("gui.thermal_shock_reforged.uma_info_concierge.label_kutty", 9, 112, 0xFFFFFFFF, 10),
            new Line("gui.thermal_shock_reforged.uma_info_concierge.label_concierge", 67, 92, 0xFFFFFFFF))),
    /**
     * Trade pages all repeat the same five-line layout and colours, differing only in key prefix
     * and icon; passing true makes the trade field equal to the id.
     */
    WATERING_CAN("uma_trade_watering_can", true, "watering_can", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_watering_can.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_watering_can.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_watering_can.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_watering_can.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_watering_can.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    PLANTER_POT("uma_trade_planter_pot", true, "steelstem_pot_side", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_planter_pot.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_planter_pot.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_planter_pot.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_planter_pot.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_planter_pot.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    RUBY_SICKLE("uma_trade_ruby_sickle", true, "ruby_sickle", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_ruby_sickle.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_ruby_sickle.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_ruby_sickle.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_ruby_sickle.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_ruby_sickle.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    LEAFCUTTER("uma_trade_leafcutter", true, "leafcutter", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_leafcutter.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_leafcutter.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_leafcutter.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_leafcutter.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_leafcutter.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    SKORIO("uma_trade_skorio", true, "seed_packet_skorio", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_skorio.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_skorio.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_skorio.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_skorio.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_skorio.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    BARBUBBLE("uma_trade_barbubble", true, "seed_packet_barbubble", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_barbubble.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_barbubble.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_barbubble.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_barbubble.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_barbubble.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    SPARKLER("uma_trade_sparkler", true, "seed_packet_sparkler", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_sparkler.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_sparkler.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_sparkler.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_sparkler.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_sparkler.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    BOREAN("uma_trade_borean", true, "ochre_sapling_26", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_borean.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_borean.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_borean.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_borean.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_borean.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    VERMILLION("uma_trade_vermillion", true, "vermillion_sapling_26", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_vermillion.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_vermillion.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_vermillion.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_vermillion.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_vermillion.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    STARDUST("uma_trade_stardust", true, "shiverglitter_sapling", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_stardust.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_stardust.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_stardust.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_stardust.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_stardust.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    TOPHAZ("uma_trade_tophaz", true, "topaz_cap", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_tophaz.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_tophaz.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_tophaz.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_tophaz.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_tophaz.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    BELLFLOWER("uma_trade_bellflower", true, "goldbel", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_bellflower.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_bellflower.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_bellflower.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_bellflower.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_bellflower.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    PIXIPETILL("uma_trade_pixipetill", true, "pixipetil", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_pixipetill.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_pixipetill.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_pixipetill.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_pixipetill.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_pixipetill.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    POLEMONIUM("uma_trade_polemonium", true, "polemonium_b", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_polemonium.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_polemonium.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_polemonium.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_polemonium.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_polemonium.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    LUNEI("uma_trade_lunei", true, "lunei", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_lunei.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_lunei.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_lunei.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_lunei.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_lunei.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    DANDELION("uma_trade_dandelion", true, "loque_dandelion", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_dandelion.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_dandelion.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_dandelion.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_dandelion.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_dandelion.label_lorem_ipsum", 68, 29, 0xFFFFFFFF))),
    WILDGRASS("uma_trade_wildgrass", true, "wildgrass_top", List.of(
            new Line("gui.thermal_shock_reforged.uma_trade_wildgrass.label_xx", 49, 52, 0xFFC11121),
            new Line("gui.thermal_shock_reforged.uma_trade_wildgrass.label_xx1", 69, 52, 0xFF149696),
            new Line("gui.thermal_shock_reforged.uma_trade_wildgrass.label_xx2", 89, 52, 0xFFA11CE1),
            new Line("gui.thermal_shock_reforged.uma_trade_wildgrass.label_xxx", 49, 72, 0xFFAAE45A),
            new Line("gui.thermal_shock_reforged.uma_trade_wildgrass.label_lorem_ipsum", 68, 29, 0xFFFFFFFF)));

    /**
     * Defines the ring order used by target on trade pages. It can name the constants because enum
     * constants are built before other static fields. It holds the same 17 pages whose trade flag
     * is true. A new trade page must also be added here; otherwise indexOf returns -1, and button
     * 1 would lead to WATERING_CAN and button 2 to DANDELION.
     */
    private static final List<FloristPage> TRADES = List.of(
            WATERING_CAN,
            PLANTER_POT,
            RUBY_SICKLE,
            LEAFCUTTER,
            SKORIO,
            BARBUBBLE,
            SPARKLER,
            BOREAN,
            VERMILLION,
            STARDUST,
            TOPHAZ,
            BELLFLOWER,
            PIXIPETILL,
            POLEMONIUM,
            LUNEI,
            DANDELION,
            WILDGRASS
    );

    /**
     * Unique per constant and used as the prefix of its text keys; trade pages reuse it as their
     * trade value.
     */
    public final String id;
    /**
     * Non-null only on trade pages, where it equals id; width, height and target test this field
     * against null instead of listing the trade constants.
     */
    public final String trade;
    /**
     * Null on every non-trade page; each trade page names its own icon.
     */
    public final String icon;
    public final List<Line> lines;

    /**
     * The boolean is not kept as a field of its own; it is folded into trade, so callers can only
     * test trade != null.
     */
    FloristPage(String id, boolean trade, String icon, List<Line> lines) {
        this.id = id;
        if (trade) this.trade = id;
        else this.trade = null;
        this.icon = icon;
        this.lines = lines;
    }

    /**
     * Trade pages are 206 wide, INFO 212, and all other pages 276; the trade test comes first, so
     * the INFO check only applies to non-trade pages.
     */
    public int width() {
        return trade != null ? 206 : this == INFO ? 212 : 276;
    }

    /**
     * Heights follow the same order as width(): 196 for trade pages, 116 for INFO and 182 for the
     * rest.
     */
    public int height() {
        return trade != null ? 196 : this == INFO ? 116 : 182;
    }

    /**
     * Callers must handle a null result, which comes back for any button index the current page
     * does not map.
     */
    public FloristPage target(int button) {
        if (trade != null) {
            var i = TRADES.indexOf(this);
            // On trade pages, 1 moves forward and 2 moves back. For example, on WATERING_CAN (i =
            // 0) button 2 gives (0 + 17 - 1) % 17 = 16, which is WILDGRASS, and on WILDGRASS
            // button 1 gives 17 % 17 = 0. Adding the size before subtracting keeps the operand
            // non-negative, because Java's % keeps the sign of the dividend. Any other button
            // returns null.
            return button == 1 ? TRADES.get((i + 1) % TRADES.size()) : button == 2 ? TRADES.get((i + TRADES.size() - 1) % TRADES.size()) : null;
        } else if (this == MAIN) return button == 0 ? INFO : button == 1 ? WATERING_CAN : null;
        else if (this == INFO) return switch (button) {
            case 0 -> INFECTION;
            case 1 -> UNETTE;
            case 2 -> SELF;
            case 3 -> GARDENING;
            case 4 -> CONCIERGE;
            default -> null;
        };
        else return button == 0 ? this == GARDENING ? GARDENING_2 : INFO : null;
    }

    /**
     * color is packed ARGB, and the 0xFF top byte on every entry makes the text fully opaque. The
     * info subpages' first lines are the only entries with a non-zero spacing, 10.
     */
    public record Line(String key, int x, int y, int color, int spacing) {
        /**
         * Fills spacing with 0 for lines that give only position and colour.
         */
        public Line(String key, int x, int y, int color) {
            this(key, x, y, color, 0);
        }
    }
}
