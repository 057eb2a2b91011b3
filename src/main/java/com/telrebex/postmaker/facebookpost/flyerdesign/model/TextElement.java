/*
 * Read-only record of one text element: the text, font name and path, a colour string, size,
 * angle, position, width, height, alignment and order, plus bold, italic and underline flags.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

public class TextElement {

    int alignment;
    float angle;
    /**
     * Colour is a string here, while TextOverlay keeps colour as an int.
     */
    String color;
    String fontName;
    String fontPath;
    float height;
    /**
     * The style flags are ints, not booleans; with no setters or constructor, every field stays at
     * its zero or null default unless reflection fills it.
     */
    int isBold;
    int isItalic;
    int isUnderLine;
    int order;
    float size;
    String text;
    float width;
    int xPos;
    int yPos;

    public int getAlignment() {
        return alignment;
    }

    public float getAngle() {
        return angle;
    }

    public String getColor() {
        return color;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getHeight() {
        return height;
    }

    public int getIsBold() {
        return isBold;
    }

    public int getIsItalic() {
        return isItalic;
    }

    public int getIsUnderLine() {
        return isUnderLine;
    }

    public int getOrder() {
        return order;
    }

    public float getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public float getWidth() {
        return width;
    }

    public int getXPos() {
        return xPos;
    }

    public int getYPos() {
        return yPos;
    }
}
