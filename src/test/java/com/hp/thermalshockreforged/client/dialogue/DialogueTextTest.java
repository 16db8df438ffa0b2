package com.hp.thermalshockreforged.client.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S03: dialogue lines wrap to the space right of the text (imageWidth - x - 9), CJK-aware. */
class DialogueTextTest {
    private static final int X = 20;
    private static final int IMAGE_WIDTH = X + 9 + 36; // room for six 6-pixel characters

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** Draws the text as a dialogue page line does; returns each drawn line with its y. */
    private static List<String> draw(String text) {
        List<String> drawn = new ArrayList<>();
        Minecraft minecraft = Minecraft.getInstance();
        // Records each line with its y instead of drawing it. It returns x plus the line width, as
        // drawString does.
        GuiGraphics graphics = new GuiGraphics(minecraft, 427, 240) {
            @Override
            public int drawString(Font font, String line, int x, int y, int color, boolean dropShadow) {
                drawn.add(line + "@" + y);
                return x + font.width(line);
            }
        };
        DialogueText.draw(graphics, minecraft.font, Component.literal(text), X, 10, -1, IMAGE_WIDTH, 0);
        return drawn;
    }

    @Test
    void linesBreakAtSpacesOrBetweenCjkCharactersButNeverBeforeClosingPunctuation() {
        // Lines are 11 pixels apart: 10, 21, 32. "aaa bbb" would be 42 pixels wide, past the 36
        // available, so each word gets its own line.
        assertEquals(List.of("aaa@10", "bbb@21", "ccc@32"), draw("aaa bbb ccc"));
        // "六" would fit as the sixth character, but "。" may not start a line, so "六" moves down
        // with it.
        assertEquals(List.of("一二三四五@10", "六。七@21"), draw("一二三四五六。七"));
        // An empty line between two newlines is still drawn, as an empty string, and still takes
        // its 11 pixels.
        assertEquals(List.of("ab@10", "@21", "cd@32"), draw("ab\n\ncd"));
    }
}
