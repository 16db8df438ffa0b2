/*
 * Lists the pages of Ly's menu: MAIN, and ten trade pages that share one layout and differ only in
 * their keys and icon name. Each constant carries its registry id, a literal title, an optional
 * trade key, an icon name and the text lines to draw. target maps a button id to the next page, so
 * MAIN leads into the trade cycle and trade pages step forward or back through TRADES with
 * wrap-around; no target leads from a trade page back to MAIN.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import java.util.List;

public enum LyPage {
   /**
    * Not a trade page, so its trade key is null and LyMenu adds no inventory slots for it.
    */
   MAIN("ly_main", "LyMain", false, null, List.of(
      new Line("gui.thermal_shock_reforged.ly_main.label_concierge", 67, 92, -1)
   )),
   /**
    * Every trade page repeats five lines with the same positions and colors; only the key's middle
    * part, which equals the page id, changes.
    */
   SNOWDAE("ly_trade_snowdae", "LyTradeSnowdae", true, "snowdae", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_snowdae.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_snowdae.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_snowdae.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_snowdae.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_snowdae.label_lorem_ipsum", 68, 29, -1)
   )),
   LOQUESICLE("ly_trade_loquesicle", "LyTradeLoquesicle", true, "loqsicle", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_loquesicle.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_loquesicle.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_loquesicle.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_loquesicle.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_loquesicle.label_lorem_ipsum", 68, 29, -1)
   )),
   MUCK_PIE("ly_trade_muck_pie", "LyTradeMuckPie", true, "muck_pie", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_muck_pie.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_muck_pie.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_muck_pie.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_muck_pie.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_muck_pie.label_lorem_ipsum", 68, 29, -1)
   )),
   COOKED_KOI("ly_trade_cooked_koi", "LyTradeCookedKoi", true, "cooked_koi", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_koi.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_koi.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_koi.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_koi.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_koi.label_lorem_ipsum", 68, 29, -1)
   )),
   COOKED_SENTRAPEDE("ly_trade_cooked_sentrapede", "LyTradeCookedSentrapede", true, "cooked_sentrapede", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_sentrapede.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_sentrapede.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_sentrapede.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_sentrapede.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_cooked_sentrapede.label_lorem_ipsum", 68, 29, -1)
   )),
   SKORIO_WAFER("ly_trade_skorio_wafer", "LyTradeSkorioWafer", true, "scorian_waffle", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_skorio_wafer.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_skorio_wafer.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_skorio_wafer.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_skorio_wafer.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_skorio_wafer.label_lorem_ipsum", 68, 29, -1)
   )),
   LOQUE_MILK_BOTTLE("ly_trade_loque_milk_bottle", "LyTradeLoqueMilkBottle", true, "milk_bottle", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_loque_milk_bottle.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_loque_milk_bottle.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_loque_milk_bottle.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_loque_milk_bottle.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_loque_milk_bottle.label_lorem_ipsum", 68, 29, -1)
   )),
   CAKE("ly_trade_cake", "LyTradeCake", true, "cake", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_cake.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_cake.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_cake.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_cake.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_cake.label_lorem_ipsum", 68, 29, -1)
   )),
   FERRO_CAKE("ly_trade_ferro_cake", "LyTradeFerroCake", true, "ferro_cake_icon", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_ferro_cake.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_ferro_cake.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_ferro_cake.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_ferro_cake.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_ferro_cake.label_lorem_ipsum", 68, 29, -1)
   )),
   SPRINGELATIN("ly_trade_springelatin", "LyTradeSpringelatin", true, "spring_gel", List.of(
      new Line("gui.thermal_shock_reforged.ly_trade_springelatin.label_xx", 49, 51, -4124383),
      new Line("gui.thermal_shock_reforged.ly_trade_springelatin.label_xx1", 69, 51, -15427946),
      new Line("gui.thermal_shock_reforged.ly_trade_springelatin.label_xx2", 89, 51, -6218527),
      new Line("gui.thermal_shock_reforged.ly_trade_springelatin.label_xxx", 57, 73, -5577638),
      new Line("gui.thermal_shock_reforged.ly_trade_springelatin.label_lorem_ipsum", 68, 29, -1)
   ));

   /**
    * This order defines navigation: target steps through the list by index, so inserting or
    * reordering entries changes which page each button reaches. MAIN is absent, so indexOf would
    * give -1 for it, which target avoids by handling MAIN first.
    */
   private static final List<LyPage> TRADES = List.of(
      SNOWDAE, LOQUESICLE, MUCK_PIE, COOKED_KOI, COOKED_SENTRAPEDE,
      SKORIO_WAFER, LOQUE_MILK_BOTTLE, CAKE, FERRO_CAKE, SPRINGELATIN
   );

   public final String id;
   /**
    * Used by LyContent.open as a literal, untranslated menu title.
    */
   public final String title;
   /**
    * Equal to id for trade pages and null otherwise; LyMenu uses it both as the trade-page flag
    * and as the key passed to NpcTrade.buy.
    */
   public final String trade;
   public final String icon;
   public final List<Line> lines;

   private LyPage(String id, String title, boolean trade, String icon, List<Line> lines) {
      this.id = id;
      this.title = title;
      // A trade page uses its own id as the trade key, so SNOWDAE gets "ly_trade_snowdae".
      this.trade = trade ? id : null;
      this.icon = icon;
      this.lines = lines;
   }

   // Button 1 moves to the next trade page, button 2 to the previous one, wrapping around.
   public LyPage target(int id) {
      if (this == MAIN) {
         // On MAIN only button 0 leads anywhere, to SNOWDAE, the first trade page.
         return id == 0 ? SNOWDAE : null;
      }
      if (id != 1 && id != 2) {
         // Any other id yields null, including 0, which LyMenu already handles as a buy on trade
         // pages before asking.
         return null;
      }
      // floorMod keeps the index in 0..9: from SPRINGELATIN (9) button 1 gives floorMod(10, 10) =
      // 0, SNOWDAE; from SNOWDAE (0) button 2 gives floorMod(-1, 10) = 9, SPRINGELATIN.
      int index = Math.floorMod(TRADES.indexOf(this) + (id == 1 ? 1 : -1), TRADES.size());
      return TRADES.get(index);
   }

   /**
    * One text line: a key, an x and y position, a color int and a spacing; the four-argument
    * constructor sets spacing to 0, which every constant here uses.
    */
   public record Line(String key, int x, int y, int color, int spacing) {
      public Line(String key, int x, int y, int color) {
         this(key, x, y, color, 0);
      }
   }
}
