// Stand-in for Minecraft 1.12.2's FontRenderer: keeps every string drawn (text, position, colour)
// so tests can read a screen back, and wraps text with a fixed width per character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontRenderer {

    /** Width of every printable character, spacing included. */
    public static final int CHAR_WIDTH = 6;

    private final List<DrawnString> drawn = new ArrayList<>();

    /** drawString(text, x, y, color, dropShadow): records the string, returns the x after it. */
    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        drawn.add(new DrawnString(text, x, y, color));
        return (int) x + func_78256_a(text);
    }

    /** getStringWidth(text): formatting codes (a section sign and the character after it) take no width. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Bold (a section sign then l) adds nothing here, unlike Minecraft, where each visible
            // bold character is one pixel wider.
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /**
     * listFormattedStringToWidth(text, width): breaks at newlines and between words so each line
     * fits the width (a word longer than the width is cut); the formatting in force at the end of
     * a line starts the next one.
     */
    public List<String> func_78271_c(String text, int wrapWidth) {
        List<String> lines = new ArrayList<>();
        String format = "";
        for (String paragraph : text.split("\n", -1)) {
            String line = format;
            boolean lineHasWord = false;
            for (String word : paragraph.split(" ", -1)) {
                String candidate = lineHasWord ? line + " " + word : line + word;
                if (func_78256_a(candidate) <= wrapWidth) {
                    line = candidate;
                    lineHasWord = true;
                    continue;
                }
                if (lineHasWord) {
                    lines.add(line);
                    format = formatAtEnd(line);
                    line = format;
                }
                // A word wider than a whole line is cut.
                String rest = word;
                while (func_78256_a(line + rest) > wrapWidth) {
                    int cut = fittingLength(line, rest, wrapWidth);
                    if (cut >= rest.length()) {
                        break;
                    }
                    lines.add(line + rest.substring(0, cut));
                    format = formatAtEnd(line + rest.substring(0, cut));
                    line = format;
                    rest = rest.substring(cut);
                }
                line = line + rest;
                lineHasWord = true;
            }
            lines.add(line);
            format = formatAtEnd(line);
        }
        return lines;
    }

    // How many characters of text fit after the prefix: at least one visible character, and never
    // a formatting code cut in two.
    private int fittingLength(String prefix, String text, int wrapWidth) {
        int length = 0;
        boolean visible = false;
        while (length < text.length()) {
            int next = text.charAt(length) == '\u00A7' && length + 1 < text.length() ? length + 2 : length + 1;
            boolean nextVisible = next == length + 1;
            if (visible && nextVisible && func_78256_a(prefix + text.substring(0, next)) > wrapWidth) {
                break;
            }
            visible |= nextVisible;
            length = next;
        }
        return length;
    }

    // The colour code and style codes still in force at the end of the text.
    private static String formatAtEnd(String text) {
        StringBuilder format = new StringBuilder();
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '\u00A7') {
                continue;
            }
            char code = Character.toLowerCase(text.charAt(i + 1));
            if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f') || code == 'r') {
                // Here a reset code clears the carried codes and codes are lowercased. Minecraft's
                // getFormatFromString appends the reset after them and keeps the code's case.
                format.setLength(0);
                if (code != 'r') {
                    format.append('\u00A7').append(code);
                }
            } else if (code >= 'k' && code <= 'o') {
                format.append('\u00A7').append(code);
            }
            i++;
        }
        return format.toString();
    }

    /** The strings drawn since the last clear, in drawing order. */
    public List<DrawnString> getDrawnStrings() {
        return Collections.unmodifiableList(new ArrayList<>(drawn));
    }

    public void clearDrawnStrings() {
        drawn.clear();
    }

    public record DrawnString(String text, float x, float y, int color) {
    }
}
