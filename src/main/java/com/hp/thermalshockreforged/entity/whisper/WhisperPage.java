/*
 * Lists every screen of the Whisper GUI as data. Each page holds a key, a title, a panel size, a
 * flag for showing the player inventory, and its text lines, images and buttons. A button's route
 * names another constant, which WhisperMenu resolves with valueOf, while an empty route marks the
 * trade button. The dialogue pages form a tree: MAIN leads to INFO or MALACHITE, INFO leads to
 * SELF or MALACHITE_INFO, and both of those lead back to INFO. The eight trade pages form a ring
 * that action 1 walks forward and action 2 walks backward.
 */
package com.hp.thermalshockreforged.entity.whisper;

import java.util.List;

public enum WhisperPage {
    /**
     * Entry screen, with no inventory. Its two buttons open the INFO hub and the first trade page,
     * MALACHITE, and it has no trade action. It shares the speech box and portrait images with
     * SELF and MALACHITE_INFO.
     */
    MAIN("whisper_main", "WhisperMain", 276, 182, false,
            List.of(new Line("gui.thermal_shock_reforged.whisper_main.label_concierge", 67, 93, -1)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214, -1),
                    new Image("whisperidleportrait", 0, -14, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 203, -6, 65, 22, "maininfobuttona", "INFO"),
                    new Button(1, 203, 18, 65, 22, "tradebuttona1", "MALACHITE"))),
    /**
     * Hub with a single background image and no text lines. Its buttons branch to the two
     * description pages, and both of those return here.
     */
    INFO("whisper_info", "WhisperInfo", 212, 116, false, List.of(),
            List.of(new Image("whisperinfobox", -1, 0, 212, 116, 212, 116, -1)),
            List.of(new Button(0, 14, 32, 59, 20, "infowhisper", "SELF"),
                    new Button(1, 76, 32, 59, 20, "infomalachite", "MALACHITE_INFO"))),
    /**
     * Description page whose only button returns to INFO. Its first line uses the five-argument
     * form with spacing 10, and the second uses the default spacing of 0.
     */
    SELF("whisper_self_info", "WhisperSelfInfo", 276, 182, false,
            List.of(new Line("gui.thermal_shock_reforged.whisper_self_info.label_kutty", 9, 112, -1, 10),
                    new Line("gui.thermal_shock_reforged.whisper_self_info.label_concierge", 67, 93, -1)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("whisperidleportrait", 0, -14, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona", "INFO"))),
    /**
     * Same layout and navigation as SELF; only the translation keys differ.
     */
    MALACHITE_INFO("whisper_malachite_info", "WhisperMalachiteInfo", 276, 182, false,
            List.of(new Line("gui.thermal_shock_reforged.whisper_malachite_info.label_kutty", 9, 112, -1, 10),
                    new Line("gui.thermal_shock_reforged.whisper_malachite_info.label_concierge", 67, 93, -1)),
            List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, -1),
                    new Image("mainlabelbox", 62, -30, 134, 134, 134, 134, -1),
                    new Image("whisperidleportrait", 0, -14, 128, 128, 128, 1536, 1408)),
            List.of(new Button(0, 237, 161, 38, 20, "nextbuttona", "INFO"))),
    /**
     * First trade page. With inventory true, WhisperMenu adds 36 player slots. Button 0 has an
     * empty route and so triggers the trade. Action 1 goes forward to BISMUTH, and action 2 wraps
     * backward to DISC.
     */
    MALACHITE("whisper_trade_malachite", "WhisperTradeMalachite", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_malachite.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_malachite.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_malachite.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_malachite.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_malachite.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("malachite", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "BISMUTH"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "DISC"))),
    /**
     * Trade page with the same layout as MALACHITE. Forward goes to STARFRUIT and back to
     * MALACHITE; its id selects the recipe looked up in WhisperMenu.buy.
     */
    BISMUTH("whisper_trade_bismuth", "WhisperTradeBismuth", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_bismuth.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_bismuth.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_bismuth.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_bismuth.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_bismuth.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("bismuth_25", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "STARFRUIT"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "MALACHITE"))),
    /**
     * Trade page in the ring: forward goes to LUNALEMON, back to BISMUTH.
     */
    STARFRUIT("whisper_trade_starfruit_seed", "WhisperTradeStarfruitSeed", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_starfruit_seed.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_starfruit_seed.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_starfruit_seed.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_starfruit_seed.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_starfruit_seed.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("starfruit_seed", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "LUNALEMON"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "BISMUTH"))),
    /**
     * Trade page in the ring: forward goes to COCOA, back to STARFRUIT.
     */
    LUNALEMON("whisper_trade_lunalemon_seed", "WhisperTradeLunalemonSeed", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_lunalemon_seed.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_lunalemon_seed.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_lunalemon_seed.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_lunalemon_seed.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_lunalemon_seed.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("lunalemon_seed", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "COCOA"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "STARFRUIT"))),
    /**
     * Trade page in the ring: forward goes to PIXIE, back to LUNALEMON.
     */
    COCOA("whisper_trade_cocoa", "WhisperTradeCocoa", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_cocoa.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_cocoa.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_cocoa.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_cocoa.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_cocoa.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("cocoa", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "PIXIE"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "LUNALEMON"))),
    /**
     * Trade page in the ring: forward goes to ZENITH, back to COCOA.
     */
    PIXIE("whisper_trade_pixie_bottle", "WhisperTradePixieBottle", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_pixie_bottle.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_pixie_bottle.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_pixie_bottle.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_pixie_bottle.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_pixie_bottle.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("bottled_pixie", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "ZENITH"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "COCOA"))),
    /**
     * Trade page in the ring: forward goes to DISC, back to PIXIE.
     */
    ZENITH("whisper_trade_zenith_template", "WhisperTradeZenithTemplate", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_zenith_template.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_zenith_template.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_zenith_template.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_zenith_template.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_zenith_template.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenu", -20, 0, 246, 180, 246, 180, -1),
                    new Image("zenith_smithing_template", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "DISC"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "PIXIE"))),
    /**
     * Last trade page, and the only one whose background is whispertrademenuextended. Its forward
     * button wraps to MALACHITE, which closes the ring. Any new trade page must be spliced in by
     * editing the neighbours' route strings on both sides.
     */
    DISC("whisper_trade_disc_floor_33", "WhisperTradeDiscFloor33", 206, 196, true,
            List.of(new Line("gui.thermal_shock_reforged.whisper_trade_disc_floor_33.label_xx", 49, 51, -4124383),
                    new Line("gui.thermal_shock_reforged.whisper_trade_disc_floor_33.label_xx1", 69, 51, -15427946),
                    new Line("gui.thermal_shock_reforged.whisper_trade_disc_floor_33.label_xx2", 89, 51, -6218527),
                    new Line("gui.thermal_shock_reforged.whisper_trade_disc_floor_33.label_xxx", 49, 71, -5577638),
                    new Line("gui.thermal_shock_reforged.whisper_trade_disc_floor_33.label_lorem_ipsum", 68, 29, -1)),
            List.of(new Image("whispertrademenuextended", -20, 0, 246, 180, 246, 180, -1),
                    new Image("floor_33", 47, 26, 16, 16, 16, 16, -1)),
            List.of(new Button(0, 84, 73, 38, 20, "tradebuttona", ""),
                    new Button(1, 167, 50, 14, 21, "adamantine_spice", "MALACHITE"),
                    new Button(2, 25, 50, 14, 21, "tabcycleleft", "ZENITH")));

    /**
     * Serves as the key for NpcTradeRecipe.get and appears in the menu's debug logs, so renaming
     * it changes which recipe a trade page uses.
     */
    public final String id;
    public final String title;
    public final int width;
    public final int height;
    /**
     * Controls whether WhisperMenu adds player slots, allows quick moves and accepts the
     * route-less trade button.
     */
    public final boolean inventory;
    public final List<Line> lines;
    public final List<Image> images;
    /**
     * WhisperMenu uses the first button whose action matches, so actions should stay unique within
     * a page, as they are in every constant above.
     */
    public final List<Button> buttons;
    /**
     * The lists are stored as passed. Every constant builds them with List.of, so page data cannot
     * be modified at runtime.
     */
    WhisperPage(String id, String title, int width, int height, boolean inventory, List<Line> lines, List<Image> images, List<Button> buttons) {
        this.id = id;
        this.title = title;
        this.width = width;
        this.height = height;
        this.inventory = inventory;
        this.lines = lines;
        this.images = images;
        this.buttons = buttons;
    }
    /**
     * A translated text line at a panel offset with a color. The four-argument constructor sets
     * spacing to 0, and only the two description pages pass 10.
     */
    public record Line(String key, int x, int y, int color, int spacing) { public Line(String key, int x, int y, int color) { this(key, x, y, color, 0); } }
    /**
     * A texture drawn at a panel offset with its drawn size, its full texture size and a frameMax
     * value. Only the portrait uses a texture size different from its drawn size and a frameMax
     * other than -1.
     */
    public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight, int frameMax) {}
    /**
     * The route must exactly match a constant name or be empty, because valueOf throws for an
     * unknown name. Renaming a constant therefore requires updating every route string that points
     * to it.
     */
    public record Button(int action, int x, int y, int width, int height, String texture, String route) {}
}
