/*
 * Draws text wrapped to a pixel width, breaking at spaces or between CJK characters and carrying
 * colour and style codes onto continued lines. Wrapped results are stored per width and text in an
 * access-ordered cache that drops its least recently used entry once it holds more than 64.
 */
package com.hp.thermalshockreforged.client.dialogue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class DialogueText {
	private static final int MARGIN = 9;
	private static final int MIN_WIDTH = 16;
	private static final int CACHE_SIZE = 64;
	private static final String CLOSING = "，。！？、；：）」』】》〉”’…—,.!?;:)]}";
	/**
	 * The true flag sets access order, so together with removeEldestEntry the map evicts the least
	 * recently used key.
	 */
	private static final Map<String, List<String>> CACHE = new LinkedHashMap<>(CACHE_SIZE, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, List<String>> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	private DialogueText() {}

	public static void draw(GuiGraphics graphics, Font font, Component text, int x, int y, int color,
			int imageWidth, int spacing) {
		// The default spacing is the font's line height plus two pixels.
		spacing = spacing > 0 ? spacing : font.lineHeight + 2;
		// Wrap width is the panel space to the right of x minus a margin, never less than 16; with
		// imageWidth 276 and x 20 it is 247.
		int width = Math.max(MIN_WIDTH, imageWidth - x - MARGIN);
		int lineY = y;
		for (String line : lines(font, text.getString(), width)) {
			graphics.drawString(font, line, x, lineY, color, false);
			lineY += spacing;
		}
	}

	private static List<String> lines(Font font, String text, int width) {
		// The NUL separator keeps keys apart, so width 12 with text 3a differs from width 123 with
		// text a.
		String key = width + "\0" + text;
		List<String> cached = CACHE.get(key);
		if (cached != null)
			return cached;
		List<String> result = new ArrayList<>();
		// A limit of -1 keeps trailing empty strings, so a trailing newline produces a final blank
		// line.
		for (String paragraph : text.split("\n", -1))
			wrap(font, paragraph, width, result);
		CACHE.put(key, result);
		return result;
	}

	private static void wrap(Font font, String paragraph, int width, List<String> result) {
		if (paragraph.isEmpty()) {
			result.add("");
			return;
		}
		String prefix = "";
		int start = 0;
		int lastBreak = -1;
		int i = 0;
		while (i < paragraph.length()) {
			char c = paragraph.charAt(i);
			// A code character and its letter are skipped together, so neither becomes a break
			// point and the pair is never split.
			if (c == ChatFormatting.PREFIX_CODE && i + 1 < paragraph.length()) {
				i += 2;
				continue;
			}
			// CJK text may break between any two characters, but never before closing punctuation
			if (i > start && CLOSING.indexOf(c) < 0 && (cjk(c) || cjk(previous(paragraph, i))))
				lastBreak = i;
			// The width includes the carried prefix and the current character; the i > start check
			// guarantees at least one character per line, so a single over-wide character still
			// moves forward.
			if (i > start && font.width(prefix + paragraph.substring(start, i + 1)) > width) {
				// Cuts at the last allowed break, or just before the overflowing character if
				// there is none: for aa bb overflowing at the final b, the cut is at 3, giving aa
				// and then bb.
				int cut = lastBreak > start ? lastBreak : i;
				String line = stripTrailing(paragraph.substring(start, cut));
				result.add(prefix + line);
				// Codes still active at the end of the emitted line become the next line's prefix,
				// so colours continue across breaks.
				prefix = formatting(prefix + line);
				start = cut;
				while (start < paragraph.length() && paragraph.charAt(start) == ' ')
					start++;
				lastBreak = -1;
				i = start;
				continue;
			}
			if (c == ' ')
				lastBreak = i + 1;
			i++;
		}
		if (start < paragraph.length())
			result.add(prefix + paragraph.substring(start));
	}

	// Character before index, skipping over formatting codes
	private static char previous(String text, int index) {
		// Stepping back two places per code lands on a real character; if only codes come before
		// the index, a space is returned, which is not CJK.
		int at = index - 1;
		while (at >= 1 && text.charAt(at - 1) == ChatFormatting.PREFIX_CODE)
			at -= 2;
		return at < 0 ? ' ' : text.charAt(at);
	}

	private static boolean cjk(char value) {
		Character.UnicodeScript script = Character.UnicodeScript.of(value);
		// Han, kana and Hangul count as CJK, and so do the CJK punctuation and full-width form
		// blocks.
		if (script == Character.UnicodeScript.HAN
				|| script == Character.UnicodeScript.HIRAGANA
				|| script == Character.UnicodeScript.KATAKANA
				|| script == Character.UnicodeScript.HANGUL)
			return true;
		Character.UnicodeBlock block = Character.UnicodeBlock.of(value);
		return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	private static String stripTrailing(String text) {
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == ' ')
			end--;
		return text.substring(0, end);
	}

	private static String formatting(String text) {
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i + 1 < text.length(); i++) {
			if (text.charAt(i) != ChatFormatting.PREFIX_CODE)
				continue;
			// Codes are case-insensitive. Colours 0-9 and a-f replace earlier codes, k-o styles
			// add up, r clears all, and other letters are ignored; for example §l§c yields §c.
			char code = Character.toLowerCase(text.charAt(i + 1));
			if (code == 'r')
				codes.setLength(0);
			else if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
				codes.setLength(0);
				codes.append(ChatFormatting.PREFIX_CODE).append(code);
			} else if (code >= 'k' && code <= 'o')
				codes.append(ChatFormatting.PREFIX_CODE).append(code);
			// Skips the code letter so it is not read as the start of a new code.
			i++;
		}
		return codes.toString();
	}
}
