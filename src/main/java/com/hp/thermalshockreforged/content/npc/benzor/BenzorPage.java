/*
 * Fixed layout data for each dialogue page: registry id, title, size, translated text lines,
 * textures and buttons. BenzorMenus registers one menu type per constant under its id. Each
 * button's action is the id BenzorMenu.clickMenuButton receives, so changing an action changes
 * where the button leads or what it does.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import java.util.List;

public enum BenzorPage {
	/**
	 * Reached from INFO action 4 only when the blackpowder advancement is done. Its single action
	 * 0 returns to INFO, like the other detail pages.
	 */
	BLACKPOWDER("benzor_blackpowder_info", "BenzorBlackpowderInfo", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_blackpowder_info.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_blackpowder_info.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	BLIZZARD("benzor_blizzard_info", "BenzorBlizzardInfo", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_blizzard_info.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_blizzard_info.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	INFECTION("benzor_infection_info", "BenzorInfectionInfo", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_infection_info.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_infection_info.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	/**
	 * Actions 0-4 open SELF, SPICE_INFO, INFECTION, BLIZZARD and BLACKPOWDER in that order.
	 */
	INFO("benzor_info", "BenzorInfo", 212, 116,
			List.of(),
			List.of(new Image("benzorinfobox", -1, 0, 212, 116, 212, 116)),
			List.of(
					new Button(0, 14, 32, 59, 20, "infobenzor"),
					new Button(1, 76, 32, 59, 20, "infospice"),
					new Button(2, 138, 32, 59, 20, "infoinfection"),
					new Button(3, 14, 55, 59, 20, "infoblizzard"),
					new Button(4, 76, 55, 59, 20, "infoblackpowder")
			)),
	/**
	 * Action 0 opens INFO. Action 1 opens SPICE_INTRO the first time for a player and SPICE after
	 * that.
	 */
	MAIN("benzor_main", "BenzorMain", 276, 182,
			List.of(new Line("gui.thermal_shock_reforged.benzor_main.label_concierge", 67, 93, 0xffffffff)),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(
					new Button(0, 203, -6, 65, 22, "maininfobuttona"),
					new Button(1, 203, 17, 65, 22, "maintradebuttona")
			)),
	SELF("benzor_self_info", "BenzorSelfInfo", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_self_info.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_self_info.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 2, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	/**
	 * Its action 0 opens SPICE; no other id is accepted here.
	 */
	SPICE_INTRO("benzor_spice_epl", "BenzorSpiceEpl", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_spice_epl.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_spice_epl.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	/**
	 * Reached from INFO action 1. Action 0 goes back to INFO.
	 */
	SPICE_INFO("benzor_spice_info", "BenzorSpiceInfo", 276, 182,
			List.of(
					new Line("gui.thermal_shock_reforged.benzor_spice_info.label_kutty", 9, 112, 0xffffffff, 11),
					new Line("gui.thermal_shock_reforged.benzor_spice_info.label_concierge", 67, 93, 0xffffffff)
			),
			List.of(
					new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
					new Image("mainlabelbox", 62, -30, 134, 134, 134, 134),
					new Image("benzoridlerubiconstatic", 65, -39, 128, 128, 128, 128)
			),
			List.of(new Button(0, 237, 161, 38, 20, "nextbuttona"))),
	/**
	 * The only page that adds item slots. Its action 0 runs the trade instead of switching pages.
	 */
	SPICE("benzor_spice", "BenzorSpice", 206, 196,
			List.of(),
			List.of(new Image("benzorspicemenu", -20, 0, 246, 180, 246, 180)),
			List.of(new Button(0, 84, 73, 38, 20, "tradebuttona")));

	/**
	 * Also the suffix of the title translation key built in BenzorMenus.open.
	 */
	public final String id;
	public final String title;
	public final int width;
	public final int height;
	/**
	 * Translation keys and positions of the text drawn on the page. INFO and SPICE have none.
	 */
	public final List<Line> lines;
	public final List<Image> images;
	public final List<Button> buttons;

	BenzorPage(String id, String title, int width, int height, List<Line> lines, List<Image> images, List<Button> buttons) {
		this.id = id;
		this.title = title;
		this.width = width;
		this.height = height;
		this.lines = lines;
		this.images = images;
		this.buttons = buttons;
	}

	/**
	 * The four-argument constructor sets spacing to 0, as every concierge line here uses, while
	 * the kutty lines pass 11.
	 */
	public record Line(String key, int x, int y, int color, int spacing) {
		public Line(String key, int x, int y, int color) {
			this(key, x, y, color, 0);
		}
	}

	/**
	 * x and y may be negative. Every entry here gives the same values for width/height as for
	 * textureWidth/textureHeight.
	 */
	public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
	}

	/**
	 * action is the id sent to BenzorMenu.clickMenuButton when the button is pressed.
	 */
	public record Button(int action, int x, int y, int width, int height, String texture) {
	}
}
